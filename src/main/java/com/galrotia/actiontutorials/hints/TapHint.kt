/*
 * Overlays a tap icon centred on a target view and repeats a cycle of fade-in, pulse and fade-out
 * until the target is touched or the hint is already recorded as shown. attachToView adds the
 * overlay to a container and calls setTarget. setTarget takes over the target's touch listener and
 * waits for the overlay's first layout before positioning the icon and scheduling the first show.
 * showHint fades in, then startAnimating pulses the icon, then hideHint fades out, and
 * scheduleNextHint restarts after a pause. Every step returns early once isCompleted is set, and
 * each post is kept in delayedTasks so completeHint can cancel it.
 */
package com.galrotia.actiontutorials.hints

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import de.daldetra.android.meinsws.master.R
import app.hint.HintSource
import app.hint.HintStore
import app.security.UiHelper

class TapHint @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HintSource {

    /**
     * Only read by getHintIdentifier; the layout listener in setTarget uses its own captured
     * parameter.
     */
    private var target: View? = null
    /**
     * The caller's listener. The overlay installs interceptTouchListener on the target and
     * forwards every event to this one.
     */
    private var targetTouchListener: View.OnTouchListener? = null
    private var options: TapHintOptions? = null
    /**
     * Gate checked by every step of the cycle. It is loaded from UiHelper in setHintPosition and
     * set by completeHint.
     */
    private var isCompleted = false
    /**
     * Pause between the end of a fade-out and the next fade-in.
     */
    private val NEXT_HINT_AFTER_TIME = 3000L /* 3 sec */
    private val START_DELAY = 2000L /* 2 sec */
    private val MOVE_ANIMATION_START_OFFSET = 350L /* 350 ms */
    private val MOVE_ANIMATION_DURATION = 900L /* 0,9 sec */

    private val HIDE_HINT_DURATION = 900L /* 0,9 sec */
    private val SHOW_HINT_DURATION = 900L /* 0,9 sec */

    /**
     * Every Runnable posted through scheduleDelayed, so removeCallbacks can cancel it; the list is
     * only cleared by completeHint.
     */
    private val delayedTasks = mutableListOf<Runnable>()

    /**
     * Uses the target's view id as text, for example 2131 gives "2131". Before setTarget it gives
     * "null".
     */
    override fun getHintIdentifier(): String = target?.id.toString()

    override fun getHints(): HintStore {
        return HintStore(context)
    }

    /**
     * Installed on the target, so any touch event, including a down, completes the hint before it
     * is forwarded.
     */
    private var interceptTouchListener: OnTouchListener = OnTouchListener { view, event ->
        handleInterceptTouch(view, event)
    }

    /**
     * Built with the overlay's attrs and style. The bottom-centre gravity only holds until
     * setHintPosition assigns x and y.
     */
    private val image: AppCompatImageView = AppCompatImageView(context, attrs, defStyleAttr).apply {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        setImageResource(R.drawable.ic_tap)
    }

    init {
        // Starts invisible; only showHint raises the overlay's alpha.
        alpha = 0f
        addView(image)
    }

    fun handleInterceptTouch(view: View?, event: MotionEvent?): Boolean {
        completeHint()
        // Returning false when no listener was given leaves the event unconsumed, so the target's
        // own touch handling still runs.
        return targetTouchListener?.onTouch(view, event) ?: false
    }

    fun complete() {
        // Records the shown state through UiHelper, which setHintPosition reads back through
        // isHintCompleted.
        UiHelper.markHintShown(this)
    }

    fun isHintCompleted(): Boolean {
        return UiHelper.isHintShown(this)
    }


    private fun completeHint() {
        // Idempotent: only the first touch persists the state and cancels work.
        if (isCompleted) return
        complete()
        // Set before animations are cleared, so any end callback reached afterwards finds
        // isCompleted and returns early.
        isCompleted = true
        delayedTasks.forEach {
            removeCallbacks(it)
        }
        delayedTasks.clear()

        /* Abort all curretn animations */
        image.clearAnimation()
        // Both alphas are zeroed because either the icon or the overlay may be partway through a
        // fade.
        image.alpha = 0f
        this.alpha = 0f
    }

    /**
     * Fades the whole overlay out over 900 ms, then schedules the next cycle. A cancelled fade
     * does nothing, so the loop stops there.
     */
    private fun hideHint() {
        if (isCompleted) return
        ViewCompat.animate(this)
            .alpha(0f)
            .setDuration(HIDE_HINT_DURATION)
            .setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View) {}

