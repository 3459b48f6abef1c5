/*
 * Application base that fans lifecycle and UI callbacks out to the modules of the ApplicationImpl
 * it is cast to, and sets up logging, crash reporting and TLS at startup. Each ModuleListener
 * override walks the module list in order and forwards the call to every module that is itself a
 * ModuleListener. createFragmentAnimation is the exception: it stops at the first non-null answer.
 * Services live in lazy properties whose initializers are ComponentFactory or
 * SystemServiceProvider function objects, so each is built once, on first read. The companion
 * keeps the current instance and reaches preferences through AppHelpers.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.animation.Animation
import at.lansarix.android.app.ApplicationImpl
import com.google.android.gms.security.ProviderInstaller
import app.prefs.AppPreferences
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.ui3.WorkManagerConfiguration
import app.factories.ReminderNotifications
import app.flow.FlowManager
import grid.HomeScreenBaseFragment
import java.util.Observable
import javax.net.ssl.SSLContext
import app.analytics.LogCategory
import app.analytics.logMessage
import app.log.AndroidLogTree
import app.log.Logger2
import app.common.AppHelpers

abstract class BaseApplication : Application(), ModuleListener {
    
    companion object  {
        val appHolder = AppHelpers(13)

        /**
         * The cast throws ClassCastException when appHolder's instance is not an ApplicationImpl.
         * Its result is discarded, so the value returned is always the shared AppPreferences
         * singleton.
         */
        fun getAppComponent(): AppPreferences {
            // the running application is always an ApplicationImpl
            appHolder.getAppInstance() as ApplicationImpl
            return AppPreferences.instance
        }
        
        /**
         * Set at construction and again in onCreate, so it is null only before any BaseApplication
         * has been constructed.
         */
        var instance : BaseApplication? = null

        /** The app's searchable entries, the same the FAQ search runs over. */
        fun searchItems(): List<search2.SearchTreeItem> = appHolder.faqItems()
    }

    /**
     * The first read invokes the eventBus factory. That factory builds a fresh AppHelpers carrying
     * a new PublishSubject, so the cast holds for that variant.
     */
    val eventBus by lazy { ComponentFactory.eventBus() as AppHelpers }

    // The context the feature module works in: the application at creation, then the main activity.
    var featureContext: Context? = null
        private set

    /**
     * Replaces any earlier context; this is the only way to set featureContext from outside the
     * class.
     */
    fun attachContext(context: Context) {
        featureContext = context
    }

    init {
        instance = this
    }

    /**
     * A ComponentFactory works as a lazy initializer because it is a () -> Any. featureStore
     * yields a FileLogTree, so the property's type is Any.
     */
    val settings by lazy(ComponentFactory.featureStore)
    
    /**
     * Variant 0 builds a CrashReporter, which is why the casts in onCreate succeed.
     */
    val reporter by lazy(ComponentFactory.crashReporter)
    
    /**
     * The cast to ApplicationImpl runs during construction, when the delegate is created. Only the
     * WifiManager lookup waits for the first read, and it throws Error if the service is
     * unavailable.
     */
    val wifiManager by  lazy(SystemServiceProvider(this as ApplicationImpl, 2))


 /**
  * Kind 0 yields the ConnectivityManager, looked up on first read.
  */
 val unusedLazy by   lazy(SystemServiceProvider(this as ApplicationImpl, 0))

    /**
     * The getter is evaluated on each access, so every dispatch casts again and reads the current
     * module list.
     */
    private val modules get() = (this as ApplicationImpl).modules
    
    abstract fun createFeatureRegistry() : WorkManagerConfiguration
    
    abstract fun createDefaultTheme(context: Context) : ReminderNotifications
    
    abstract fun getIdentifier(name: String) : Int

    /**
     * Modules are asked in list order. The first non-null animation is returned and later modules
     * are not consulted; null means no module supplied one.
     */
    override fun createFragmentAnimation(fragmentBase: BaseFragment, transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener) {
                val result = module.createFragmentAnimation(fragmentBase, transit, enter, nextAnim)
                if (result != null)
                    return result
            }
        }
        return null 
    }

    override fun attachActivity(activity: BaseActivity) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.attachActivity(activity)
        }
    }

    

    /**
     * Holds a single FeatureManager, created along with the application.
     */
    val extensions = listOf(
        FeatureManager(),
    )

    /**
     * Kind 1 builds a CompositeFeatureProvider over the application's modules, which combines
     * their handlers into one configuration.
     */
    private val featureProvider by lazy(SystemServiceProvider(this as ApplicationImpl, 1))

    /**
     * Picks the first module whose findById is non-null, then calls findById on it again to get
     * the result. Falls back to FragmentType.NOTHING when no module knows the id.
     */
    fun findFragmentId(id :Int): FragmentId = modules.firstOrNull { it.findById(id) != null }?.findById(id) ?: FragmentType.NOTHING

    override fun onFragmentCreated(fragmentBase: HomeScreenBaseFragment) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onFragmentCreated(fragmentBase)
        }
    }

    override fun onMainActivityCreated(mainActivityBase: MainActivityBase) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onMainActivityCreated(mainActivityBase)
        }
    }

    override fun onFragmentUpdate(fragmentBase: HomeScreenBaseFragment, o: Observable, arg: Any?) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onFragmentUpdate(fragmentBase, o, arg)
        }
    }
    override fun onMainActivityUpdate(fragmentBase: MainActivityBase, o: Observable, arg: Any?) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onMainActivityUpdate(fragmentBase, o, arg)
        }
    }

    override fun onFragmentBaseUpdate(fragmentBase: BaseFragment, o: Observable, arg: Any?) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onFragmentBaseUpdate(fragmentBase, o, arg)
        }
    }

    override fun onApplicationCreate(app: BaseApplication) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onApplicationCreate(app)
        }
    }

    /**
     * Unlike the listener callbacks, this reaches every module, with no ModuleListener check.
     */
    fun dispatchIntent (intent : Intent) {
        repeat(modules.size) {
            modules[it].onNewIntent(intent)
        }
    }

    override fun onActivityStart(activity: BaseActivity) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onActivityStart(activity)
        }
    }

    override fun onFragmentStart(fragmentBase: HomeScreenBaseFragment) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onFragmentStart(fragmentBase)
        }
    }

    /**
     * The log tree is planted before super.onCreate. Reporting flags are applied before the TLS
     * setup, and the application instance is told last, once everything above is in place.
     */
    override fun onCreate() {
        Logger2.plant(AndroidLogTree(1))
        super.onCreate()
        instance = this

        
        // Crashlytics collection is then enabled only when isBuildType is false for both "release"
        // and "debug" and reporting is allowed; any one of those three conditions turns it off.
        FlowManager.getInstance().setEnabled(getAppComponent().isReportingEnabled)
        
        (reporter as CrashReporter).crashlytics.didCrashOnPreviousExecution()
        (reporter as CrashReporter).crashlytics.setCrashlyticsCollectionEnabled(!(isBuildType("release") ||
            isBuildType("debug") ||
            !getAppComponent().isReportingEnabled
        ))
        
        // reads the build settings; the analytics logging itself is compiled out
        (this as ApplicationImpl).getReadingSource()

        // install late security providers
        try {
            // installIfNeeded updates the security provider through Google Play services and
            // throws when that is unavailable or needs repair. The catch below logs the failure
            // and startup continues.
            ProviderInstaller.installIfNeeded(applicationContext)
            // Initialising with nulls uses the default key managers, trust managers and random
            // source; a NoSuchAlgorithmException lands in the same catch.
            val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            sslContext.createSSLEngine()
        } catch (e: java.lang.Exception) {
            logMessage("ApplicationBase", LogCategory.M2LogCategoryGeneral, "TLSv1.2 provider can't be installed", e)
        }
        
        val flags = this.applicationInfo.flags

        // Hands this application to appHolder's instance, after logging, reporting and TLS are set
        // up.
        appHolder.getAppInstance().onApplicationCreate(this)
    }

    override fun onFragmentStop(fragmentBase: HomeScreenBaseFragment) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onFragmentStop(fragmentBase)
        }
    }

    /**
     * Case-insensitive prefix test against "release": "Rel" and "release" give true, while "debug"
     * gives false.
     */
    fun isBuildType(buildType: String): Boolean {
        // reads the build settings; the configured build type is "release"
        (this as ApplicationImpl).getReadingSource()
        return "release".startsWith(buildType, true)
    }

    override fun onMainActivityResume(fragmentBase: MainActivityBase) {
        repeat(modules.size) {
            val module = modules[it]
            if (module is ModuleListener)
                module.onMainActivityResume(fragmentBase)
        }
    }
}
