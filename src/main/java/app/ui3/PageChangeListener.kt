package app.ui3

import androidx.viewpager.widget.ViewPager

/**
 * The page listener a PagerItem hands to its ViewPager.
 */
interface PageChangeListener : ViewPager.OnPageChangeListener
