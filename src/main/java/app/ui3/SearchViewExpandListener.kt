/*
 * Mirrors a menu item's expand and collapse onto the given SearchView; returning true lets the
 * menu item carry on each time.
 */
package app.ui3

import android.view.MenuItem
import android.widget.SearchView

class SearchViewExpandListener(private val searchView: SearchView) : MenuItem.OnActionExpandListener
{
    override fun onMenuItemActionExpand(item: MenuItem): Boolean
    {
        searchView.onActionViewExpanded()
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean
    {
        searchView.onActionViewCollapsed()
        return true
    }

}
