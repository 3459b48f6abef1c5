/*
 * Drives a demo screen from the static activity host and a card list. Creating the fragment
 * toggles the host's status notification: when it is not visible, a transition listener is
 * attached and it is shown, otherwise it is hidden; destroying the fragment cleans that
 * notification up. Once the view exists, five cards are bound through a CardAdapterFactory adapter
 * in a two-column grid. The list is kept in optionList, which stays null when the layout has no
 * bottomSheetOptionList.
 */
package app.example.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class BottomSheetFragment : app.ui3.FirstTimeSetupFragment() {
    private var optionList: androidx.recyclerview.widget.RecyclerView? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // activityHost is shared static state; when it or its statusNotification is null the whole
        // toggle is skipped.
        app.ui3.BaseFragment.activityHost?.run {
            statusNotification?.apply {
                // The text is written on both paths, so a hidden notification already carries it
                // the next time it is shown.
                statusText.text = "Testing notification, example text"
                if (statusView.visibility != android.view.View.VISIBLE) {
                    // The listener is added before the visibility changes so that the layout
                    // transition started by that change reaches it.
                    statusContainer.layoutTransition.addTransitionListener(
                            app.dialog.ContainerTransitionListener(
                                    this
                            )
                    )
                    statusView.visibility = android.view.View.VISIBLE
                } else {
                    hide()
                }
            }
        }
    }

    /**
     * Pairs with onCreate: whichever way the notification was toggled, cleanup runs on the same
     * host notification, again only when host and notification are non-null.
     */
    override fun onDestroy() {
        super.onDestroy()
        app.ui3.BaseFragment.activityHost?.run {
            statusNotification?.cleanup()
        }
    }

    override fun onViewCreated(
            view: android.view.View,
            savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The list is configured only when the view is found; also returns the list itself, so
        // optionList ends up holding it.
        optionList = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bottomSheetOptionList)?.also { list ->
            list.addItemDecoration(
                    app.ui3.GridSpacingDecoration(
                            2,
                            app.prefs.UiUtils.dpToPx(8),
                            true
                    )
            )

            // The same NOTHING type fills both leading Card parameters of every card below.
            val parentId = app.ui3.FragmentType.NOTHING
            // Order matters for taps: the first card uses the banner layout and has no action,
            // while Title 1 to Title 4 get ToastClickAction kinds 0 to 3, so tapping Title 3 shows
            // the long Button clicked toast. propagateFlow is called on each card before it enters
            // the list.
            list.adapter = CardAdapterFactory(requireContext(), activity)
                    .createAdapter(
                            list, mutableListOf(
                            app.cards.Card(parentId, parentId, true, 0, 0, "", null, 0, null, 1, 0, false, null,
                                    null, 0, false, false, 0, 0, 0, R.layout.fragment_home_screen_tiles_banner, 0,
                                    null, null, null, null, false, null, 0, false, null, false, false, null, null,
                                    true, null, null, null, null, true, false, false, false, false, null, null, true,
                                    0, 0, 0, false, null, false,
                                    app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), false)
                                    .also { it.propagateFlow() },
                            app.cards.Card(parentId, parentId, true, R.drawable.square, R.drawable.square,
                                    app.prefs.UiUtils.toDisplayString("Title 1\nTitle 1"), null, 0,
                                    app.prefs.UiUtils.toDisplayString(" "), 1, 0, false, null, null, 0, false, false,
                                    0, 0, 0, 0, 0, null, null,
                                    app.cards.CardAction(ToastClickAction(activity, 0)), null, true, null, 0, false,
                                    null, false, false, null, null, true, null, null, null, null, true, false, false,
                                    false, false, null, null, true, 0, 0, 0, false, null, false,
                                    app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), true)
                                    .also { it.propagateFlow() },
                            app.cards.Card(parentId, parentId, true, R.drawable.square, R.drawable.square,
                                    app.prefs.UiUtils.toDisplayString("Title 2\nTitle 2"), null, 0,
                                    app.prefs.UiUtils.toDisplayString(" "), 1, 0, false, null, null, 0, false, false,
                                    0, 0, 0, 0, 0, null, null,
                                    app.cards.CardAction(ToastClickAction(activity, 1)), null, true, null, 0, false,
                                    null, false, false, null, null, true, null, null, null, null, true, false, false,
                                    false, false, null, null, true, 0, 0, 0, false, null, false,
                                    app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), true)
                                    .also { it.propagateFlow() },
                            app.cards.Card(parentId, parentId, true, R.drawable.square, R.drawable.square,
                                    app.prefs.UiUtils.toDisplayString("Title 3\nTitle 3"), null, 0,
                                    app.prefs.UiUtils.toDisplayString(" "), 1, 0, false, null, null, 0, false, false,
                                    0, 0, 0, 0, 0, null, null,
                                    app.cards.CardAction(ToastClickAction(activity, 2)), null, true, null, 0, false,
                                    null, false, false, null, null, true, null, null, null, null, true, false, false,
                                    false, false, null, null, true, 0, 0, 0, false, null, false,
                                    app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), true)
                                    .also { it.propagateFlow() },
                            app.cards.Card(parentId, parentId, true, R.drawable.square, R.drawable.square,
                                    app.prefs.UiUtils.toDisplayString("Title 4\nTitle 4"), null, 0,
                                    app.prefs.UiUtils.toDisplayString(" "), 1, 0, false, null, null, 0, false, false,
                                    0, 0, 0, 0, 0, null, null,
                                    app.cards.CardAction(ToastClickAction(activity, 3)), null, true, null, 0, false,
                                    null, false, false, null, null, true, null, null, null, null, true, false, false,
                                    false, false, null, null, true, 0, 0, 0, false, null, false,
                                    app.prefs.UiUtils.toDisplayString(R.string._menu_tooltip), true)
                                    .also { it.propagateFlow() }))

            // Two vertical columns; FirstRowSpanLookup decides per position how many of the two
            // spans an item takes.
            list.layoutManager =
                    GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false).also { group ->
                        group.spanSizeLookup = FirstRowSpanLookup()
                    }
        }
    }

}
