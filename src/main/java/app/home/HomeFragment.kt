package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.cards.Card
import app.core.MainActivityBase
import app.login.MultiTaskLambda
import grid.HomeScreenCardManager
import app.login.LoginFragmentType
import app.prefs.applySchedulers
import app.ui2.ScreenActions
import connection.ConnectionMonitor
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.daldetra.android.meinsws.master.R

/**
 * The main screen: the user view above three pages (post box, tiles, supplier area) switched by
 * the bottom navigation.
 */
open class HomeFragment : BaseFragment() {
    var viewPager: ViewPager2? = null
    var navigationBar: BottomNavigationView? = null
    private var homeState: Disposable? = null

    override val fragmentId: FragmentId
        get() = FragmentType.FRAGMENT_MAIN_SCREEN

    override val titleRes: Int
        get() = R.string.app_name

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instanceCount++
        val manager = HomeScreenCardManager.instance
        if (manager.cards == null) {
            // The tiles are built by the main activity (MultiTaskLambda case 17)
            val activity = requireActivity()
            manager.setDefaultCards { MultiTaskLambda(activity, 17)() as MutableList<Card> }
        }
        val pages = arrayListOf(
            FragmentFactory.POSTBOX_FRAGMENT() as Fragment,
            FragmentFactory.HOME_FRAGMENT() as Fragment,
            FragmentFactory.SUPPLIER_FRAGMENT() as Fragment,
        )
        viewPager = view.findViewById<ViewPager2>(R.id.view_pager)?.apply {
            // The pages change only through the bottom navigation.
            isUserInputEnabled = false
            offscreenPageLimit = pages.size
            adapter = FragmentListAdapter(pages, this@HomeFragment)
            registerOnPageChangeCallback(PageChangeListener())
            setCurrentItem(selectedPage, false)
        }
        navigationBar = view.findViewById<BottomNavigationView>(R.id.home_navigation)?.apply {
            setOnItemSelectedListener(BottomNavListener(this@HomeFragment))
            selectedItemId = when (selectedPage) {
                0 -> R.id.home_post_box
                2 -> R.id.home_supplier_area
                else -> R.id.home_tiles
            }
        }
        // The user view and the navigation follow the connection, the session and the maintenance
        // window (ScreenActions kind 20).
        homeState = ConnectionMonitor.getInstance().observable
            .switchMap { StreamMapper.STATE_MAP(it) as Observable<State> }
            .switchMap { StreamMapper.SESSION_MAP(it) as Observable<State> }
            .applySchedulers()
            .subscribe { ScreenActions(20, view, this)(it) }
    }

    override fun onDestroyView() {
        instanceCount--
        homeState?.dispose()
        viewPager = null
        navigationBar = null
        super.onDestroyView()
    }

    /** Shows [fragment] in place of the home screen. */
    fun replaceFragment(fragment: BaseFragment, addToBackStack: Boolean) {
        BaseFragment.replaceFragment(this, fragment, addToBackStack)
    }

    /** Opens the login from the home screen's user view. */
    fun startLogin() {
        val activity = activity as? MainActivityBase ?: return
        activity.navigateTo(LoginFragmentType.FRAGMENT_M2GO_LOGIN, true)
    }

    companion object {
        /** The page shown last: 0 post box, 1 tiles, 2 supplier area. */
        var selectedPage = 1

        /** Number of home screens whose view exists. */
        var instanceCount = 0
    }
}
