/*
 * Coordinates the customer session for the main activity. When the activity is created, it
 * subscribes to the session manager's login state and to the connection monitor, sets the
 * screen-protection flag and starts a remote config fetch. Each login-state change goes to
 * handleLoginState, which starts or cancels an inactivity timer built from expiryObservable. When
 * that timer fires, handleLoginExpired logs out, shows a timeout dialog and clears the stored
 * last-action date. Going online while logged out starts an automatic login from stored
 * credentials, which may first be unlocked by biometric decryption. onMainActivityCreated must run
 * first, because it sets currentActivity and expiryObservable, which the timeout and expiry paths
 * read.
 */
package app.session

import android.content.Intent
import android.content.res.Resources
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.core.app.NotificationManagerCompat
import app.auth.CredentialsState
import biometric.BiometricHelper
import biometric.CryptographyManager
import app.cards.CardAction
import connection.ConnectionState
import app.core.BaseActivity
import app.core.BaseApplication
import app.core.FeatureHooks
import app.core.FragmentAnimationListener
import app.core.MainActivityBase
import app.core.ModuleDefinition
import app.dialog.AlertDialogFragment
import grid.HomeScreenBaseFragment
import app.list.FeatureType
import app.list.FragmentId
import app.log.Logger2
import app.prefs.PreferenceStore
import app.prefs.RegexUrlRule
import app.prefs.applySchedulers
import app.prefs.applySingleSchedulers
import app.prefs.formattedText
import app.prefs.uiText
import connection.ConnectionMonitor
import app.customer2.CustomerRecord as VisualizationLayer
import app.ui3.BaseFragment
import app.update.AppUpdateChecker
import app.ui3.NavigationEvent
import app.ui3.WorkManagerConfiguration
import app.faq.PreconditionProvider
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.downpayment.workers.DownPaymentRemindWorker
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import de.daldetra.android.meinsws.master.BuildConfig
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import kotlin.jvm.internal.x_2

class SessionController : ModuleDefinition, FeatureHooks {
    /**
     * The configuration object is built on the first read of handler and is then reused for the
     * life of this controller.
     */
    val stateHolderLazy: Lazy<WorkManagerConfiguration> = lazy { PreconditionProvider(PreconditionProvider.MODE_CUSTOMER) }
    override val handler: WorkManagerConfiguration get() = stateHolderLazy.value

    /**
     * Holds two rules for each FeatureType, so the list has twice as many entries as the enum has
     * values.
     */
    private val featureFilters = arrayListOf<RegexUrlRule>()
            .apply {
                addAll(FeatureType.values().map { RegexUrlRule("^\\W*feature://${it.name}\\W*$", it, true) })
                // Matches any text that ends in the lowercased feature name. For METER_READING, a
                // string such as "open_feature_meter_reading" matches. Lowercasing uses the
                // device's default locale.
                addAll(FeatureType.values().map { RegexUrlRule("^.*feature_${it.name.lowercase(Locale.getDefault())}$", it, false) })
            }

    /**
     * The timeout in seconds is read from the build configuration once and then cached.
     */
    val expirationDelayLazy: Lazy<Long> = lazy { BuildConfig.LOGIN_TIMEOUT_SECONDS }
    /**
     * Until onMainActivityCreated replaces it, this emits a single -1. A subscription made in
     * handleLoginState before that replacement would therefore call handleLoginExpired at once.
     */
    var expiryObservable: Observable<Long> = Observable.just(-1L)

    /**
     * Holds at most one live timeout. handleLoginState always disposes the old subscription before
     * it stores a new one.
     */
    var timeoutSubscription: Disposable? = null
    /**
     * The last login flag seen by handleLoginState. It lets that method react only to changes
     * rather than to every emission.
     */
    var loggedIn = false
    var progressDialog: AlertDialogFragment? = null
    var currentActivity: MainActivityBase? = null
    /**
     * A BehaviorSubject replays its latest value, so a new subscriber receives APP_START until
     * onReset emits something else.
     */
    val stateSubject: BehaviorSubject<NavigationEvent> = BehaviorSubject.createDefault(NavigationEvent.APP_START)

