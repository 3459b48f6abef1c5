package app.meter

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import android.view.MenuItem
import app.common.AppHelpers
import app.list.Dialogs
import app.list.FragmentId
import app.meter2.Meter2
import app.meter3.MeterReportFragment
import app.meter4.CounterReadingRepository
import tutorial.InfoFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import app.prefs.toDisplayString
import app.prefs.applySchedulers
import de.daldetra.android.meinsws.master.R
import fragments.FragmentFactory
import kotlin.jvm.internal.handleTutorialAction
import java.lang.ref.WeakReference

/**
 * Reading flow for the actual consumption; the screen steps and tutorial pages depend on the
 * current fragmentId.
 */
class ActualConsumptionFragment : MeterReportFragment()
{

    /**
     * Pops the host back to its root
     */
    override fun showDiscardDialog()
    {
        // Discarding shows no dialog here; it returns straight to the root of the host.
        findNavigator()?.popToRoot()
    }

    /**
     * Finishes the screen with a success message
     *
     * @param toastText The message
     */
    fun showToast(toastText: String)
    {
        // The progress is dismissed before the toast and the navigation, so it does not stay over
        // the calculation screen.
        dismissFirstProgress()

        Dialogs.showToast(toastText)

        navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_CALCULATION)
    }

    /**
     * @return The [Navigator] of this screen, created once
     */
    override fun getNavigator(): Navigator {
            // Throws IllegalStateException when no activity host is attached.
            val activity = requireNotNull(activityHost)

            // adapter lives in the companion object, so all instances share one FragmentFactory,
            // built again whenever the activity host changes.
            if (adapter == null || adapterHost?.get() !== activity)
            {
                adapter = FragmentFactory(activity, 14)
                adapterHost = WeakReference(activity)
            }

            return requireNotNull(adapter)
        }

    /**
     * @return The list of tutorial pages
     */
    override fun getTutorialItems(): List<InfoFragment>? = if (fragmentId == FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_METHOD
            || fragmentId == FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL
            || fragmentId == FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE
            || fragmentId == FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_RESULT
        )
        {
            // Two pages, indices 0 and 1, only on the method, manual, voice and scan result
            // screens; every other screen gets null.
            listOf(
                AppHelpers.newTutorialPage(
                    tutorialImage(0),
                    tutorialTitle(0).toDisplayString(),
                    tutorialContent(0).toDisplayString()
                ),
                AppHelpers.newTutorialPage(
                    tutorialImage(1),
                    tutorialTitle(1).toDisplayString(),
                    tutorialContent(1).toDisplayString()
                )
            )
        }
        else
        {
            null
        }

    /**
     * Checks for methods to read the counter
     */
    override fun checkMethodScreen()
    {
        // checkCondition returns a nullable result; only an explicit false closes the screen, and
        // null keeps it open.
        if (BaseFragment.checkCondition(this, "FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_METHOD") == false)
        {
            trackCondition(null)
        }
    }

    /**
     * Finishes the reading screens writing the actual reading to the ticket
     *
     * @param toastText The toast text
     */
    override fun finishWithToast(toastText: String)
    {
        val repository = (BaseApplication.instance as ApplicationImpl).getReadingSource() as CounterReadingRepository

        // A null state means there is no reading, so the ticket update and the consumption loading
        // are both skipped.
        val reading = repository.state.value as Meter2?

        /*
        Update reading in ticket
         */

        val application = (BaseApplication.instance as ApplicationImpl)

        val entry = application.getEstimatedConsumption().dataSource

        if (entry != null && reading != null)
        {
            // The meters are copied into a mutable list so the entry's own list is not changed; a
            // null list stays null in the copy.
            val meters = entry.meters?.toMutableList()

            meters?.also {

                // Replaces the meter with the same meterId at its old position, so the order of
                // meters is kept.
                val index = meters.indexOfFirst { it.meterId == reading.meterId }

                if (index >= 0)
                {
                    meters.removeAt(index)

                    meters.add(index, reading)
                }
            }

            // A new entry is stored instead of changing the old one.
            val updatedEntry = entry.copy(meters = meters)

            application.getEstimatedConsumption().dataSource = updatedEntry
        }

        /*
        Load estimated consumption
         */

        val contractFilter = application.getContactFilterStore().filterSubject.value

        // Without customer, location or reading, nothing is loaded and the toast shows at once.
        if (contractFilter?.customer == null || contractFilter.location == null || reading == null)
        {
            showToast(toastText)
        }
        else
        {
            // The loaded value is ignored; the toast and navigation wait for the first emission of
            // the load.
            val disposable = application.getEstimatedConsumption().loadConsumptions(
                contractFilter.customer,
                contractFilter.location.id,
                reading.energyType
                                                                       ).applySchedulers().subscribe({ _ ->

                                                                                                         showToast(toastText)
                                                                                                     }, { _ ->

                                                                                                         showToast(toastText)
                                                                                                     })

            // Kept in disposables so the request ends together with the fragment's other
            // subscriptions.
            getDisposables().add(disposable)
        }
    }

    /**
     * Handles item selection
     *
     * @param item The selected menu item
     *
     * @return The state of the event (_true_/_false_)
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when
        {
            // Tutorial actions are checked before the exit action.
            handleTutorialAction(this, item.itemId)  -> true

            item.itemId == R.id.action_exit          ->
            {
                // The exit action runs the flow check and always consumes the event.
                BaseFragment.checkCondition(this, "FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER")

                true
            }

            else                                     -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the screen to enter the reading manually
     */
    override fun showManualScreen()
    {
        navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL, savedArguments)
    }

    /**
     * Shows the screen that informs about the manual reading
     *
     * @param usesReverseNavigation Whether the navigation is advance or backward (_true_ for advance)
     */
    override fun showManualIntro(usesReverseNavigation: Boolean)
    {
        navigate(
            FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL_INTRO,
            savedArguments,
            addToBackStack = usesReverseNavigation
                          )
    }

    /**
     * Shows the screen to scan the meter
     */
    override fun showScanScreen(): BaseFragment?
    {
        // Returns the fragment that was shown, or null.
        return navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN, savedArguments)
    }

    /**
     * Shows a screen that introduces scanning
     *
     * @param usesReverseNavigation Whether the navigation is advance or backward (_true_ for advance)
     */
    override fun showScanIntro(usesReverseNavigation: Boolean)
    {
        navigate(
            FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_INTRO,
            savedArguments,
            addToBackStack = usesReverseNavigation
                          )
    }

    /**
     * Shows a screen to send a reading via voice input
     */
    override fun showVoiceScreen()
    {
        navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE, savedArguments)
    }

    /**
     * Shows a screen that descibes voice input for the reading to be sent
     *
     * @param usesReverseNavigation Whether the navigation is advance or backward (_true_ for advance)
     */
    override fun showVoiceIntro(usesReverseNavigation: Boolean)
    {
        navigate(
            FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE_INTRO,
            savedArguments,
            addToBackStack = usesReverseNavigation
                          )
    }

    /**
     * Shows a screen that lists the offline readings
     */
    override fun showOfflineScreen()
    {
        ((BaseApplication.instance as ApplicationImpl).getReadingSource() as CounterReadingRepository).schedulePeriodicReadingWork()

        // Periodic reading work is scheduled before the offline list is shown.
        navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_OFFLINE)
    }

    companion object
    {
        // Shared by every instance of this fragment.
        var adapter: FragmentFactory? = null

        private var adapterHost: WeakReference<Any>? = null
    }

}
