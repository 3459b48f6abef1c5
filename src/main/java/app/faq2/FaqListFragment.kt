/*
 * Searchable list of FAQ entries that, when an entry is selected, stores it for the detail
 * fragment and navigates there.
 */
package app.faq2

import app.common.AppHelpers
import app.core.BaseApplication
import app.core.MainActivityBase
import app.faq.FragmentFeature
import app.search.BaseSearchFragment
import app.ui3.BaseFragment
import app.ui3.FragmentId
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import search2.SearchTreeItem

class FaqListFragment : BaseSearchFragment() {
    @JvmField
    val items = AppHelpers(10)

    override val fragmentId: FragmentId
        get() = FragmentFeature.FRAGMENT_MOBILITY_FAQ

    override fun isSearchable(): Boolean {
        return true
    }

    override fun getHelpers(): AppHelpers {
        return items
    }

    override fun onItemSelected(item: SearchTreeItem) {
        // Set before navigating, because the detail fragment reads this shared field for both its
        // content and its title.
        FaqDetailFragment.selectedItem = item

        val host: MainActivityBase? = BaseFragment.activityHost
        if (null != host) {
            val contextBinder = (BaseApplication.instance as ApplicationImpl).createContextBinder(
                host
            )

            val id = FragmentFeature.FRAGMENT_MOBILITY_FAQ_DETAIL

            // A created fragment is pushed through the navigator if one exists; otherwise
            // navigation falls back to the host by id. With no host, nothing happens.
            val fragment = contextBinder.createFragment(id, false)
            if (null != fragment) {
                val navigator = findNavigator()
                if (null != navigator) {
                    navigator.navigate(fragment)
                }
            } else {
                host.navigateTo(id)
            }
        }
    }

    override val titleRes: Int
        get() = R.string.navigation_category_mobility_faq_title
}
