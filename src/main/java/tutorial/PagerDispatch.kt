/*
 * Forwards ViewPager callbacks to a PageIndicator: each dispatch first updates the indicator's own
 * scroll state, offset or page, then relays the call to the indicator's listener when one is set.
 * attachPager moves the indicator's page-change registration from its old pager to a new one and
 * then refreshes the indicator.
 */
package tutorial

import androidx.viewpager.widget.ViewPager

object PagerDispatch {
    fun dispatchScrollState(indicator: PageIndicator, state: Int) {
        indicator.setScrollState(state)
        val listener = indicator.getListener()
        listener?.onPageScrollStateChanged(state)
    }

    fun dispatchScrolled(indicator: PageIndicator,
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int) {
        indicator.setPageOffset(positionOffset)
        indicator.setCurrentPage(position)
        val listener = indicator.getListener()
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun dispatchSelected(indicator: PageIndicator, position: Int) {

        // Only update the current page while the pager is idle
        if (indicator.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
            indicator.setCurrentPage(position)
        }
        val listener = indicator.getListener()
        listener?.onPageSelected(position)
    }

    fun attachPager(indicator: PageIndicator, newPager: ViewPager) {
        // Reattaching the same pager returns early, so the indicator is never registered twice.
        if (indicator.getPager() === newPager) {
            return
        }
        indicator.getPager()?.run { this.removeOnPageChangeListener(indicator) }
        // Only a pager with an adapter is accepted; this check runs after the old pager has been
        // released.
        if (newPager.adapter == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }
        newPager.addOnPageChangeListener(indicator)
        indicator.setPager(newPager)
        indicator.refresh();
    }
}
