/*
 * Serves as the app's Application object: it holds one lazily built instance of each shared
 * repository, store and helper and hands them out through typed getters. Each lazy field runs its
 * ProviderFactory or ComponentFactory initializer only on the first read of its value, then keeps
 * that result for the life of the process, and each getter casts that value to the type callers
 * expect. Construction also gathers the feature items of the two modules into moduleList. At
 * startup attachBaseContext installs MultiDex before onCreate registers the activity tracker and
 * runs a one-time reset of the stored home screen cards.
 */
package at.lansarix.android.app

import terms.TermsPage
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.multidex.MultiDex
import biometric.BiometricHelper
import biometric.BiometricRepository
import biometric.BiometricSettings
import consumption2.EstimatedConsumptionStore
import app.contracts.ContractRepository
import app.core.BaseApplication
import app.core.FeatureManager
import app.core.MainActivityBase
import app.core.ModuleDefinition
import app.customer.CustomerSessionManager
import app.list.DateFormats
import downpayment.DownPaymentRepository
import app.factories.ComponentFactory
import app.factories.ProviderFactory
import app.factories.ReminderNotifications
import filter2.ContactFilterStore
import filter.FilterRepository
import gallery.ImageItemStore
import app.list.ImageLoader
import app.invoice3.InvoiceMarkDateRepository
import app.login.ActionDispatcher2
import app.list.MaintenanceRepository
import app.postbox2.PostboxRepository
import app.state.AppState
import app.prefs.AppPreferences
import app.contact.ContactHeaderManager
import app.list.Dialogs
import app.store.DashboardHolder
import app.update.AppUpdateChecker
import biometric.CryptographyManager
import chart.ConsumptionRepository
import app.prefs.PreferenceStore
import reminder.ReminderPreferences
import app.session.ApplicationComponent
import app.session.SessionController
import app.ui3.WorkManagerConfiguration

class ApplicationImpl : BaseApplication(), ApplicationComponent
{
    // Must stay declared above the init block that reads it, because property initializers and
    // init blocks run in the order they appear; moved below, modules would still be null when that
    // block runs.
    val modules = listOf<ModuleDefinition>(
        SessionController(),
        FeatureManager()
    )

    override fun createFeatureRegistry(): WorkManagerConfiguration
    {
        // The cast throws ClassCastException if the factory yields a different type; every getter
        // below follows this same pattern of reading a Lazy's value and casting it.
        return workConfiguration.value as WorkManagerConfiguration
    }
    // Kotlin's lazy with a single initializer argument is synchronized, so two threads reading the
    // value for the first time still get one shared instance; the same holds for every lazy field
    // in this class.
    private val workConfiguration = lazy(ComponentFactory(this, 0))

    private val preferenceStore = lazy(ProviderFactory.preferenceStore)
    private val consumptionRepository = lazy(ProviderFactory.consumptionRepository)

