/*
 * Shows HomeScreenCardManager's cards as a grid of tiles with an optional banner card on top. The
 * grid has 3 spans in landscape or on a tablet, and 2 otherwise. onResume and configuration
 * changes first update the spacing decoration, then call rebuildLayout. rebuildLayout re-inserts
 * the banner, installs a new layout manager and rebinds every item. When the view is created, a
 * stream of connection and session states is subscribed and kept in the base class's disposables.
 */
package grid

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.chart.ChartDispatchLambda
import app.core.BaseApplication
import app.home.State
import app.home.StreamMapper
import de.daldetra.android.meinsws.master.R
import app.prefs.UiUtils
import app.prefs.applySchedulers
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.ui3.GridSpacingDecoration
import connection.ConnectionMonitor
import io.reactivex.Observable

open class HomeScreenTilesFragment : HomeScreenBaseFragment() {
	lateinit var pLayoutManager: RecyclerView.LayoutManager
	var mBannerShown = false
	lateinit var mSpaceDecoration: GridSpacingDecoration

	@JvmField
	val screenType = FragmentType.FRAGMENT_MAIN_SCREEN

	init {
		pendingRefresh = true
	}

	final override fun getLayoutResId(): Int = R.layout.fragment_home_screen_tiles

	final override val titleRes: Int get() = R.string.app_name

	override val fragmentId: FragmentId get() = screenType

	final override fun createCards(): MutableList<Card> {
		val manager = HomeScreenCardManager.instance
		// Throws if the manager has no cards yet. When collapse_menu_cards is on (the default),
		// each card's dragging state is reset before the list is returned.
		val cards = manager.cards ?: throw IllegalStateException("HomeScreenCardManager.setDefaultCards() needs to be called first!")
		if (BaseApplication.getAppComponent().readBooleanConfig("collapse_menu_cards", true)) cards.forEach { HomeScreenCardManager.resetDraggingState(it) }
		return cards
	}

	final override fun createLayoutManager(): RecyclerView.LayoutManager {
		// For example, a phone in portrait gets 2 columns, while a phone in landscape or any
		// tablet gets 3.
		val spanCount = if (orientation == Configuration.ORIENTATION_LANDSCAPE || isTablet) 3 else 2
		pLayoutManager = GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false)
		(pLayoutManager as GridLayoutManager).spanSizeLookup = HeaderSpanSizeLookup(this, spanCount)
		return pLayoutManager
	}

	/**
	 * Drops every card whose cardType is not 0, editing the shown list in place.
	 */
	final override fun removeHiddenCards() {
		(cards as MutableList<Card>).removeIf { card ->
			card.cardType != 0
		}
	}

	open fun getBannerShown(): Boolean = mBannerShown

	/**
	 * This is the same test rebuildLayout uses for the banner, so edge spacing is on exactly when
	 * the banner is placed.
	 */
	fun useSpaceDecoration(): Boolean = getBannerShown() && (orientation != Configuration.ORIENTATION_LANDSCAPE || isTablet)

	open fun setBannerShown(shown: Boolean) {
		mBannerShown = shown
	}

	fun rebuildLayout() {
		//
		// Recreate cards array list to show/hide the banner
		//
		(cards as MutableList<Card>).removeIf { card ->
			card.cardType != 0
		}

		// For example, with the banner enabled, a phone in landscape skips this block and shows no
		// banner; turning it to portrait puts the banner at position 0. The cast below throws
		// unless the host is a HomeScreenCardsHandler.
		if (getBannerShown() &&
			(isTablet || orientation != Configuration.ORIENTATION_LANDSCAPE)
		) {
			// The host activity has to be a HomeScreenCardsHandler
			activity as HomeScreenCardsHandler
			val tooltip = UiUtils.getString(R.string._menu_tooltip)
			val bannerCard =
				Card(
					FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0, false, false, 0, 0,
					0, R.layout.fragment_home_screen_tiles_banner, 0, null, null, null, null, false, null, 0, false,
					null, false, false, null, null, true, null, null, null, null, true, false, false, false, false,
					null, null, true, 0, 0, 0, false, null, false, tooltip, false,
				)
			bannerCard.propagateFlow()
			(cards as MutableList<Card>).add(0, bannerCard)
		}

		//
		// Set layout manager again to reflect screen rotation
		//
		pLayoutManager = createLayoutManager()
		val recyclerView = recycler
		// A new layout manager is set because the span count may have changed.
		// notifyDataSetChanged then rebinds every item, since the list was edited in place.
		recyclerView.layoutManager = pLayoutManager
		recyclerView.adapter?.notifyDataSetChanged()
	}

	final override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// The decoration is updated before rebuildLayout, so the new grid uses the new span count
		// and edge setting.
		mSpaceDecoration.spanCount = if (orientation == Configuration.ORIENTATION_LANDSCAPE || isTablet) 3 else 2
		mSpaceDecoration.includeEdge = useSpaceDecoration()
		rebuildLayout()
	}

	final override fun onResume() {
		super.onResume()
		mSpaceDecoration.spanCount = if (orientation == Configuration.ORIENTATION_LANDSCAPE || isTablet) 3 else 2
		mSpaceDecoration.includeEdge = useSpaceDecoration()
		rebuildLayout()
	}

	override fun onViewCreated(
		view: View,
		icicle: Bundle?,
	) {
		val props = BaseApplication.getAppComponent()
		// The banner flag is set before the decoration below reads it through useSpaceDecoration.
		setBannerShown(props.readBooleanConfig("homescreen_show_banner", true))
		super.onViewCreated(view, icicle)
		mSpaceDecoration =
			GridSpacingDecoration(
				if (orientation == Configuration.ORIENTATION_LANDSCAPE || isTablet) 3 else 2,
				UiUtils.dpToPx(0),
				useSpaceDecoration(),
			)
		// The decoration is added only here; onResume and onConfigurationChanged change its fields
		// instead of adding another one.
		recycler.addItemDecoration(mSpaceDecoration)
		// Each home state (connection, session, maintenance) ends a refresh (ChartDispatchLambda kind 19).
		disposables.add(ConnectionMonitor.getInstance().observable
			.switchMap { StreamMapper.STATE_MAP_ALT(it) as Observable<State> }
			.switchMap { StreamMapper.SESSION_MAP_ALT(it) as Observable<State> }
			.applySchedulers()
			.subscribe { ChartDispatchLambda(this, 19)(it) })
	}

}
