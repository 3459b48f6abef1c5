/*
 * Holds the fragments and optional page listener for a pager row, plus the fixed layout used to
 * render it.
 */
package app.ui3

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import de.daldetra.android.meinsws.master.R

class PagerItem(val fragments: List<Fragment>, pageListener: PageChangeListener?) : BaseItem()
{
    val layoutRes = R.layout.fragment_viewpager_chooser_w_circle

    val pageListener: ViewPager.OnPageChangeListener? = pageListener
}
