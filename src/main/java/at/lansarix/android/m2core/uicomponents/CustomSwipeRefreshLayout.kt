/*
 * Swipe-to-refresh container that turns the pull gesture off while its content can still scroll up
 * and back on once the content is at its top. It learns this by listening to scroll changes across
 * the window's view tree. The tracked content is picked on attach, using a ViewGroup's first child
 * when present. Re-enabling during a touch waits for the gesture to end via pendingEnable, and
 * disableRefresh blocks later re-enabling via enabledByUser.
 */
package at.lansarix.android.m2core.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.daldetra.android.meinsws.master.R

class CustomSwipeRefreshLayout : SwipeRefreshLayout,
    ViewTreeObserver.OnScrollChangedListener {
    
    private var scrollTarget: View? = null
    private var pendingEnable = false
    private var touching = false
    private var laidOut = false

    var enabledByUser = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        enabledByUser = true
        if (!isInEditMode) {
            setColorSchemeColors(*context.resources.getIntArray(R.array.swipeRefreshColors))
        }
    }

    /**
     * Made this way, enabledByUser stays false, so setEnabled(true) is ignored.
     */
    constructor(context: Context) : super(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The base layout adds its own spinner as a CircleImageView child; when it sits at index
        // 0, the content is at index 1.
        var target = getChildAt(if (getChildAt(0).javaClass.simpleName == "CircleImageView") 1 else 0)
        if (target is ViewGroup) {
            val inner = target.getChildAt(0)
            if (inner != null) target = inner
        }
        scrollTarget = target
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        // Removed here so the tree does not keep calling a detached layout.
        viewTreeObserver.removeOnScrollChangedListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * While a finger is down, re-enabling waits until ACTION_UP or ACTION_CANCEL, so a gesture already in progress
     * does not turn into a refresh pull.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                if (pendingEnable) {
                    pendingEnable = false
                    // Goes through the overridden setEnabled, so a disableRefresh call still wins.
                    isEnabled = true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun disableRefresh() {
        // Clears enabledByUser and disables in one step; calling super skips the guard.
        super.setEnabled(false.also { enabledByUser = it })
    }

    override fun setEnabled(enabled: Boolean) {
        // After disableRefresh, enable requests are dropped, while disabling always goes through.
        if (enabled && !enabledByUser) return
        super.setEnabled(enabled)
    }

    /**
     * An exception from the base check counts as not able to scroll up, which leaves refresh
     * allowed.
     */
    override fun canChildScrollUp(): Boolean = try {
        super.canChildScrollUp()
    } catch (ex: Exception) {
        false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Scroll changes before the first layout pass are ignored.
        laidOut = true
    }

    override fun onScrollChanged() {
        val target = scrollTarget ?: return
        // Nothing changes while a refresh is running or the content is hidden.
        if (laidOut && target.isShown && !isRefreshing) {
            val canScrollUp = target.canScrollVertically(-1) || canChildScrollUp()
            if (canScrollUp) {
                // Clearing pendingEnable cancels an enable deferred earlier in the same gesture.
                super.setEnabled(false)
                pendingEnable = false
            } else if (touching) {
                pendingEnable = true
            } else {
                isEnabled = true
            }
        }
    }
}
