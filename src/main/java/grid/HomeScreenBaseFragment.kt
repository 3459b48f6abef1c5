/*
 * Base fragment for home-screen card screens that ties the card list to pull-to-refresh, card
 * dragging, observers and the host activity. onResume registers this fragment with
 * ConnectionMonitor and x_2.o(), calls update at once with x_2.o()'s state, and subscribes to card
 * visibility events. onPause undoes each of these, removes hidden cards and saves the card order.
 * update ends any refresh and tells a DataStore host that the cards changed. Drag callbacks pause
 * pull-to-refresh, store the original card states on the first drag, and offer a revert snackbar
 * when the new order is saved.
 */
package grid

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cards.CardViews
import app.cards.CardContainerView
import app.login.CallbackDispatcher
import app.cards.HomeScreenCard
import app.cards.CardsFragment
import app.home.MaintenanceRepositoryHost
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Observer
import kotlin.jvm.internal.x_2
import dev.playground.DevPlaygroundFragment
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import connection.ConnectionMonitor
import app.ui3.DataStore

abstract class HomeScreenBaseFragment :
	CardsFragment(),
	Observer,
	MaintenanceRepositoryHost {
	companion object {
		const val NO_FLAGS = 0
	}

	override var swipeRefreshLayout: SwipeRefreshLayout? = null
	var subscription: Disposable? = null
	var refreshing = false
	/**
	 * isLoading is delegated to refreshing, so reading or setting either one reads or sets the
	 * same flag.
	 */
	override var isLoading by this::refreshing
	var disposables = CompositeDisposable()
	var cardDraggingEnabled = true
	/** Key of the card whose sub-cards this screen shows; visibility changes of that card are handled here. */
	var mDeviceKey: String? = null

	open fun removeHiddenCards() {}

	/** The card views the list shows now. */
	private fun cardViews(): List<CardContainerView> =
		(0 until recycler.childCount).mapNotNull { recycler.getChildAt(it) as? CardContainerView }

	/** The view of the card this screen belongs to follows the card's visible flag. */
	fun processCardVisibilityChanged(cv: CardContainerView) {
		// A card whose visible flag is false is hidden; a null card, or a flag that is true or
		// null, leaves the view visible.
		cv.visibility = if (cv.card?.visible == false) View.GONE else View.VISIBLE
	}

	open fun registerObservers() {
		ConnectionMonitor.getInstance().addObserver(this)
		BaseApplication.appHolder.getAppInstance().onFragmentCreated(this)
	}

	fun notifyHostActivity() {
		val host = activity as? DataStore
		host?.let {
			// The callback is posted to the main looper, so it runs on the main thread on a later
			// turn of the loop; when the activity is not a DataStore nothing happens.
			Handler(Looper.getMainLooper()).post { it.onCardsChanged(this) }
		}
	}

	override fun onCreate(icicle: Bundle?) {
		super.onCreate(icicle)

		setHasOptionsMenu(true)
		cardDraggingEnabled =
			BaseApplication.getAppComponent()
				.readBooleanConfig("homescreen_card_dragging", true)
	}

	override fun onViewCreated(
		view: View,
		icicle: Bundle?,
	) {
		super.onViewCreated(view, icicle)
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
		swipeRefreshLayout?.let {
			it.setOnRefreshListener(CallbackDispatcher(this, 21))
		}
		disposables.add(DevPlaygroundFragment.viewCreatedSubject.subscribe { notifyHostActivity() })
	}

	final override fun onDestroyView() {
		disposables.dispose()
		// A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
		// needed for the subscriptions made when the view is created again.
		disposables = CompositeDisposable()
		super.onDestroyView()
	}

	final override fun onPause() {
		super.onPause()
		ConnectionMonitor.getInstance().deleteObserver(this)
		x_2.o().deleteObserver(this)
		removeHiddenCards()
		// Hidden cards are removed before the order is saved, so the saved order no longer
		// includes them.
		HomeScreenCardManager.instance.saveCardOrder()
		BaseApplication.appHolder.getAppInstance().onFragmentStop(this)

		// This subscription is created again in each onResume.
		subscription?.dispose()
	}

	override fun onResume() {
		super.onResume()
		ConnectionMonitor.getInstance().addObserver(this)
		x_2.o().addObserver(this)
		val screenFactories = x_2.o()
		// The screen reflects the current state at once instead of waiting for the next
		// notification.
		update(screenFactories, screenFactories.state)
		BaseApplication.appHolder.getAppInstance().onFragmentStart(this)

		// Pull-to-refresh stays disabled until the first card visibility event arrives
		var visibilityHandled = false
		swipeRefreshLayout?.isEnabled = false

		// onPause disposes this subscription and each resume disables the switch, so
		// pull-to-refresh is off after every resume until an event arrives.
		subscription =
			CardViews.visibilitySubject.subscribe {
				// The subject carries no card, so each event re-checks the card views on screen; a
				// card's key is its flow id, the key the screen was opened with.
				for (cv in cardViews()) cv.card?.let { card ->
					if (card.flowId.toString() == mDeviceKey) processCardVisibilityChanged(cv)
				}
				if (!visibilityHandled) {
					visibilityHandled = true
					swipeRefreshLayout?.isEnabled = true
				}
			}
	}

	final override fun update(
		o: java.util.Observable,
		any: Any?,
	) {
		notifyHostActivity()
		// Any notification ends a refresh in progress, and the spinner is then set from the
		// cleared flag.
		refreshing = false
		BaseApplication.appHolder.getAppInstance().onFragmentUpdate(this, o, any)
		swipeRefreshLayout?.isRefreshing = refreshing
	}

	final override fun isDragEnabled(): Boolean = cardDraggingEnabled

	final override fun onDragStarted() {
		// The switch is off while dragging, so moving a card vertically does not start a refresh;
		// onDragFinished turns it back on.
		swipeRefreshLayout?.isEnabled = false
		val manager = HomeScreenCardManager.instance
		// Store the initial card states once, before they are first rearranged
		if (PreferenceStore.getString2("home_screen_original_cards", "")?.isBlank() == true ||
			PreferenceStore.getString2("home_screen_original_cards", "") == null
		) {
			val cardStates = ArrayList<HomeScreenCard>()
			manager.cards?.forEachIndexed { index, card ->
				HomeScreenCardManager.collectCardStates(card, index, cardStates)
			}
			val cardStatesAsJson = manager.gson.toJson(cardStates)
			PreferenceStore.putString2("home_screen_original_cards", cardStatesAsJson)
		}
	}

	final override fun onDragFinished() {
		swipeRefreshLayout?.isEnabled = true
		val manager = HomeScreenCardManager.instance
		// The snackbar with its revert action appears only when saveCardOrder returns true.
		if (manager.saveCardOrder()) {
			UiUtils.showSnackbar(
				view,
				R.string.m2core_structure_card_state_saved,
				0,
				R.string.m2core_structure_card_state_revert,
				CardClickListener(this),
			)
		}
	}
}
