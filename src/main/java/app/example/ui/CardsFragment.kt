/*
 * Fills a two-column RecyclerView with four fixed news-style cards each time the view is created.
 * The cards live in a fragment-level list that is cleared first and then bound through a
 * CardAdapter, which is also exposed in the public adapter field. The first two cards use the
 * v_m2ui_cardview_item layout with body text and CardOptions; the last two pass no layout, text or
 * options.
 */
package app.example.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class CardsFragment : app.ui3.FirstTimeSetupFragment() {

    /**
     * This list outlives each view of the fragment, which is why onViewCreated clears it before
     * adding.
     */
    private val cards = ArrayList<app.cards.Card>()
    /**
     * Stays null until the recycler is found, and is replaced on each onViewCreated that finds it.
     */
    @JvmField
    var adapter: app.cards.CardAdapter? = null

    override fun onViewCreated(
            view: android.view.View,
            savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, returning to the fragment after its view was destroyed would append
        // another four cards to the same list.
        cards.clear()
        val parentId = app.ui3.FragmentType.NOTHING
        cards.add(
                app.cards.Card(parentId, parentId, true, R.drawable.square, 0, "Freibadsaisaon eröffnet!", null, 0,
                        null, 1, 0, false,
                        "Ab ersten Mai hat das Waldbad wieder geöffnet und begrüßt alle Besucher.", null, 0, false,
                        true, 0, 0, 0, R.layout.v_m2ui_cardview_item, 0, null, null, null, null, false, null, 0,
                        false, null, false, false, null, null, true, null, null, null, null, true, true, false,
                        false, false, null, null, true, 0, 0, 0, false, app.cards.CardOptions(), false,
                        app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), false)
                        .also { it.propagateFlow() }
        )
        cards.add(
                app.cards.Card(parentId, parentId, true, R.drawable.square, 0, "Kraftwerk bei Nacht", null, 0,
                        null, 1, 0, false,
                        "Ab Sofort bieten wir für Interessenten Kraftwerksführung bei Nacht an.", null, 0, false,
                        true, 0, 0, 0, R.layout.v_m2ui_cardview_item, 0, null, null, null, null, false, null, 0,
                        false, null, false, false, null, null, true, null, null, null, null, true, true, false,
                        false, false, null, null, true, 0, 0, 0, false, app.cards.CardOptions(), false,
                        app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), false)
                        .also { it.propagateFlow() }
        )
        cards.add(
                app.cards.Card(parentId, parentId, true, R.drawable.square, 0, "Energiespar Tips&Tricks", null, 0,
                        null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null,
                        false, null, 0, false, null, false, false, null, null, true, null, null, null, null, true,
                        true, false, false, false, null, null, true, 0, 0, 0, false, null, true,
                        app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), false)
                        .also { it.propagateFlow() }
        )
        cards.add(
                app.cards.Card(parentId, parentId, true, R.drawable.square, 0, "Enegiemesse 2022", null, 0,
                        null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null,
                        false, null, 0, false, null, false, false, null, null, true, null, null, null, null, true,
                        true, false, false, false, null, null, true, 0, 0, 0, false, null, true,
                        app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), false)
                        .also { it.propagateFlow() }
        )

        // If the layout has no recycler, or that view is not a RecyclerView, no adapter or layout
        // manager is set and adapter keeps its previous value.
        this.view?.let {
            it.findViewById<View>(R.id.recycler)?.let {
                (it as? androidx.recyclerview.widget.RecyclerView)?.run {
                    // The adapter is stored on the fragment and then set on the list through also,
                    // so both refer to the same instance.
                    this@CardsFragment.adapter = app.cards.CardAdapter(requireContext(), this, cards, false).also {
                        setAdapter(it)
                    }
                    // ItemSpanLookup receives the fragment, not the adapter, and decides how many
                    // of the two spans each item takes.
                    layoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false).also {
                        it.spanSizeLookup = ItemSpanLookup(this@CardsFragment)
                    }
                }
            }
        }
    }

}
