/*
 * Creates a hint overlay inside a container, names it and registers it for the pager's page
 * changes, then returns it.
 */
package app.hint

import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

abstract class HintAttacher {

    companion object {
        fun attachHint(
            container: FrameLayout,
            viewPager: ViewPager,
            identifier: String?
        ): HintView {
            val context = container.context
            val hintOverlay = HintView(context)
            container.addView(hintOverlay)

            // A null identifier falls back to the pager's view id as text.
            hintOverlay.hintId = identifier ?: viewPager.id.toString()

            viewPager.addOnPageChangeListener(PageScrollListener(hintOverlay))
            return hintOverlay
        }

    }

}
