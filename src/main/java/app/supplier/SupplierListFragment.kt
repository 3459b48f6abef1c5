/*
 * Shows supplier tiles as a two-column grid of cards, with a speed-dial menu whose actions add a
 * small tile, add a big tile or publish. onViewCreated builds the menu, then the adapter over the
 * shared cards list and the grid layout, then subscribes to the image item store and the customer
 * session streams, adding each subscription to the fragment's disposables. Tile data reaches the
 * cards through TorteToHandler and mergeItems, which clears cards before rebuilding and carries
 * the unsaved flag over from uiState. The login state drives the edit flag exposed by
 * remoteConfig. One Navigator is shared by all instances through the companion object and rebuilt
 * only when the host activity changes.
 */
package app.supplier

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardAdapter
import app.cards.CardDragCallback
import app.prefs.UiUtils
import app.firebase.FirebaseData
import app.list.M2GoBaseFragment
import app.login.CallbackDispatcher
import app.torteto.TorteToItem
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.cards.Card
import app.ui3.Navigator
import at.lansarix.android.app.ApplicationImpl
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import de.daldetra.android.meinsws.master.R
import fragments.FragmentFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.x_2

class SupplierListFragment : M2GoBaseFragment() {
    private var currentFilter: String? = null
    var pendingRefresh2: Boolean = false
    /**
     * Disposed in onDestroyView; while it is null that call does nothing.
     */
    var refreshSubscription: Disposable? = null
    // The login the supplier tiles were last refreshed for (TorteToHandler kind 3).
    var userLogin: String? = null
    /**
     * observeItems needs this non-null on every configChanges emission, and mergeItems takes its
     * unsaved flag and then sets it back to null.
     */
    var uiState: FirebaseData<TorteToItem>? = null
    /**
     * Created in onViewCreated over cards and null until then; the items subscription dereferences
     * it with !!.
     */
    var adapter: CardAdapter? = null
    /**
     * Kept in a field so refreshViews can drop this grid's cached span indices.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * The single list instance the adapter was built with, so clearing or refilling it and then
     * notifying the adapter is how the grid changes.
     */
    val cards = ArrayList<Card>()
    /**
     * Installed as the activity's back-press handler only while the fragment is resumed.
     */
    private val resumeCallback = ActivityHelper(this, 19)

    override fun getNavigator(): Navigator {
        // Throws if no activity host is set.
        val activity = BaseFragment.activityHost!!

        // Compared by identity, so a new host activity, or one whose weak reference was cleared,
        // forces a new FragmentFactory and the returned factory was always built for the current
        // host.
        if (presenter == null || presenterHost?.get() !== activity) {
            presenter = FragmentFactory(activity, 8)
            // A weak reference, so the companion field does not keep the activity from being
            // collected.
            presenterHost = WeakReference<Any>(activity)
        }
        return presenter!!
    }

    private fun observeItems(): Observable<FirebaseData<TorteToItem>> {
        val observable = (x_2.p() as ApplicationImpl).getImageItemStore().configChanges

        // The emitted config value is dropped and each emission becomes a fresh copy of the
        // current uiState, which must be non-null at that moment.
        return observable.map { copyItems(this.uiState!!) }
    }

