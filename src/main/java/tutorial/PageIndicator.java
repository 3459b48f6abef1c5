package tutorial;

import androidx.viewpager.widget.ViewPager;

/**
 * A page indicator bound to a {@link ViewPager}. PagerDispatch drives it with the pager's events;
 * the two indicators name some members differently, so those members default to each other.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Binds the indicator to the pager. */
    void setViewPager(ViewPager view);

    default ViewPager getViewPager() {
        return getPager();
    }

    default ViewPager getPager() {
        return getViewPager();
    }

    default void setPager(ViewPager view) {
        setViewPager(view);
    }

    ViewPager.OnPageChangeListener getListener();

    void setPageListener(ViewPager.OnPageChangeListener listener);

    default void setListener(ViewPager.OnPageChangeListener listener) {
        setPageListener(listener);
    }

    default void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setPageListener(listener);
    }

    void setPageOffset(float offset);

    int getScrollState();

    void setScrollState(int state);

    default void setCurrentPage(int page) {
        setCurrentPosition(page);
    }

    /** Shows the page and redraws. */
    default void setCurrentPosition(int position) {
        updateCurrentPage(position);
    }

    default void updateCurrentPage(int page) {
        setCurrentPosition(page);
    }

    default void refresh() {
        invalidateIndicator();
    }

    default void invalidateIndicator() {
        refresh();
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        PagerDispatch.INSTANCE.dispatchScrollState(this, state);
    }

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PagerDispatch.INSTANCE.dispatchScrolled(this, position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position) {
        PagerDispatch.INSTANCE.dispatchSelected(this, position);
    }
}
