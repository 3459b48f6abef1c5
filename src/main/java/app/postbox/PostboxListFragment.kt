/*
 * Shows the postbox messages as a list of cards, with an empty-state card when no message matches.
 * In subscribeToData, several streams feed PostboxLambda handlers and showMessages: customer
 * session state, visible messages, filtered messages, and the filter combined with the connection
 * state. Those subscriptions live in disposables2. It is rebuilt in onViewCreated and
 * onConfigurationChanged and disposed in onDestroyView. Each new subscribeToData call must come
 * after a new composite exists. Page loads go through loadMessagesPage and end in
 * MessageLoadCallback. The page counter comes from the shared companion page.
 */
package app.postbox

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import app.core.BaseApplication
import app.log.Logger2
import app.prefs.applySchedulers
import app.prefs.toDisplayString
import app.model.Message
import app.postbox2.PostboxRepository
import app.list.FragmentId
import app.ui3.FilterListener
import app.ui3.FragmentType
import app.ui.ActionClickListener
import app.cards.Card
import app.cards.CardAction
import app.cards.CardContainerView
import app.cards.CardStackLayout
import ui.element.ValueElementView

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.textview.BodySecondaryTextView

import com.google.android.material.chip.ChipGroup

import de.daldetra.android.meinsws.master.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.model.PostboxFilter
import connection.ConnectionMonitor
import connection.ConnectionState

class PostboxListFragment : PostboxBaseFragment(), FilterListener {
    /**
     * Hidden by showMessages whenever a from or to date filter is set.
     */
    var emptyStateButton: PrimaryButton? = null
    // The holder of the message cards and the empty-state card above it, set when the message list is built
    var cardHolder: CardHolder? = null
    /**
     * Holds the empty-state card and is shown only while the message list is empty.
     */
    var cardContainerView: CardContainerView? = null
    /**
     * Looked up again after a configuration change, so it follows the current view.
     */
    var activeFilters: ChipGroup? = null
    var customContent: LinearLayout? = null
    /**
     * Holds only this fragment's stream subscriptions. Page loads go into getDisposables()
     * instead, so disposing this composite does not cancel a load in progress.
     */
    private var disposables2 = CompositeDisposable()
    var swipeRefreshLayout: CustomSwipeRefreshLayout? = null
    /**
     * Reset to None on configuration change and view destruction. OnlineAgreement stops page
     * loads, and only Messages shows the filter menu item.
     */
    var state2: PostboxLoadState = PostboxLoadState.None
    var filterMenuItem: MenuItem? = null

    /**
     * The session stream builds the postbox content for the customer (PostboxLambda kind 3); the
     * message streams re-render through showMessages. That method clears the card holder first,
     * so overlapping emissions replace the list rather than append to it.
     */
    private fun subscribeToData() {
        val app = BaseApplication.appHolder.application as ApplicationImpl

        // setup listener
        disposables2.add(
            app.getCustomerSessionManager().stateSubject
                .applySchedulers()
                .subscribe(PostboxLambda(this, 3)::invoke, PostboxLambda(this, 4)::invoke)
        )

        // Rendering happens in doOnNext, so the onNext passed to subscribe is empty and only
        // errors are logged.
        disposables2.add(
                (app.getAppContainer() as PostboxRepository).visibleMessages
                    .applySchedulers()
                    .doOnNext { data ->
                        showMessages(data)
                    }
                    .subscribe(
                        {

                        },
                        { err ->
                            Logger2.error(err, this::class.java.simpleName)
                        }
                    )
        )

        // setup listener
        disposables2.add(
            (app.getAppContainer() as PostboxRepository).messages
                .flatMap(
                    PostboxFilterFunction.APPLY_FILTER
                )
                .applySchedulers()
                .subscribe(PostboxLambda(this, 6)::invoke, PostboxLambda(this, 7)::invoke)
        )

        // The filter chips follow the filter state; while online each change loads the messages (kind 8)
        disposables2.add(
            Observable.combineLatest((app.getAppContainer() as PostboxRepository).stateSubject, ConnectionMonitor.getInstance().stateSubject,
                BiFunction<PostboxFilter, ConnectionState, Pair<PostboxFilter, ConnectionState>> { filter, state -> Pair(filter, state) })
                .applySchedulers()
                .subscribe(PostboxLambda(this, 8)::invoke, PostboxLambda(this, 2)::invoke)
        )
    }

    /**
     * The page is passed as numberOfPages and forceReload as skipCache. In the OnlineAgreement
     * state nothing is loaded; only the refresh indicator is stopped.
     */
    fun loadMessagesPage(page: Int, forceReload: Boolean) {
        if (state2 == PostboxLoadState.OnlineAgreement) {
            setRefreshing(false)
            return
        }

        Logger2.debug(
            this@PostboxListFragment::class.java.simpleName,
            "Message load started for $page"
        )

        val app = BaseApplication.appHolder.application as ApplicationImpl

        getDisposables().add(
            app.getAppContainer().loadMessages(
                numberOfPages = page,
                skipCache = forceReload
            )
                .applySchedulers()
                .subscribe(
                    MessageLoadCallback(this, page)::invoke,
                    { err ->
                        Logger2.error(err, this::class.java.simpleName)
                        // Stopping the indicator on error keeps the spinner from running without
                        // end.
                        setRefreshing(false)
                    })
        )
    }