    override fun onNewIntent(intent: Intent) {
        // A missing extra or any other value falls through the when and does nothing.
        when (intent.getStringExtra("featureOpen")) {
            "METER_REMIND" -> {
                // With no activity host, the notification stays visible and no navigation happens.
                BaseFragment.activityHost?.let {
                    NotificationManagerCompat.from(it)
                            .cancel(MeterRemindWorker.NOTIFICATION_INFO.id)
                    // Builds a rule with an empty pattern only to call navigate for the
                    // meter-reading feature.
                    RegexUrlRule("", FeatureType.METER_READING, false).navigate()
                    Logger2.info(null, "Started Meter fragment from notification", "M2GoLibraryExtensions", null)
                }
            }
            "DOWN_PAYMENT_REMIND" -> {
                BaseFragment.activityHost?.let {
                    NotificationManagerCompat.from(it)
                            .cancel(DownPaymentRemindWorker.REMIND_NOTIFICATION.id)
                    RegexUrlRule("", FeatureType.DOWN_PAYMENT, false).navigate()
                    Logger2.info(null, "Started DownPayments(abschlage) fragment from notification", "M2GoLibraryExtensions", null)
                }
            }
        }
    }

    /**
     * Returns the first FragmentId with a matching id, or null when none matches.
     */
    override fun findById(id: Int): app.ui3.FragmentId? = FragmentId.values().find { it.id == id }

    override fun onApplicationCreate(application: BaseApplication) {
    }

    override fun onActivityStart(activity: BaseActivity) {
    }

    override fun attachActivity(activity: BaseActivity) {
    }

    /**
     * Checks for an app update on every resume. The cast requires the application's cache service
     * to be an AppUpdateChecker.
     */
    override fun onMainActivityResume(activity: MainActivityBase) {
        ((BaseApplication.instance!! as ApplicationImpl).cacheService.value as AppUpdateChecker).checkForUpdate(activity)
    }

    override fun onMainActivityUpdate(activity: MainActivityBase, observable: java.util.Observable, arg: Any?) {
    }

    /**
     * Returns true only when a last-action timestamp is stored and that time plus the timeout lies
     * in the past. For example, a last action at 10:00:00 with a 300-second timeout expires after
     * 10:05:00.
     */
    fun isSessionExpired(): Boolean {
        // The stored value is in epoch milliseconds. A missing key gives -1, which the next check
        // treats as "no recorded action", so the method returns false.
        val lastActionDate = Date(PreferenceStore.getPreferences().getLong("M2GO_LAST_ACTION_DATE", -1L))
        if (lastActionDate != Date(-1L)) {
            // The expiration delay is applied as the offset in seconds
            val calendar = Calendar.getInstance()
            calendar.time = lastActionDate
            // The timeout is converted to Int here, so values above Int.MAX_VALUE seconds would
            // wrap.
            calendar.add(Calendar.SECOND, expirationDelayLazy.value.toInt())
            // Expiry requires the deadline to be strictly before the current time.
            if (calendar.time < Date()) {
                return true
            }
        }
        return false
    }

