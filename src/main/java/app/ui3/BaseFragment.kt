/*
 * Base class for screens that ties a Fragment into navigation, analytics and connection
 * monitoring. Lifecycle callbacks refresh orientation and isTablet from resources, and the
 * fragment is registered as a ConnectionMonitor observer between onResume and onPause. onResume
 * also requests portrait. Navigation goes through findNavigator, which ActionRunnable and the
 * companion helpers also use. Enter and exit animations come from the application first; otherwise
 * they are loaded from the resource and wrapped in an AnimationSet that carries a hint listener.
 */
package app.ui3

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.analytics.ContentLoader
import app.analytics.TrackingHost
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.core.MainActivityBase
import app.hint.HintAnimationListener
import app.prefs.FragmentCallbacks
import app.prefs.UiUtils
import app.util.AppHelper
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import java.util.Observable
import java.util.Observer

abstract class BaseFragment
    : Fragment(), FragmentIdProvider, Observer, TrackingHost, FragmentCallbacks, NavHost
{
    private val issLazy by lazy { javaClass.simpleName }

    // Runs commit immediately and does nothing else around it.
    final override fun runFragmentTransaction(fragment: BaseFragment, commit: () -> Unit)
    {
        commit()
    }

    final override fun onFragmentVisibilityChanged(fragment: BaseFragment?, visible: Boolean)
    {
    }

    // Recomputed on every read from currentFragmentId, so it follows fragmentId.
    final override val deviceId: String
        get() = AppHelper.flowManager.resolveDeviceId(currentFragmentId)

    abstract override val fragmentId: FragmentId

    // Answers true for every id, including ids that differ from fragmentId.
    final override fun hasFragmentId(id: FragmentId): Boolean = true

    final override val isAttached: Boolean
        get() = isAdded

    final override fun handleBack(): Boolean
    {
        // With no attached activity, back is reported as unhandled. Otherwise the activity must
        // implement NavHost, or the cast throws ClassCastException.
        if (!isAdded || activity == null)
        {
            return false
        }
        return (activity as NavHost).handleBack()
    }

    // Logs an event only for a non-empty message, but pops to the last entry in every case,
    // including when the message is null.
    fun trackCondition(message: String?) {
        if (message != null && message.isNotEmpty()) {
            val deviceId = AppHelper.flowManager.resolveDeviceId(this.currentFragmentId)
            // Flattening an empty array together with a one-pair array leaves only the condition
            // pair as the event's extra arguments.
            AnalyticsEvent("feature_condition_failed", deviceId,
                *arrayOf(emptyArray<Pair<String, String>>(), arrayOf(Pair("condition", message))).flatten().toTypedArray()
            ).log()
        }
        val host = this.findNavigator()
        host?.popToLastEntry()
    }

    open fun prepareOrientation()
    {
        BaseApplication.instance
    }

    val currentFragmentId: FragmentId
        get()
        {
            return fragmentId
        }

    // Refreshed from the resources' configuration in onCreate, onConfigurationChanged and
    // onResume.
    var orientation = Configuration.ORIENTATION_UNDEFINED

    var isTablet = false

    var pendingRefresh = false

    // Read by onViewCreated; if it were false, loadContent would be skipped.
    val animateOnAttach = true

    // Holds the last set built by onCreateAnimation. It stays unchanged when the application
    // supplies the animation or the resource cannot be loaded.
    var animationSet: AnimationSet? = null

    var title: CharSequence = ""

    // Becomes true in onStart and is reset to false by every onVisibilityChanged call, whatever
    // the visible value.
    protected var started = false

    // The JVM names keep this property apart from the getNavigator() that M2GoBaseFragment declares.
    @get:JvmName("backStackNavigator") @set:JvmName("backStackNavigator")
    var navigator: BackStackNavigator? = null

    var deviceKey: String? = null

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)
        orientation = resources.configuration.orientation
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        orientation = resources.configuration.orientation
        // Recomputed in onViewCreated as well.
        isTablet = resources.getBoolean(R.bool.isTablet)
    }

    final override fun onCreateAnimation(transition: Int, enter: Boolean, nextAnim: Int): Animation?
    {
        // An animation from the application wins, and it bypasses the hint listener and
        // animationSet.
        BaseApplication.instance!!.createFragmentAnimation(this, transition, enter, nextAnim)?.let { return it }
        val tmp: Animation

        try
        {
            tmp = AnimationUtils.loadAnimation(activity, nextAnim)
        }
        catch (ex: Resources.NotFoundException)
        {
            // A nextAnim id that does not resolve to an animation resource gives the transition no
            // animation.
            return null
        }

        tmp.setAnimationListener(HintAnimationListener(this, enter))
        // With false, each child keeps its own interpolator.
        val anim = AnimationSet(false)
        anim.addAnimation(tmp)
        animationSet = anim
        return anim
    }

    override fun onPause()
    {
        super.onPause()
        ConnectionMonitor.pendingCallbacks
        ConnectionMonitor.getInstance().deleteObserver(this)
    }

    override fun onResume()
    {
        super.onResume()
        ConnectionMonitor.pendingCallbacks
        // This pairs with deleteObserver in onPause, so updates arrive only while the fragment is
        // resumed.
        ConnectionMonitor.getInstance().addObserver(this)
        lockPortrait()
        orientation = resources.configuration.orientation
    }

    final override fun onStart()
    {
        super.onStart()

        if (!started)
        {
            started = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(BaseApplication.appHolder.appContext, R.color.backgroundcolor))
        isTablet = resources.getBoolean(R.bool.isTablet)

        if (!animateOnAttach)
        {
            return
        }

        if (this is ContentLoader)
        {
            // A ContentLoader loads its content every time its view is created, including after
            // the view is recreated.
            loadContent()
        }
    }

    open fun navigationMode(): NavigationMode? = null

    // Prefers the assigned navigator and otherwise uses the hosting MainActivityBase's
    // fragmentNavigator. It returns null when the fragment is detached or hosted by another
    // activity, and the fallback is not stored in navigator.
    fun findNavigator(): BackStackNavigator?
    {
        var ret = navigator
        if (ret == null)
        {
            val activity = activity
            ret = if (activity is MainActivityBase)
            {
                activity.fragmentNavigator
            }
            else
            {
                null
            }
        }
        return ret
    }

    fun resolveTitle(): CharSequence
    {
        // The braceless if guards only the try block, so the return runs on every call. The title
        // is loaded from titleRes only while it is empty and titleRes is not 0, and the loaded
        // string is cached in title.
        if (title.isEmpty())
        try
        {
            val resid = titleRes
            if (resid != 0)
            {
                title = BaseApplication.appHolder.getString(resid)
            }
        }
        catch (ex: Exception)
        {
            // A lookup failure is printed and the current title, possibly empty, is returned.
            ex.printStackTrace()
        }
        return title
    }

    abstract val titleRes: Int

    // A screen that asks for no permission ignores the answer.
    override fun onPermissionResult(granted: Boolean) {
    }

    // The activity hands each screen it shows the title it put in the toolbar.
    open fun applyTitle(title: CharSequence)
    {
        this.title = title
    }

    open val fragmentIdOverride: FragmentId
        get() = fragmentId

    fun postAction()
    {
        // Posting defers the pop until the main looper runs the runnable, after the current call
        // has returned.
        UiUtils.mainHandler.post(ActionRunnable(this, 1))
    }

    override fun update(o: Observable, arg: Any?)
    {
        // Every Observable notification, from ConnectionMonitor or otherwise, is passed on to the
        // application together with this fragment.
        BaseApplication.instance!!.onFragmentBaseUpdate(this, o, arg)
    }

    fun shareContent()
    {
        val deviceId = AppHelper.flowManager.resolveDeviceId(this.currentFragmentId)
        AnalyticsEvent("share", deviceId,
            *arrayOf(emptyArray<Pair<String, String>>(), arrayOf(Pair("type", "other"))).flatten().toTypedArray()
        ).log()
    }

    // Returns false only when the activity already requests portrait. Otherwise it requests
    // portrait and returns true, and it also returns true when there is no activity.
    open fun lockPortrait(): Boolean
    {
        var currentActivity = activity
        if (currentActivity != null)
        {
            val requestedScreenOrientation = currentActivity.requestedOrientation
            prepareOrientation()
            if (requestedScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
                return false
            }
        }

        currentActivity = activity
        if (currentActivity != null)
        {
            prepareOrientation()
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }

        return true
    }

    final override fun onVisibilityChanged(visible: Boolean)
    {
        started = false
    }

    companion object
    {
        var mainActivity: MainActivityBase? = null
            get()
            {
                return field
            }

        // The activity that hosts the screens, under the name most callers use.
        val activityHost: MainActivityBase?
            get() = mainActivity

        fun showToast(fragment: BaseFragment, toast: Any?)
        {
            UiUtils.showToast(fragment.context, toast, 1, true, 0, 0)
        }

        // Returns null when the condition is null or there is no navigator. Otherwise it returns
        // popBackStackTo's result for code 0 with the condition as the name.
        fun checkCondition(fragment: BaseFragment, condition: String?): Boolean?
        {
            if (condition != null)
            {
                return fragment.findNavigator()?.popBackStackTo(0, condition)
            }
            return null
        }

        fun replaceFragment(
            fragment: BaseFragment,
            newFragment: BaseFragment,
            addToBackStack: Boolean,
            headerDeviceKey: FeatureKey? = null
        )
        {
            // Without a navigator the replacement is silently dropped.
            val host = fragment.findNavigator()
            if (host != null)
            {
                // A non-null headerDeviceKey also turns the boolean flag on, so the flag and the
                // key always agree.
                host.navigate(newFragment, addToBackStack, R.anim.enter, headerDeviceKey != null, headerDeviceKey)
            }
        }
    }
}