    // Matches the Wi-Fi state, connectivity, network state and supplicant state broadcasts; it is
    // built once with the application, so one filter can serve any receiver registration that
    // needs these actions.
    val wifiFilter: IntentFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION).apply {
        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
    }

    init
    {
        lazy(ProviderFactory.pushService)
    }

    val appKey: String = "00000000-0000-0000-0000-000000000000"

    private val contactFilterStore = lazy(ProviderFactory.contactFilterStore)
    private val filterRepository = lazy(ProviderFactory.filterRepository)
    private val contactHeaderManager = lazy(ProviderFactory.contactHeaderManager)
    private val dashboardHolder = lazy(ProviderFactory.dashboardHolder)
    // Unlike most fields this Lazy is public, as are cacheService and sessionService, so other
    // code can read the Lazy itself, for example checking isInitialized without forcing
    // construction.
    val networkService = lazy(ComponentFactory(this, 1))
    private val cryptographyManager = lazy(ProviderFactory.cryptographyManager)

    val moduleList: ArrayList<Any?>

    init
    {
        // Collects the components of all modules
        val list = ArrayList<Any?>()
        // Items keep the module order, SessionController's first and then FeatureManager's; an
        // ArrayList does not filter duplicates, so an item listed by both modules appears twice.
        for (module in modules) list.addAll(module.featureItems)
        moduleList = list
    }

    private val biometricRepository = lazy(ProviderFactory.biometricRepository)
    private val biometricHelper = lazy(ProviderFactory.biometricHelper)
    private val aboutHtmlBuilder = lazy(ProviderFactory.aboutHtmlBuilder)
    private val invoiceMarkDateRepository = lazy(ProviderFactory.invoiceMarkDateRepository)
    private val estimatedConsumptionStore = lazy(ProviderFactory.estimatedConsumptionStore)
    private val biometricSettings = lazy(ProviderFactory.biometricSettings)
    private val imageItemStore = lazy(ProviderFactory.imageItemStore)
    private val customerSessionManager = lazy(ProviderFactory.customerSessionManager)
    private val maintenanceRepository = lazy(ProviderFactory.maintenanceRepository)
    private val dateFormats = lazy(ProviderFactory.dateFormats)
    val cacheService = lazy(ProviderFactory.cacheService)
    private val downPaymentRepository = lazy(ProviderFactory.downPaymentRepository)
    private val readingSource = lazy(ProviderFactory.readingSource)
    private val appContainer = lazy(ProviderFactory.appContainer)
    private val contractRepository = lazy(ProviderFactory.contractRepository)

    val sessionService = lazy(ProviderFactory.sessionService)

    private val imageLoader = lazy(ProviderFactory.imageLoader)

    // Builds a new ReminderNotifications on each call rather than caching it, so a caller that
    // needs one shared instance must keep the result itself.
    override fun createDefaultTheme(context: Context): ReminderNotifications
    {
        return ReminderNotifications(context)
    }

    // Maps the pending intent keys to their request codes
    override fun getIdentifier(key: String): Int
    {
        // Any key not listed maps to 0. Android treats PendingIntents with the same
        // request code and an equal intent as one, so each key needs its own code.
        return when (key)
        {
            "DOWN_PAYMENT_PENDING_INTENT_ID"                -> 2001
            "DOWN_PAYMENT_SNOOZE_RETRY_PENDING_INTENT_ID"   -> 2002
            " METER_REMIND_PENDING_INTENT_ID"               -> 2003
            " METER_REMIND_SNOOZE_RETRY_PENDING_INTENT_ID"  -> 2004
            "STORED_COUTER_PENDING_INTENT_ID"               -> 2005
            else -> 0
        }
    }

    override fun onCreate()
    {
        super.onCreate()
        // Registered in onCreate, before any activity is created, so activities started afterwards
        // report their lifecycle events to the holder.
        registerActivityLifecycleCallbacks(common.ActivityHolder)
        // Resets the stored home screen cards once
        AppPreferences.instance
        // Worked case: on a fresh install getInt returns the default 0, 0 < 1 holds, so the cards
        // string is emptied and 1 is stored; on every later launch 1 < 1 is false and the stored
        // cards stay.
        val versionKey = AppPreferences.CARD_ORDER_STATE_KEY
        if (PreferenceStore.getPreferences().getInt(versionKey, 0) < 1)
        {
            PreferenceStore.putString2("home_screen_cards", "")
            // The value comes first in this call and the key second; raising both this value and
            // the comparison above to 2 would run the reset once more on existing installs.
            PreferenceStore.putInt2(1, versionKey)
        }
    }

    fun getBiometricRepository(): BiometricRepository
    {
        return biometricRepository.value as BiometricRepository
    }

    fun getCustomerSessionManager(): CustomerSessionManager
    {
        return customerSessionManager.value as CustomerSessionManager
    }

    fun getEstimatedConsumption(): EstimatedConsumptionStore
    {
        return estimatedConsumptionStore.value as EstimatedConsumptionStore
    }

    // Not lazy: each call creates a fresh dispatcher bound to the given activity, so the
    // application keeps no reference to that activity.
    fun createContextBinder(context: MainActivityBase): ActionDispatcher2
    {
        return ActionDispatcher2(context, 3)
    }

    fun getImageItemStore(): ImageItemStore
    {
        return imageItemStore.value as ImageItemStore
    }

    fun getInvoiceMarkDateRepository(): InvoiceMarkDateRepository
    {
        return invoiceMarkDateRepository.value as InvoiceMarkDateRepository
    }

    fun getContractRepository(): ContractRepository
    {
        return contractRepository.value as ContractRepository
    }

    fun getAppContainer(): PostboxRepository
    {
        return appContainer.value as PostboxRepository
    }

    fun getAboutHtmlBuilder(): TermsPage
    {
        return aboutHtmlBuilder.value as TermsPage
    }

    fun getBiometricSettings(): BiometricSettings
    {
        return biometricSettings.value as BiometricSettings
    }

    fun getReadingSource(): AppState
    {
        return readingSource.value as AppState
    }

    fun getPreferenceManager(): ReminderPreferences
    {
        // Unlike the other getters this reads a Lazy held by ReminderPreferences itself, not a
        // field of this class, so every user of that provider shares the same instance.
        return ReminderPreferences.preferenceStoreProvider.value as ReminderPreferences
    }

    override fun attachBaseContext(base: Context)
    {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext because it needs the base context, and before
        // onCreate so classes in secondary dex files can load before any app code uses them.
        MultiDex.install(this)
    }

    fun getDownPaymentRepository(): DownPaymentRepository
    {
        return downPaymentRepository.value as DownPaymentRepository
    }

    fun getImageLoader(): ImageLoader
    {
        return imageLoader.value as ImageLoader
    }

    fun getBiometricHelper(): BiometricHelper
    {
        return biometricHelper.value as BiometricHelper
    }

    fun getFilterRepository(): FilterRepository
    {
        return filterRepository.value as FilterRepository
    }

    fun getMaintenanceRepository(): MaintenanceRepository
    {
        return maintenanceRepository.value as MaintenanceRepository
    }

    fun getDateFormats(): DateFormats
    {
        return dateFormats.value as DateFormats
    }

    fun getContactFilterStore(): ContactFilterStore
    {
        return contactFilterStore.value as ContactFilterStore
    }

    fun getPreferenceStore(): AppPreferences
    {
        return preferenceStore.value as AppPreferences
    }

    fun getConsumptionRepository(): ConsumptionRepository
    {
        return consumptionRepository.value as ConsumptionRepository
    }

    fun getContactHeaderManager(): ContactHeaderManager
    {
        return contactHeaderManager.value as ContactHeaderManager
    }

    fun getDashboardHolder(): DashboardHolder
    {
        return dashboardHolder.value as DashboardHolder
    }

    fun getCryptographyManager(): CryptographyManager
    {
        return cryptographyManager.value as CryptographyManager
    }

    // Reads the public cacheService field; the cast to AppUpdateChecker throws if that provider
    // yields another type.
    fun getAppUpdateChecker(): AppUpdateChecker
    {
        return cacheService.value as AppUpdateChecker
    }

    /** The app's toasts and dialogs. */
    fun getDialogs(): Dialogs = Dialogs
}
