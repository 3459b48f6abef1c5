/*
 * Base activity that starts the tutorial and consent flow once connectivity is reported. onCreate
 * stamps startTime and registers an ActivityStateObserver with the ConnectionMonitor. The
 * observer's first online-state event makes it call checkTutorial, which shows the consent dialog
 * if reporting permission is still needed. Otherwise checkTutorial either reveals the main view or
 * opens the tutorial fragment. The TutorialHost callbacks switch the tutorial state through
 * AppHelper.enableField and disableField, or log a TutorialEvent.
 */
package app.core

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.analytics.TutorialEvent
import app.common.disableField
import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.util.AppHelper
import app.ui3.BaseFragment
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import consent.ConsentDialogFragment
import de.daldetra.android.meinsws.master.R
import tutorial.TutorialFragment
import tutorial.TutorialHost

abstract class BaseActivity : AppCompatActivity(), TutorialHost {
    /**
     * Set in onCreate and read by ActivityStateObserver to keep checkTutorial at least two seconds
     * after creation.
     */
    var startTime: Long = 0
    /**
     * Kept so that onDestroy removes the same instance that onCreate added.
     */
    private var stateObserver: ActivityStateObserver? = null
    internal val tutorialPrefs = TutorialEvent(true, "tutorial")


    override val tutorialTag
        get() = AppHelper.getInitialTutorialDisabledKey(this)

    override fun finishTutorial( ) {
        AppHelper.enableField( this)
    }

    override fun resetTutorial( ) {
        TutorialEvent( false, "tutorial").log()
    }

    override fun cancelTutorial() {
        disableField(this)
    }

    fun checkTutorial(activity: FragmentActivity) {
        if (AppPreferences.instance.needToAskForReportingPermission) {
            val dialogFragment = ConsentDialogFragment()
            dialogFragment.isCancelable = false
            dialogFragment.dismissListener = app.agb.DismissListener(this, 2)

            val app = BaseFragment.mainActivity

            // The dialog is shown only if the main activity exists and its fragment container is
            // in the layout; otherwise nothing is shown and the flow stops here.
            if (app != null && app.findViewById<View>(R.id.fragmentcontainer) != null) {
                app.fragmentNavigator.showDialog(dialogFragment)
            }
        } else {
            if (this is MainActivityBase) {
                (this as MainActivityBase).notificationsEnabled.onNext(NotificationManagerCompat.from(this).areNotificationsEnabled())
            }

            if (AppHelper.isFieldEnabled(this)) {
                this.showMainView(true)
            } else {
                // This branch needs the activity to be a MainActivityImpl, as showMainView does.
                BaseApplication.appHolder.showTutorialFragment(
                    activity, this, (this as MainActivityImpl).tutorialCount or 0x10, null
                )
            }
        }
    }

    fun showMainView(startAnimation: Boolean)
    {
        if(!(this as MainActivityImpl).isTutorialEnabled())
        {
            return
        }

         val root = findViewById<View>(R.id.m2_app_root_view)

        // An already shown root is left alone, so repeated calls neither restart the fade nor
        // change the orientation.
        if(!root.isShown)
        {
            if (startAnimation) {
                root.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
            }

            root.visibility = View.VISIBLE
        }
    }

    public override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()

        ConnectionMonitor.pendingCallbacks

        // A new observer is registered on every creation and removed again at destroy.
        stateObserver = ActivityStateObserver(this)
        ConnectionMonitor.getInstance().addObserver(stateObserver)
        BaseApplication.instance!!.attachActivity(this)
    }

    public override fun onDestroy() {
        // If the observer already removed itself on an online-state event, this removal has no
        // effect.
        ConnectionMonitor.getInstance().deleteObserver(stateObserver)
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onPostResume() {
        super.onPostResume()
    }

    public override fun onResume() {
        super.onResume()

        // Written on every resume, before the application is told that the activity started.
        PreferenceStore.putBoolean2("STARTUP_LOGIN", true)

        BaseApplication.instance!!.onActivityStart(this)
    }

    companion object
    {
        const val tutorialVersion: Int = 0
    }
}
