/*
 * Shows the connected users as a swipeable, pull-to-refresh list and acts as a tutorial host with
 * a single slide. onViewCreated builds the list, then subscribes to the customer session state,
 * forwarding each value through ActionConsumer and ScreenActions with the fragment and its root
 * view. Every subscription is added to getDisposables(), so it is released together with the
 * fragment's other disposables. Swiping a row hands off to SwipeDeleteCallback, which asks for
 * confirmation before anything is removed. The tutorial methods use AppHelper and the fragmentId
 * to decide when the tutorial shows and how it is tracked.
 */
package app.userdata

import app.list.M2GoBaseFragment
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.TrackingEvent
import app.analytics.ScreenEvent
import app.analytics.TutorialEvent
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2
import app.common.AppHelpers
import app.ui2.ScreenActions
import contacts.ConnectedUsersAdapter
import de.daldetra.android.meinsws.master.R
import app.home.ActionConsumer
import kotlin.jvm.internal.x_2
import tutorial.TutorialSlides
import app.ui3.TutorialHost
import app.ui3.Navigator
import app.util.AppHelper
import fragments.FragmentFactory
import app.prefs.UiUtils

class ConnectedUsersFragment : M2GoBaseFragment(), TutorialHost {

    /**
     * Assigned in onViewCreated only when the layout contains R.id.users; otherwise it stays null.
     */
    var adapter: ConnectedUsersAdapter? = null

    val layoutResId: Int = R.layout.fragment_user

    override fun getLayoutRes(): Int {
        return layoutResId
    }

    // The user data screens' navigator.
    override fun getNavigator(): Navigator = FragmentFactory(activityHost!!, 13)

    override fun enableTutorial(enable: Boolean) {
        x_2.E(this, enable)
    }

    /**
     * Returns the inherited storagePreferencesKey unchanged.
     */
    fun getScreenName(): String {
        return storagePreferencesKey
    }

    override fun isBackEnabled(): Boolean {
        // items never returns null, so this comes down to AppHelper.isFieldEnabled.
        return !hasTutorial() || AppHelper.isFieldEnabled(this)
    }

    /**
     * Makes the same call as onTutorialClosed, so starting and closing the tutorial leave the same
     * AppHelper state.
     */
    fun startTutorial() {
        AppHelper.enableField(this)
    }

    /**
     * Builds a new one-element list on every call, so hasTutorial is always true and the tutorial
     * has exactly one slide.
     */
    override fun items(): List<*>? {
        return listOf(
            TutorialSlides.create(
                R.drawable.ic_tutorial_m2go_user_data_01,
                UiUtils.getString(R.string.m2go_user_data_r006_1_tutorial_title),
                UiUtils.getString(R.string.m2go_user_data_r006_1_tutorial_text),
                null,
                56
            )
        )
    }

    /**
     * Logs TutorialEvent with false, while createTutorial pairs a TutorialEvent built with true.
     */
    fun trackScreen() {
        TutorialEvent(false, fragmentId).log()
    }

    // Closing the tutorial marks it as seen.
    override fun onTutorialClosed() {
        AppHelper.enableField(this)
    }

    fun getSubtitle(): String? {
        return null
    }

    fun onRetryClicked() {
    }

    override fun hasTutorial(): Boolean {
        return items() != null
    }

    override fun setLoading(loading: Boolean) {
        x_2.x(this, loading)
    }

    /**
     * An unresolved flow title becomes "", so createTutorial would then name the screen event just
     * ": Tutorial".
     */
    fun getTutorialTitle(): String {
        return AppHelper.resolveFlowTitle(fragmentId) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call Android never calls onCreateOptionsMenu for this fragment, and
        // connected_users_menu would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.connected_users_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The event counts as handled only when the first check returns true; otherwise the base
        // class decides.
        return if (x_2.e(this, item.itemId)) true else super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.users)
        // With no R.id.users view there is no adapter, no state subscription and no swipe
        // handling, but the refresh listener below is still set.
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            val adapter = ConnectedUsersAdapter(requireContext())
            this.adapter = adapter
            recyclerView.setAdapter(adapter)

            // The session state stream gets its threading from UiUtils.applySchedulers before
            // anyone subscribes.
            val customerStream = UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject)

            val subscribe = customerStream.subscribe(ActionConsumer(ScreenActions(25, this, view), 8))

            getDisposables().add(subscribe)

            val requireActivity = requireActivity()


            val swipeHandler: SwipeDeleteCallback = SwipeDeleteCallback(this, requireActivity)

            val itemTouchHelper = ItemTouchHelper(swipeHandler)

            itemTouchHelper.attachToRecyclerView(recyclerView)

            // The activity can be null here; the swipe background then keeps the callback's
            // default color.
            val activity = activity
            if (activity != null) {
                swipeHandler.backgroundColor = ContextCompat.getColor(activity, R.color.swipebg)
            }
        }

        val refreshLayout = view.findViewById<CustomSwipeRefreshLayout>(R.id.swipeRefresh)
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(g_2(8, refreshLayout, this))
        }

        x_2.d(this)
    }

    override fun createTutorial(): TrackingEvent {
        // The event name is the tutorial title plus a suffix; a title of "Users" gives "Users:
        // Tutorial".
        val event = ScreenEvent(this.getTutorialTitle() + ": Tutorial", getActivity())
        return x_2.B(event, TutorialEvent(true, fragmentId))
    }



}
