/*
 * Configures the app's main activity: it turns the tutorial on, supplies its five pages and routes
 * every fragment switch through runFragmentTransaction. That method hides the keyboard of the
 * outgoing fragment, records the incoming one, picks and applies the toolbar title, refreshes the
 * status notification and then hands the commit to the UI thread.
 */
package at.lansarix.android.app

import androidx.room.e_2
import app.common.AppHelpers
import app.core.BaseApplication
import app.core.MainActivityBase
import de.daldetra.android.meinsws.master.R
import app.prefs.UiUtils
import tutorial.InfoFragment
import app.ui3.BaseFragment
import app.ui3.FragmentType
import app.util.AppHelper

class MainActivityImpl : MainActivityBase()
{
    companion object {
        @JvmField
        val FRAGMENT_START_ID = 0
    }

    override fun isTutorialEnabled() = true

    /**
     * Built when the activity is constructed, so BaseApplication.appHolder must already be set by
     * then; each page takes a drawable, a header string and a body string.
     */
    val tutorialPages: ArrayList<InfoFragment> = arrayListOf(
        AppHelpers.newTutorialPage(
            R.drawable.ic_tutorial_m2go_01,
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_01_header),
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_01_body)
        ),
        AppHelpers.newTutorialPage(
            R.drawable.ic_tutorial_m2go_02,
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_02_header),
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_02_body)
        ),
        AppHelpers.newTutorialPage(
            R.drawable.ic_tutorial_m2go_03,
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_03_header),
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_03_body)
        ),
        AppHelpers.newTutorialPage(
            R.drawable.ic_tutorial_m2go_04,
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_04_header),
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_04_body)
        ),
        AppHelpers.newTutorialPage(
            R.drawable.ic_tutorial_m2go_05,
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_05_header),
            BaseApplication.appHolder.getResourceString(R.string.m2go_tutorial_screen_05_body)
        )
    )

    override fun getTutorialPages2(): List<InfoFragment>
    {
        return tutorialPages
    }

    val tutorialCount = 22

    override fun runFragmentTransaction(fragment: BaseFragment, commit: () -> Unit)
    {
        // Either !! throws when there is no current fragment or it has no view, as on the first
        // switch; the catch swallows that so the switch still goes ahead.
        try { UiUtils.hideKeyboard(this.currentFragment!!.view!!) } catch (ignore: Exception) {}

        // Store current fragment
        this.currentFragment = fragment

        // Set new title; the tutorial keeps an already set title
        if (AppHelper.isBlankText(currentTitle) || fragment.fragmentId != FragmentType.FRAGMENT_TUTORIAL)
        {
            // Example: moving to the tutorial while the title is "Invoices" skips this block and
            // keeps "Invoices"; any other fragment whose title is blank also leaves currentTitle
            // unchanged, so the previous title is applied.
            val barTitle = fragment.title.toString()
            if (!AppHelper.isBlankText(barTitle)) currentTitle = barTitle
        }
        fragment.applyTitle(currentTitle)

        initStatusNotification()

        // runOnUiThread runs the e_2 runnable at once when called on the UI thread and posts it
        // otherwise; the new fragment and the commit lambda are passed along to it.
        runOnUiThread(e_2(this, 9, fragment, commit))
    }
}