    fun handleLoginState(state: VisualizationLayer) {
        val isLoggedIn = state.loggedIn
        // Repeated emissions with an unchanged login flag are ignored, so the timer is not
        // restarted on every state update.
        if (loggedIn != isLoggedIn) {
            if (isLoggedIn) {
                currentActivity?.let {
                    // The kind of stored credentials decides whether an inactivity timeout is
                    // enforced.
                    val autoLoginState = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getAutoLoginState(it)
                    // The timeout only applies without stored credentials or with credentials behind an available authentication
                    val timeoutApplies = autoLoginState == CredentialsState.NoCredentials ||
                            (autoLoginState == CredentialsState.CredentialsAfterAuthAvailable &&
                                    BiometricHelper.isAnyAuthAvailable(it))
                    if (timeoutApplies) {
                        // Disposing first ensures that an older timer cannot still fire after a
                        // new one starts.
                        timeoutSubscription?.dispose()
                        timeoutSubscription = null
                        timeoutSubscription =
                                expiryObservable
                                        .applySchedulers()
                                        .subscribe(
                                                {
                                                    // Runs for each value that expiryObservable emits.
                                                    // The value itself is ignored.
                                                    handleLoginExpired()
                                                },
                                                { error: Throwable ->
                                                    Logger2.error(error, error.message.orEmpty(), "M2GoLibraryExtensions", null)
                                                })
                    }
                } ?: Logger2.error(null, "subscribeToLoginTimeout - Missing context", "M2GoLibraryExtensions", null)
            } else {
                // Logging out cancels any pending timeout.
                timeoutSubscription?.dispose()
                timeoutSubscription = null
            }
            // Updated even when currentActivity is null and no timer was started. A later emission
            // with the same flag then does nothing.
            loggedIn = isLoggedIn
        }
    }

    override fun onFragmentCreated(fragment: HomeScreenBaseFragment) {
    }

    override fun onFragmentBaseUpdate(fragmentBase: BaseFragment, observable: java.util.Observable, arg: Any?) {
    }

    override fun onFragmentStop(fragment: HomeScreenBaseFragment) {
    }

    override fun onFragmentStart(fragment: HomeScreenBaseFragment) {
    }

    override fun onFragmentUpdate(fragment: HomeScreenBaseFragment, observable: java.util.Observable, arg: Any?) {
    }

    /**
     * Pushes FRAGMENT_CHANGE to every current subscriber of stateSubject.
     */
    override fun onReset() = stateSubject.onNext(NavigationEvent.FRAGMENT_CHANGE)

    override fun bindCardClickHandler(cardOnClickHandler: CardAction) {}

    /** Starts the session handling on [activity] again, as after a maintenance window; [settings] are the app's defaults. */
    fun start(activity: MainActivityBase, settings: Any?) = onMainActivityCreated(activity)

