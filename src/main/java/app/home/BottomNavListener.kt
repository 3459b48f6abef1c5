/*
 * Turns bottom navigation selections into page changes on the host fragment's view pager, mapping
 * three menu ids to pages 0, 1 and 2.
 */
package app.home

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import de.daldetra.android.meinsws.master.R

internal class BottomNavListener(private val host: HomeFragment) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning true shows the item as selected in the bar; for any other id, false leaves the
        // selection unchanged.
        when (item.itemId) {
            R.id.home_post_box -> {
                // If the pager is null, the item is still reported as selected, but no page
                // changes.
                val viewPager = host.viewPager
                viewPager?.setCurrentItem(0)
                return true
            }
            R.id.home_tiles -> {
                val viewPager = host.viewPager
                viewPager?.setCurrentItem(1)
                return true
            }
            R.id.home_supplier_area -> {
                val viewPager = host.viewPager
                viewPager?.setCurrentItem(2)
                return true
            }
            else -> {
                return false
            }
        }
    }
}
