/*
 * Shows the detail screen for the FAQ entry held in the shared selectedItem, which must be set
 * before the fragment is shown; titleRes throws if it is still null.
 */
package app.faq2

import app.faq.FragmentFeature
import app.search.BaseFaqDetailFragment
import app.ui3.FragmentId
import search2.SearchTreeItem

class FaqDetailFragment : BaseFaqDetailFragment() {
    override val fragmentId: FragmentId
        get() = FragmentFeature.FRAGMENT_MOBILITY_FAQ_DETAIL

    public override fun getFaqItem(): SearchTreeItem? {
        return selectedItem
    }

    override val titleRes: Int
        get() = selectedItem!!.titleResourceId

    companion object {
        @JvmField
        var selectedItem: SearchTreeItem? = null
    }
}