    /** Whether the supplier tiles may be edited: follows the login (TorteToHandler kind 0). */
    val remoteConfig: Observable<Boolean>
        get() = (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject
            .map { TorteToHandler(this, 0).invoke(it.isLoggedIn) as Boolean }

    /** After the tiles were rebuilt: their sizes may have changed, so the spans are looked up again. */
    fun refreshViews() {
        // Does nothing before onViewCreated has set the layout manager.
        layoutManager?.spanSizeLookup?.invalidateSpanIndexCache()
        getRecyclerView()?.requestLayout()
    }

    fun getRecyclerView(): RecyclerView? {
        // Null before the view exists, after it is destroyed, or when R.id.recycler is not a
        // RecyclerView, because of the safe cast.
        return view?.findViewById<View>(R.id.recycler) as? RecyclerView
    }

    private fun subscribeStreams() {
        val observable = (x_2.p() as ApplicationImpl).getImageItemStore().configChanges
        // Each config change empties the card list and redraws an empty grid, and the copied items
        // arrive through the second subscription below.
        val observer = observable.subscribe { config ->
            cards.clear()
            adapter?.notifyDataSetChanged()
        }
        // Added to the fragment's shared disposables, not to refreshSubscription.
        getDisposables().add(observer)

        // The lambda below reaches the card list through this@SupplierListFragment.
        val items = observeItems()
        // Needs adapter to be set whenever items emit, yet subscribeStreams runs in onViewCreated
        // before the adapter is created.
        getDisposables().add(items.subscribe { data ->
            adapter!!.mergeItems(this@SupplierListFragment.cards, data.data)
        })
    }

    /**
     * Builds the tile cards of [items] into [target], the card list the adapter shows (TorteToHandler
     * kind 2 with no earlier state to compare, so the cards are always built).
     */
    private fun CardAdapter.mergeItems(target: MutableList<Card>, items: List<TorteToItem>) {
        // Read before uiState is cleared so the unsaved flag carries over into the rebuilt data,
        // and a null uiState counts as saved.
        val unsaved = uiState?.hasUnsavedData ?: false
        uiState = null
        target.clear()
        // If the session subject has no value yet, this counts as logged out.
        val loggedIn = (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.value?.isLoggedIn == true
        // For example, with unsaved true and a logged-in session, kind 2 receives
        // FirebaseData(items, true) paired with kind 0's result for true.
        TorteToHandler(this@SupplierListFragment, 2).invoke(
            Pair(FirebaseData(items, unsaved), TorteToHandler(this@SupplierListFragment, 0).invoke(loggedIn))
        )
    }

    override fun onDestroyView() {
        // Disposed before super so the stream stops ahead of the view teardown.
        refreshSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onPause() {
        // Cleared before super.onPause and set after super.onResume, so the handler is installed
        // only while this fragment is resumed.
        BaseFragment.activityHost?.backPressHandler = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        BaseFragment.activityHost?.backPressHandler = resumeCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three actions share colours and icon and differ only in id and label, and the whole
        // block is skipped if the view has no fab_menu.
        getView()?.findViewById<SpeedDialView>(R.id.fab_menu)?.let { fabMenu ->
            fabMenu.addActionItem(SpeedDialActionItem.Builder(
                R.id.fab_supplier_add_small, R.drawable.ic_meterreading_enabled)
                .setFabBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setFabImageTintColor(
                    ResourcesCompat.getColor(resources, R.color.white, null))
                .setLabel(R.string.m2go_supplier_area_004_1_fab_small)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setLabelClickable(false)
                .create())
            fabMenu.addActionItem(SpeedDialActionItem.Builder(
                R.id.fab_supplier_add_big, R.drawable.ic_meterreading_enabled)
                .setFabBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setFabImageTintColor(
                    ResourcesCompat.getColor(resources, R.color.white, null))
                .setLabel(R.string.m2go_supplier_area_004_1_fab_big)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setLabelClickable(false)
                .create())
            fabMenu.addActionItem(SpeedDialActionItem.Builder(
                R.id.fab_supplier_save, R.drawable.ic_meterreading_enabled)
                .setFabBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setFabImageTintColor(
                    ResourcesCompat.getColor(resources, R.color.white, null))
                .setLabel(R.string.m2go_supplier_area_004_1_fab_publish)
                .setLabelColor(Color.WHITE)
                .setLabelBackgroundColor(
                    ResourcesCompat.getColor(resources, R.color.theme_color, null))
                .setLabelClickable(false)
                .create())

            // One dispatcher instance receives selections for all three actions added above.
            fabMenu.setOnActionSelectedListener(CallbackDispatcher(this@SupplierListFragment, 28))
            fabMenu.setExpansionMode(1)
        }

        // Runs before the adapter below exists, which is why the requirement noted in
        // subscribeStreams matters.
        subscribeStreams()

        // If the view has no RecyclerView this block is skipped and adapter and layoutManager stay
        // null.
        getRecyclerView()?.let { recyclerView ->
            ViewCompat.setNestedScrollingEnabled(recyclerView, false)
            // Built over cards, the same list that subscribeStreams and mergeItems clear and
            // refill.
            adapter = CardAdapter(requireContext(), recyclerView, cards, true)
            getRecyclerView()?.adapter = adapter
            // Two columns, and the span lookup decides how many of them each card takes;
            // refreshViews invalidates its cache when tile sizes change.
            layoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
            layoutManager!!.spanSizeLookup = PostboxRepository(this@SupplierListFragment)
            getRecyclerView()?.layoutManager = layoutManager
            // Drag handling works on the same adapter instance that displays cards.
            ItemTouchHelper(CardDragCallback(
                this@SupplierListFragment, adapter!!)).attachToRecyclerView(getRecyclerView())
        }

        // Each tile configuration is paired with the edit flag (TorteToHandler kind 1), and the
        // pair rebuilds the tile cards when they changed (kind 2); each update replaces the
        // previous inner stream.
        getDisposables().add((x_2.p() as ApplicationImpl).getImageItemStore()
            .itemsSubject
            .switchMap { remoteConfig ->
                TorteToHandler(this, 1).invoke(remoteConfig) as Observable<*>
            }
            .subscribe { TorteToHandler(this, 2).invoke(it) })

        // Each new login reloads the tiles from Firestore (TorteToHandler kind 3).
        getDisposables().add(UiUtils.applySchedulers(
            (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject)
            .subscribe { TorteToHandler(this, 3).invoke(it) })

        // The edit button follows the flag the reload reads from the "admins" document (kind 4);
        // the speed-dial menu and dragging follow the edit flag (kind 5).
        getDisposables().add(UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getImageItemStore().loading)
            .subscribe { TorteToHandler(this, 4).invoke(it) })
        // Unlike the two streams above it, remoteConfig is subscribed without
        // UiUtils.applySchedulers.
        getDisposables().add(remoteConfig.subscribe { TorteToHandler(this, 5).invoke(it) })
    }

    companion object {
        /**
         * Shared by every instance of this fragment: built on the first getNavigator call and
         * reused afterwards while the base activity stays the same.
         */
        private var presenter: FragmentFactory? = null

        /** The base activity [presenter] was built for. */
        private var presenterHost: WeakReference<Any>? = null

        /**
         * Rebuilds every item as a new TorteToItem from its nine fields in list order and keeps
         * the unsaved flag, so empty data yields empty data.
         */
        fun copyItems(fragmentData: FirebaseData<TorteToItem>): FirebaseData<TorteToItem> {
            return FirebaseData(
                fragmentData.data.map { originalItem ->
                    TorteToItem(
                        originalItem.id,
                        originalItem.title,
                        originalItem.description,
                        originalItem.isSmall,
                        originalItem.openUrl,
                        originalItem.icon,
                        originalItem.imageUrl,
                        originalItem.imageIds,
                        originalItem.order
                    )
                },
                fragmentData.hasUnsavedData
            )
        }
    }
}
