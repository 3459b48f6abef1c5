/*
 * Moves the pager to the selected tab, first clearing focus from a focused EditText; it does
 * nothing once the fragment has no activity, and unselect and reselect are ignored.
 */
package app.example.ui

import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class TabSelectListener constructor(private val fragment: TabsFragment, private val pager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (fragment.activity == null) {
            return
        }
        fragment.activity?.currentFocus?.run {
            (this as? EditText)?.clearFocus()
        }
        pager.currentItem = tab.position
    }
}
