/*
 * Creates the application's services on demand. Each companion instance is a no-argument function
 * whose fixed index selects what invoke builds, and most branches construct a new object on every
 * call. Index 10 is the involved case: it builds a DashboardHolder, restores the saved dashboard
 * settings from preferences and gives the holder a BehaviorSubject seeded with them.
 */
package app.factories

import app.contact.ContactHeaderManager
import app.contracts.ContractRepository
import app.customer.CustomerSessionManager
import filter.FilterRepository
import app.invoice3.InvoiceMarkDateRepository
import app.list.DateFormats
import app.list.ImageLoader
import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.list.MaintenanceRepository
import app.meter4.MapFunction
import io.reactivex.Observable
import app.postbox2.PostboxRepository
import filter2.ContactFilterStore
import app.dashboard.DashboardSettings
import app.settings2.DashboardData
import app.settings2.SettingsFunctions
import app.settings2.SettingsMerger
import app.state.AppState
import app.holder.StateHolder
import app.documents.DocumentRepository
import app.store.DashboardHolder
import app.update.AppUpdateChecker
import biometric.BiometricHelper
import biometric.BiometricSettings
import biometric.CryptographyManagerImpl
import downpayment.DownPaymentRepository
import biometric.MeterDetailFragment
import chart.ConsumptionRepository
import consumption2.EstimatedConsumptionStore
import gallery.ImageItemStore
import terms.TermsPage
import at.lansarix.android.app.ApplicationImpl
import com.google.gson.Gson
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

/**
 * arity is passed to Lambda as the declared parameter count; every companion instance uses 0,
 * matching the () -> Any signature.
 */
class ProviderFactory(arity: Int, val index: Int) : Lambda<Any>(arity), () -> Any
{
    // Holds one factory per index; reading a property builds nothing, only calling invoke on it
    // does.
    companion object
    {
        // Indices 0 to 24 reach every branch; 24 and any other unlisted index hit the else branch.
        // Each name is the ApplicationImpl lazy that it fills.
        val aboutHtmlBuilder = ProviderFactory(0, 0)
        val estimatedConsumptionStore = ProviderFactory(0, 1)
        val maintenanceRepository = ProviderFactory(0, 2)
        val biometricHelper = ProviderFactory(0, 3)
        val consumptionRepository = ProviderFactory(0, 4)
        val contactHeaderManager = ProviderFactory(0, 5)
        val contractRepository = ProviderFactory(0, 6)
        val readingSource = ProviderFactory(0, 7)
        val biometricRepository = ProviderFactory(0, 8)
        val cryptographyManager = ProviderFactory(0, 9)
        val dashboardHolder = ProviderFactory(0, 10)
        val biometricSettings = ProviderFactory(0, 11)
        val imageLoader = ProviderFactory(0, 12)
        val downPaymentRepository = ProviderFactory(0, 13)
        val contactFilterStore = ProviderFactory(0, 14)
        val preferenceStore = ProviderFactory(0, 15)
        val filterRepository = ProviderFactory(0, 16)
        val pushService = ProviderFactory(0, 17)
        val appContainer = ProviderFactory(0, 18)
        val sessionService = ProviderFactory(0, 19)
        val imageItemStore = ProviderFactory(0, 20)
        val cacheService = ProviderFactory(0, 21)
        val customerSessionManager = ProviderFactory(0, 22)
        val dateFormats = ProviderFactory(0, 23)
        val invoiceMarkDateRepository = ProviderFactory(0, 24)
    }

    override fun invoke(): Any
    {
        // index is fixed at construction, so repeated invoke calls on one instance always take the
        // same branch.
        return when(index)
        {
            0 -> TermsPage()
            1 -> EstimatedConsumptionStore()
            2 -> MaintenanceRepository()
            3 -> BiometricHelper()
            4 -> ConsumptionRepository()
            5 -> ContactHeaderManager()
            6 -> ContractRepository()
            7 -> AppState()
            8 -> MeterDetailFragment()
            9 -> CryptographyManagerImpl()
            10 -> {
                // This holder is what index 10 returns; the steps below give it a settingsSubject
                // before it is handed out.
                val holder = DashboardHolder(14, false)
                BehaviorSubject.createDefault(DashboardData(emptyList<Any>(), emptyList<Any>(), emptyList<Any>()))
                AppPreferences.instance
                (x_2.p() as ApplicationImpl).getPreferenceStore()
                // Reads the stored JSON under the key dashboard_settings, with an empty string as
                // the default.
                var json: String? = PreferenceStore.getString2("dashboard_settings", "")
                var settings: DashboardSettings? = null
                if (json != null) {
                    // A blank string, whether the empty default or only whitespace, is treated
                    // like null, so Gson is never asked to parse it.
                    if (json.isBlank()) {
                        json = null
                    }
                    if (json != null) {
                        // Gson can also return null here, for example for the text null, and the
                        // fallback below covers that case too.
                        settings = Gson().fromJson(json, DashboardSettings::class.java)
                    }
                }
                // Fall back to empty settings when nothing valid was stored.
                val subject = BehaviorSubject.createDefault(settings ?: DashboardSettings("", emptyList(), false, false))
                // Because this is a BehaviorSubject, any later subscriber immediately receives the
                // restored or default settings.
                holder.settingsSubject = subject
                // Each time the customer session state emits, switchMap drops the previous
                // user-settings stream and switches to the new one.
                val observable = (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject
                    .switchMap(MapFunction<Any, Observable<Any>>(18, SettingsFunctions.userSettings))
                // The second switchMap and the first map pass values through SettingsMerger
                // objects built with this holder and with 0 or 1.
                val mergedObservable = observable.switchMap(MapFunction<Any, Observable<Any>>(19, SettingsMerger(holder, 0)))
                mergedObservable.map(MapFunction<Any, Any>(20, SettingsMerger(holder, 1)))
                    .map(MapFunction<Any, Any>(21, SettingsFunctions.identity))
                holder
            }
            11 -> BiometricSettings()
            12 -> ImageLoader()
            13 -> DownPaymentRepository()
            14 -> ContactFilterStore()
            // Returns the existing preferences instance instead of constructing a new object.
            15 -> AppPreferences.instance
            16 -> FilterRepository()
            17 -> StateHolder()
            18 -> PostboxRepository()
            19 -> DocumentRepository()
            20 -> ImageItemStore()
            21 -> AppUpdateChecker()
            22 -> CustomerSessionManager()
            23 -> DateFormats()
            else -> InvoiceMarkDateRepository()
        }
    }
}
