/*
 * Feeds a fixed list of prepared fragments to a ViewPager2, one page per list entry.
 */
package app.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class FragmentListAdapter(private val fragmentList: ArrayList<Fragment>, fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Returns the stored instance rather than creating a new one, so the same object comes back
     * each time a position is requested.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]

    override fun getItemCount(): Int = fragmentList.size
}
