/*
 * Supplies the behaviour shared by the registration screens: an options menu with one exit action
 * that unwinds to the first navigation entry, a registration request built from the session's
 * emptyLoginData, and one FragmentFactory navigator kept in the companion object and shared by all
 * subclasses while the activity host stays the same.
 */
package registration

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.analytics.AnalyticsEvent
import app.auth.ResponseMapper
import app.list.M2GoBaseFragment
import app.login.ResponseCallback
import app.prefs.UiUtils
import app.ui3.BaseFragment
import app.ui3.Navigator
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import fragments.FragmentFactory
import kotlin.jvm.internal.x_2

abstract class RegistrationBaseFragment : M2GoBaseFragment() {
    fun submitRegistration() {
        showProgress(R.string.m2go_registration_r007_1_progress_title, R.string.m2go_registration_r007_1_progress_text)

        val callback = ResponseCallback(this, 2)

        // Sends each collected field from emptyLoginData, with a fixed false in the seventh
        // position; the mapped response reaches ResponseCallback(this, 2), and the subscription
        // joins this fragment's disposables.
        getDisposables().add((x_2.p() as ApplicationImpl).getCustomerSessionManager().let { service ->
            UiUtils.applySchedulers(SIVClient.registerUser(
                service.emptyLoginData.userName,
                service.emptyLoginData.password,
                service.emptyLoginData.customerNumber,
                service.emptyLoginData.meterNumber,
                service.emptyLoginData.billNumber,
                service.emptyLoginData.birthdate,
                false,
                service.emptyLoginData.termsAccepted,
                service.emptyLoginData.marketingEnabled
            ).map(ResponseMapper.register))
        }.subscribe { result, error -> callback(result, error) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that onCreateOptionsMenu is called and the close menu appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.close_only_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_exit) {
            // Exit logs this event, unwinds to the first entry and returns true so the item is not
            // handled further.
            AnalyticsEvent("m2go_registration_error").log()
            findNavigator()?.popToFirstEntry()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getNavigator(): Navigator {
        val activity = BaseFragment.activityHost!!
        // Built from the current activity host and rebuilt when that host changes, then reused by
        // all registration fragments.
        if (sharedHost !== activity) {
            // The check above compares by identity, so a new host instance, such as one created
            // after the activity is recreated, drops the old factory even if it would compare
            // equal.
            sharedPresenter = null
            sharedHost = activity
        }
        sharedPresenter = sharedPresenter ?: FragmentFactory(activity, 12)

        return sharedPresenter!!
    }

    companion object {
        var sharedPresenter: FragmentFactory? = null

        private var sharedHost: Any? = null
    }
}