    override fun onMainActivityCreated(activity: MainActivityBase) {
        // Set only on the no-credentials path below, and acted on after all subscriptions are in
        // place.
        var expired = false
        currentActivity = activity
        // Maps each login state to the timeout in seconds, or to -1 when logged out. Each new
        // state cancels the previous timer through switchMap.
        expiryObservable = (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map { state ->
            if (state.loggedIn) {
                expirationDelayLazy.value
            } else {
                -1L
            }
        }.switchMap { expiresIn ->
            if (expiresIn < 0) {
                // Completes without emitting, so no expiry fires while logged out.
                Observable.empty<Long>()
            } else {
                // The first tick arrives after the full delay. A 300-second timeout therefore
                // fires five minutes after the login state was emitted.
                Observable.interval(expiresIn, TimeUnit.SECONDS)
            }
        }.switchMap {
            // Each tick is turned into -1, the same value the initial expiryObservable emits.
            Observable.just(-1L)
        }
        currentActivity?.let {
            val credentialsState = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getAutoLoginState(it)
            // A stored expiry is checked only when no credentials are stored. With stored
            // credentials, expired stays false.
            if (credentialsState == CredentialsState.NoCredentials) {
                expired = isSessionExpired()
            }
        } ?: Logger2.error(null, "checkShowExpiredDialog - Missing Activity context", "M2GoLibraryExtensions", null)
        // The flag is applied when the preference is missing, because it defaults to true.
        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        if (PreferenceStore.getBoolean2("screenProtection", true)) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Starts false and becomes true when the remote config fetch completes, whether or not the
        // fetch succeeded.
        val connectionState = BehaviorSubject.createDefault(false)
        activity.disposables.add(ConnectionMonitor.getInstance().stateSubject
                .applySchedulers()
                .subscribe(
                        { state -> onNetworkStateChanged(activity, state) },
                        { error -> Logger2.error(error, error.message.orEmpty(), "M2GoLibraryExtensions", null) }
                ))
        // While online, this emits the remote-config readiness flag. Otherwise it emits false, and
        // switchMap drops the earlier inner stream on each change.
        activity.disposables.add(ConnectionMonitor.getInstance().stateSubject
                .switchMap { state ->
                    if (state == ConnectionState.ONLINE) {
                        connectionState
                    } else {
                        Observable.just(false)
                    }
                }
                .applySchedulers()
                .subscribe { })
        (x_2.p() as ApplicationImpl).eventBus.events
                .applySchedulers()
                .subscribe { }
                ?.let { activity.disposables.add(it) }
        setupRemoteConfig(connectionState)
        (x_2.p() as ApplicationImpl).eventBus.events
                .applySchedulers()
                .subscribe { }
                ?.let { activity.disposables.add(it) }
        // Feeds every login-state change into handleLoginState. This subscription ends with the
        // activity's disposables.
        activity.disposables.add((x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject
                .applySchedulers()
                .subscribe(
                        { state: VisualizationLayer -> handleLoginState(state) },
                        { error: Throwable -> Logger2.error(error, error.message.orEmpty(), "M2GoLibraryExtensions", null) }
                ))
        // The expiry dialog is shown only after currentActivity and all subscriptions are set,
        // because handleLoginExpired needs currentActivity.
        if (expired) {
            handleLoginExpired()
        }
    }

    private fun setupRemoteConfig(connectionState: BehaviorSubject<Boolean>) {
        val remoteConfig = Firebase.remoteConfig
        // The minimum fetch interval limits how often fetchAndActivate contacts the server.
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = BuildConfig.REMOTE_CONFIG_DELAY
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults supply values until a fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // The completion listener runs on both success and failure, so readiness never waits on a
        // failed fetch.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener { connectionState.onNext(true) }
    }

    fun onNetworkStateChanged(activity: MainActivityBase, connectionState: ConnectionState) {
        if (connectionState == ConnectionState.ONLINE) {
            val state = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
            // A null session state, or one that is already logged in, skips the automatic login
            // and falls through below.
            if (state != null && !state.loggedIn) {
                val autoLoginState = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getAutoLoginState(activity)
                when (autoLoginState) {
                    CredentialsState.CredentialsAvailable -> {
                        // Credentials that are usable without authentication are decrypted without
                        // a cipher.
                        promptBiometricLogin(activity, null)
                    }
                    CredentialsState.CredentialsAfterAuthAvailable -> {
                        // Credentials behind authentication need the stored key. When the key is
                        // null, nothing happens.
                        val key = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getAutoLoginKey(activity)
                        if (key != null) {
                            (BaseApplication.instance!! as ApplicationImpl).getBiometricHelper().authenticateDecrypt(activity,
                                    key,
                                    { cipher -> promptBiometricLogin(activity, cipher) },
                                    CredentialsErrorHandler(this, 0))
                        }
                    }
                    else -> {
                    }
                }
                // Returning here means the loading flag below is never set on the online,
                // logged-out path.
                return
            }
        }
        // In effect, the flag is set only when offline, logged out and holding stored credentials.
        // On other paths, a null state or a logged-in state leaves it unchanged.
        val state = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
        if (state != null && !state.loggedIn
                && (x_2.p() as ApplicationImpl).getCustomerSessionManager().getAutoLoginState(activity) != CredentialsState.NoCredentials) {
            (x_2.p() as ApplicationImpl).getCustomerSessionManager().loadingSubject.onNext(true)
        }
    }

    fun promptBiometricLogin(activity: MainActivityBase, cipher: Cipher?) {
        // No automatic login is attempted while an app update has been requested.
        if (((BaseApplication.instance!! as ApplicationImpl).cacheService.value as AppUpdateChecker).updateRequested) {
            return
        }
        // When decryption yields no credentials, no dialog is shown and no login is made.
        val credentials = (x_2.p() as ApplicationImpl).getCustomerSessionManager().decryptAutoLogin(activity, cipher)
        if (credentials != null) {
            val progress = AlertDialogFragment()
            progress.title12 = uiText(R.string.m2go_login_r004_1_progress_title)
            progress.description = formattedText(uiText(R.string.m2go_login_r004_1_progress_text))
            // The progress dialog closes when the activity pauses and cannot be dismissed by the
            // user.
            progress.dismissOnPause = true
            progress.cancelable = false
            progress.show(activity.supportFragmentManager, "M2GoFragmentProgressDialog")
            // The result handler receives the dialog so that it can close it when the login
            // finishes.
            val disposable = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                    .loginWithPassword(credentials.login, credentials.password)
                    .applySingleSchedulers()
                    .subscribe(AutoLoginResultHandler(progress, this, activity)::invoke)
            // Tying the request to the activity's disposables stops its result from reaching a
            // destroyed activity.
            activity.disposables.add(disposable)
        }
    }

    fun handleLoginExpired() {
        // Without an activity, neither the logout nor the dialog can run, so the method only logs.
        if (currentActivity == null) {
            Logger2.error(null, "loginExpired - logoutAfterExpiration context", "M2GoLibraryExtensions", null)
            return
        }
        (x_2.p() as ApplicationImpl).getCustomerSessionManager().logout(currentActivity!!, true).subscribe()
        val activity = currentActivity!!
        val dialogs = (x_2.p() as ApplicationImpl).getDialogs()
        // The dialog's button callback does nothing, so the dialog only informs the user.
        dialogs.showDialog(activity,
                activity.supportFragmentManager,
                "LogoutTimeout",
                R.string.m2go_login_r00X_login_timeout_dialog_title,
                R.string.m2go_login_r00X_login_timeout_dialog_text,
                R.string._ok,
                { })
        // Removing the date makes isSessionExpired return false until a new last-action date is
        // stored.
        PreferenceStore.getEditor().remove("M2GO_LAST_ACTION_DATE").apply()
    }

    override fun createFragmentAnimation(fragmentBase: BaseFragment, transit: Int, enter: Boolean, id: Int): Animation? {
        val animation: Animation
        try {
            // A missing animation resource, such as an id of 0, throws NotFoundException instead
            // of returning null.
            animation = AnimationUtils.loadAnimation(fragmentBase.activity, id)
        } catch (notFoundException: Resources.NotFoundException) {
            // When there is no animation, the status notification's visibility is updated here,
            // because no animation listener will do it. It is shown only when the fragment has no
            // pending refresh.
            BaseFragment.activityHost?.statusNotification?.let {
                it.shown = !fragmentBase.pendingRefresh
                it.applyVisibility()
            }
            // Returning null leaves the fragment transition without a custom animation.
            return null
        }
        animation.setAnimationListener(FragmentAnimationListener(enter, fragmentBase, id))
        // Passing false lets each child animation keep its own interpolator. The set is also
        // stored on the fragment.
        val set = AnimationSet(false)
        set.addAnimation(animation)
        fragmentBase.animationSet = set
        return set
    }

    /**
     * Returns the same list instance on every read.
     */
    override val featureItems: List<RegexUrlRule> get() = featureFilters

    companion object {

        @JvmStatic
        fun decryptCredential(encrypted: String?): String {
            var result = ""
            if (encrypted != null) {
                val cryptographyManager = (BaseApplication.instance!! as ApplicationImpl).getCryptographyManager() as CryptographyManager
                // AES in GCM mode needs no padding. Decryption also verifies the authentication
                // tag.
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // The key and IV come from the cryptography manager, so the text must have been
                // encrypted with the same key and IV.
                cipher.init(Cipher.DECRYPT_MODE, cryptographyManager.derivePasswordKey(), cryptographyManager.defaultIv)
                val decryptor = (BaseApplication.instance!! as ApplicationImpl).getCryptographyManager()
                // A null result from decryptToString is turned into an empty string.
                result = (decryptor as CryptographyManager).decryptToString(encrypted.split(",").map { it.toByte() }.toByteArray(), cipher)
                        ?: ""
            }
            return result
        }

    }
}
