/*
 * A non-draggable card-list fragment that shows cards in one vertical column, with spacing between
 * them and pull-to-refresh turned off. createAdapter builds a RenroNiaCardAdapter over the given
 * cards. That adapter is Filterable and returns a CardFilter bound to this fragment. The filter
 * reads searchable to decide whether cards that miss a query are unchecked. Subclasses may
 * override cardLayoutResId to change the layout inflated for cards whose view type is zero or
 * negative.
 */
package app.renronia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import app.analytics.ContentLoader
import app.analytics.ScreenEvent
import app.cards.Card
import app.cards.CardAdapter
import app.cards.SearchableCardFragment
import app.dialogs.DialogResult
import app.util.AppHelper as FlowTitles
import app.prefs.UiUtils
import app.security.UiHelper
import app.ui3.GridSpacingDecoration
import de.daldetra.android.meinsws.master.R

abstract class RenroNiaBaseFragment : SearchableCardFragment(), ContentLoader {

    val searchable = true

    override fun isDragEnabled(): Boolean {
        return false
    }

    public override fun createAdapter(recyclerView: RecyclerView, cards: List<Card>): CardAdapter {
        return RenroNiaCardAdapter(this, recyclerView, cards).also {
            // The new adapter is kept in the inherited mFilterable field, so the same instance
            // serves both the list and the filter.
            mFilterable = it
        }
    }

    fun dismissDialog(): DialogResult {
        return UiHelper.dismissOptionalDialog(this)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_tipps_and_tricks_detail

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    // The screen is named after its flow for the screen events.
    override fun screenName(): String? = FlowTitles.resolveFlowTitle(fragmentId)

    open fun cardLayoutResId(): Int {
        return R.layout.v_cardview_item_tipps_and_tricks
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = recycler
        val columns = 1
        val isVerticalOrientation = true
        // The decoration is given one column, vertical orientation and a gap of UiUtils.dpToPx(8).
        recyclerView.addItemDecoration(GridSpacingDecoration(columns, UiUtils.dpToPx(8), isVerticalOrientation))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentView = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        // The swipe layout is looked up by id and may be absent; if it is found, its refresh is
        // disabled. A null view from the superclass is passed straight back.
        parentView.findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.disableRefresh()
        return parentView
    }

    internal fun getScreenEvent(): ScreenEvent? {
        return UiHelper.createTrackingInfo(this)
    }
}