                override fun onAnimationEnd(view: View) {
                    scheduleNextHint()
                }

                override fun onAnimationCancel(view: View) {}

            }).start()
    }

    /**
     * Posts on this view's handler with kind 0, so the task goes through runDelayedTask.
     */
    private fun scheduleDelayed(time: Long, task: () -> Unit) {
        val delayedTask = DelayedTaskRunnable(task, 0)
        postDelayed(delayedTask, time)
        delayedTasks.add(delayedTask)
    }

    private fun scheduleNextHint() {
        scheduleDelayed(NEXT_HINT_AFTER_TIME) {
            this.showHint()
        }
    }

    /**
     * Centres the icon on the target plus offsets. For example, target x 100, width 200, icon
     * width 48 and xOffset 10 give 100+100-24+10 = 186. The halves use integer division. Target
     * coordinates are relative to the target's parent, so the icon lands on the target only when
     * that frame matches this overlay's.
     */
    private fun setHintPosition(target: View, options: TapHintOptions) {
        // Set initial position on the correct tap location
        image.x = target.x + (target.width / 2) - (image.width / 2) + options.xOffset
        image.y = target.y + (target.height / 2) - (image.height / 2) + options.yOffset

        image.rotation = options.rotation.toFloat()

        // If UiHelper already reports the hint as shown, nothing is scheduled and the overlay
        // stays transparent.
        isCompleted = isHintCompleted()

        if (!isCompleted) {
            // The first fade-in starts 2000 ms after layout.
            scheduleDelayed(delayedStart()) {
                this.showHint()
            }
        }
    }

    private fun showHint() {
        if (isCompleted) return
        // Fades in over 900 ms; only a completed fade starts the pulse.
        ViewCompat.animate(this)
            .alpha(1f)
            .setDuration(SHOW_HINT_DURATION)
            .setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View) {}

                override fun onAnimationEnd(view: View) {
                    startAnimating()
                }

                override fun onAnimationCancel(view: View) {}

            }).start()
    }

    private fun startAnimating() {
        if (isCompleted) return
        // With no pivot arguments the scale is about the icon's top-left corner. It runs from full
        // size to scaleX/scaleY, 0.9 when no options are set.
        val scaleAnimation = ScaleAnimation(
            1f,
            options?.scaleX ?: 0.9f,
            1f,
            options?.scaleY ?: 0.9f
        ) /* Scale X & Y with the configured values */

        scaleAnimation.startOffset = (MOVE_ANIMATION_START_OFFSET);
        scaleAnimation.duration = (MOVE_ANIMATION_DURATION);
        // Three repeats in REVERSE mode give four passes (shrink, grow, shrink, grow), so the icon
        // ends at full size.
        scaleAnimation.repeatCount = (3);
        scaleAnimation.repeatMode = (Animation.REVERSE);
        scaleAnimation.interpolator = (DecelerateInterpolator(1.2f));
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // When the pulse ends, the overlay fades out and the cycle moves on.
                hideHint()
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        });
        // Passing false lets the scale animation keep its own DecelerateInterpolator.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        image.startAnimation(animationSet)
    }

    fun delayedStart(): Long {
        return START_DELAY
    }

    companion object {
        /**
         * Called by DelayedTaskRunnable for kind 0; it just runs the task.
         */
        internal fun runDelayedTask(task: () -> Unit) {
            task()
        }

        fun attachToView(
            container: FrameLayout,
            view: View,
            options: TapHintOptions = TapHintOptions(),
            onTouch: View.OnTouchListener? = null
        ): TapHint {
            // addView without layout params gives FrameLayout's default of matching the container.
            // The target is bound only after the overlay is attached.
            val tipView = TapHint(container.context).also {
                container.addView(it)
                it.setTarget(view, onTouch, options)
            }
            return tipView
        }
    }

    internal fun setTarget(
        target: View,
        touchListener: View.OnTouchListener?,
        options: TapHintOptions
    ) {
        this.target = target
        this.targetTouchListener = touchListener
        this.options = options

        // Replaces any listener already on the target; a caller who needs one must pass it as
        // onTouch.
        target.setOnTouchListener(interceptTouchListener)

        // Positioning waits for layout so that the icon's and target's widths and heights are
        // measured rather than zero.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {

            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself first, so later relayouts neither move the icon nor
                // schedule another show.
                view!!.removeOnLayoutChangeListener(this)
                setHintPosition(target, options)
            }
        })
    }

}
