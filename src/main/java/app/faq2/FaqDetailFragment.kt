package app.faq2

import app.faq.FragmentFeature
import app.search.BaseFaqDetailFragment
import app.ui3.FragmentId
import search2.SearchTreeItem

class FaqDetailFragment : BaseFaqDetailFragment() {
    override fun getScreen(): FragmentId {
        return FragmentFeature.FRAGMENT_MOBILITY_FAQ_DETAIL
    }

    public override fun getFaqItem(): SearchTreeItem? {
        return selectedItem
    }

    public override fun getTitleResId(): Int {
        // Throws unless selectedItem was set first, as FaqListFragment does before navigating.
        return selectedItem!!.titleResourceId
    }

    companion object {
        @JvmField
        var selectedItem: SearchTreeItem? = null
    }
}
