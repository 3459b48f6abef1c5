package app.home

import androidx.viewpager2.widget.ViewPager2

/**
 * Remembers the page of the home screen, so it is shown again when the home screen comes back.
 */
class PageChangeListener : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        HomeFragment.selectedPage = position
    }
}
