/*
 * Full-size overlay that shows a swipe indicator image above a caption and stays invisible (alpha
 * 0) until a delayed fade-in. Its first layout triggers HintLayoutListener. From then on,
 * HintCallback, HintAnimatorListener and HintAnimationListener pass control in a loop: fade in,
 * slide the indicator, fade out, wait, fade in. The dismissed flag and the pendingCallbacks list
 * are the shared state each step checks or updates.
 */
package app.hint

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R

/**
 * An overlay view containing an indicator image and text showing that
 * the view pager can be swiped left to right.
 */
class HintView(
    context: Context
) : FrameLayout(context,null,0), HintSource {

    @JvmField val indicatorImage: View
    @JvmField val hintText: View

    var hintTag: Any? = null

    var hintId: String? = null

    override fun getHintIdentifier(): String? = hintId

    /**
     * Each call opens a new HintStore over the same preferences file.
     */
    override fun getHints(): HintStore = HintStore(context)

    /**
     * Checked before each fade and slide; once true, the running step finishes but no further step
     * starts. It is set from UiHelper on first layout.
     */
    @JvmField var dismissed: Boolean = false

    /**
     * Delays and durations are in milliseconds: showDelay is the wait after a fade-out, and
     * restartDelay is the wait before the first fade-in.
     */
    val showDelay: Long = 3000

    val restartDelay: Long = 2000

    val slideStartOffset: Long = 350

    val slideDuration: Long = 700

    val fadeOutDuration: Long = 900

    val fadeInDuration: Long = 900

    /**
     * Delayed tasks posted on this view, kept so that a new post can first remove the earlier
     * ones.
     */
    @JvmField val pendingCallbacks = ArrayList<Runnable>()

    init {
        val hintTextRes = R.string._swipe_left_right_hint

        val (image, layout, textView) = createHintContents(hintTextRes)
        indicatorImage = image
        hintText = textView
        // Starts fully transparent; only startFadeIn makes it visible.
        alpha = 0f

        addView(layout)

        val anchor = layout

        // Defers positioning until the overlay has a size; the listener removes itself after one
        // call.
        val listener = HintLayoutListener(anchor,this)
        addOnLayoutChangeListener(listener)
    }

    private fun createHintContents(hintTextRes: Any): Triple<AppCompatImageView, LinearLayout, AppCompatTextView> {
        val image = AppCompatImageView(this.context,null,0).apply {
            setImageResource(R.drawable.ic_swipe_indicator)
        }
        val textView = AppCompatTextView(this.context,null,0).let {
            val layout = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A freshly created view usually has no layout params, so each kept margin then falls
            // back to 0.
            val left = (it.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin = (it.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (it.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0

            // A top margin of 24 pixels separates the caption from the image above it.
            layout.setMargins(left,24,rightMargin,bottomMargin)
            it.layoutParams = layout
            it.text = UiUtils.toDisplayString(hintTextRes)
            it.isAllCaps = true
            it.setTextColor(Color.WHITE)
            it.setPadding(16,8,16,8)
            it.setBackgroundResource(R.drawable.hint_text_bg)
            it
        }
        val targetLayout = LinearLayout(this.context, null, 0).apply {
            orientation = LinearLayout.VERTICAL
            // Children stack vertically, image first, grouped at the bottom centre of the overlay.
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            addView(image)
            addView(textView)
        }
        return Triple(image,targetLayout,textView)
    }

    companion object {
        const val initialState = 0

        /**
         * Fades the hint to alpha 1 over fadeInDuration (900 ms) unless it is dismissed; the kind
         * 1 listener then starts the indicator slide.
         */
        fun startFadeIn(hint: HintView) {
            val hintFlag: Boolean = hint.dismissed
            if(!hintFlag) {
                ViewCompat.animate(hint).alpha(1f)
                    .setDuration(hint.fadeInDuration)
                    .setListener(HintAnimatorListener(hint,1))
                    .start()
            }
        }
    }

}
