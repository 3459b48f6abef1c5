/*
 * Common base for the user data screens: it shares one navigator across all instances, adds an
 * options menu when a subclass supplies a menu resource, and switches the app bar home indicator
 * to a close icon while a screen with closeIconEnabled is resumed, clearing it again on pause.
 */
package app.userdata

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import java.lang.ref.WeakReference
import fragments.FragmentFactory
import app.list.M2GoBaseFragment
import app.ui3.Navigator
import de.daldetra.android.meinsws.master.R

abstract class BaseUserDataFragment : M2GoBaseFragment() {
    /**
     * Subclasses must set this before onCreate runs, because onCreate decides from it once whether
     * the fragment has an options menu.
     */
    open var menuResId: Int? = null

    // one navigator is shared by all user data fragments
    final override fun getNavigator(): Navigator {
        // Throws if called while no activity host is attached.
        val host = activityHost!!

        // The cached factory lives in the companion object and is rebuilt when none exists or when
        // the current host is not the same object it was made for, for example after the activity
        // is recreated.
        if (cachedNavigator == null || cachedHost?.get() !== host) {
            cachedNavigator = FragmentFactory(host, 13)
            cachedHost = WeakReference(host)
        }

        return cachedNavigator!!
    }
    var closeIconEnabled = false

    var menuItem: MenuItem? = null

    // The screens look their input fields up in the fragment's view by id
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(menuResId != null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menuResId?.let {
            inflater.inflate(it, menu)
        }
    }

    override fun onPause() {
        super.onPause()
        activityHost?.let {
            // Clears and refreshes only when an indicator is set, so no updateState call is made
            // otherwise.
            if (it.homeIndicatorRes != null) {
                it.homeIndicatorRes = null
                it.updateState()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        activityHost?.let {
            if (closeIconEnabled && (it.homeIndicatorRes == null || it.homeIndicatorRes != R.drawable.ic_appbar_close)) {
                it.homeIndicatorRes = R.drawable.ic_appbar_close
                it.updateState()
            }
        }
    }

    companion object {
        private var cachedNavigator: FragmentFactory? = null
        private var cachedHost: WeakReference<Any>? = null
    }
}