    override fun reloadWithDateFilter(forceReload: Boolean) {
        // Schedule a reload now
        setRefreshing(true)
        Logger2.debug(
            this@PostboxListFragment::class.java.simpleName,
            "Reloading messages with date filter"
        )
        // Uses the page in the companion object, which is shared across instances.
        loadMessagesPage(page, forceReload)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Cleared so that the new subscriptions set the state afresh.
        state2 = PostboxLoadState.None

        // create new disposables
        disposables2.dispose()
        // A disposed CompositeDisposable disposes anything added to it right away, so a new one
        // must exist before subscribeToData runs.
        disposables2 = CompositeDisposable()

        activeFilters = view?.findViewById(R.id.activeFilters)
        customContent = view?.findViewById(R.id.custom_content)

        // setup all again
        subscribeToData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.postbox_list_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)

        this.filterMenuItem = menu.findItem(R.id.action_filter)

        if (this.filterMenuItem != null) {
            // The visibility follows state2 at the moment the menu is built.
            this.filterMenuItem!!.isVisible = state2 == PostboxLoadState.Messages
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        state2 = PostboxLoadState.None
        // Stops callbacks from touching the destroyed view. onViewCreated replaces the disposed
        // composite later.
        disposables2.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                navigate(
                    FragmentId.FRAGMENT_M2GO_POSTBOX_LIST_FILTER
                )
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // create new disposables
        disposables2.dispose()
        disposables2 = CompositeDisposable()

        // initialize filter
        setHasOptionsMenu(true)

        activeFilters = view.findViewById(R.id.activeFilters)
        customContent = view.findViewById(R.id.custom_content)

        subscribeToData()
    }

    // Opens the message's detail screen
    fun navigateWithMessage(message: Message) {
        navigate(FragmentId.FRAGMENT_M2GO_POSTBOX_DETAIL, Bundle().apply {
            // Both identifiers are passed as serializable values in the navigation arguments.
            putSerializable("MESSAGE_ID", message.messageId)
            putSerializable("CUSTOMER_NUMBER", message.customerNumber)
        })
    }

    fun setRefreshing(refreshing: Boolean) {
        // Does nothing while no swipe layout is set.
        swipeRefreshLayout?.setRefreshing(refreshing)
    }

    fun showMessages(messages: List<Message>) {
        val c = messages.size

        // The visibility depends only on the date filter, not on the message count.
        emptyStateButton?.visibility =
            if (((BaseApplication.appHolder.application as ApplicationImpl).getAppContainer() as PostboxRepository).hasToDate() || ((BaseApplication.appHolder.application as ApplicationImpl).getAppContainer() as PostboxRepository).hasFromDate()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // For example, 0 messages shows the empty-state container, and 3 messages hide it.
        cardContainerView?.visibility =
            if (c == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }


        if (cardContainerView?.visibility == View.VISIBLE) {
            cardContainerView?.card?.apply {
                // Built again on each render so that the text matches the current date filter and
                // page.
                anchorView = createEmptyCardContent(requireContext())

                cardContainerView?.bindCard(this)
            }
        }

        // Emissions can overlap, so the old cards are removed and each emission replaces the list.
        cardHolder?.clearCards()

        cardHolder?.apply {
            messages.forEach { msg ->
                // positional arguments in the order of the card's constructor
                val card = Card(
                    FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_empty,
                    0, msg.subject, null, 0,
                    (BaseApplication.appHolder.application as ApplicationImpl).getDateFormats().format().format(msg.date).toDisplayString(),
                    1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null,
                    CardAction(View.OnClickListener {
                        navigateWithMessage(msg)
                    }),
                    null, false, null, 0, false, null, false, false, null, null, true, null, null,
                    CardStackLayout(requireContext()).apply {
                        addView(
                            BodySecondaryTextView(requireContext())
                                .apply {
                                    text = msg.content
                                    setLines(1)
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                    setHorizontallyScrolling(true)
                                    movementMethod = null
                                }
                        )
                    },
                    null, true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false,
                    R.string._menu_tooltip.toDisplayString(),
                    false
                )
                card.propagateFlow()
                // The card is first added to the holder, and the view that comes back is then
                // bound to its message.
                bindMessageCard(msg, addSimpleCard(card), false)
            }
        }
    }

    companion object {
        /**
         * Shared by all instances. It is both the number of pages loaded on reload and the page
         * used for the date range in the empty-state text.
         */
        var page = 1;

        /**
         * With a from or to date set, the text is the date-filter message. Otherwise the range is
         * built from page and put into the no-messages text, with a null start shown as an empty
         * string.
         */
        fun createEmptyCardContent(context: Context) = ValueElementView(context).apply {
            if (((BaseApplication.appHolder.application as ApplicationImpl).getAppContainer() as PostboxRepository).hasFromDate() || ((BaseApplication.appHolder.application as ApplicationImpl).getAppContainer() as PostboxRepository).hasToDate())
                value =
                    R.string.m2go_postbox_004_card_no_messages_date_filter_text.toDisplayString()
            else
                run {
                    val dateRange = ((BaseApplication.appHolder.application as ApplicationImpl).getAppContainer() as PostboxRepository).buildDateRange(page, true)

                    value = String.format(R.string.m2go_postbox_004_card_no_messages_text.toDisplayString(),
                        dateRange.from ?: "", dateRange.to)
                }
        }
    }
}
