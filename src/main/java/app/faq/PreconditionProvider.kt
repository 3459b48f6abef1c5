/*
 * Answers feature and precondition queries for one of three behaviours, selected by the
 * constructor's mode: MODE_NONE, MODE_CUSTOMER, or any other value. Each query branches on mode.
 * computeUnmetFlags turns requested precondition bits into the bits that currently fail, and
 * getBlockingMessage and getBlockingTitle reuse it to pick text. getNavigationTarget maps a key to
 * its fragment and required flags, while availability, description, access and reminder checks
 * delegate to UiHelper with this provider passed back. Feature start events flow through one
 * subject shared by all modes, and observePreconditions chains precondition notifiers into a
 * single stream.
 */
package app.faq

import connection.ConnectionMonitor
import connection.ConnectionState
import app.core.BaseApplication
import app.developer.DeveloperOptions
import app.list.CustomerFeature
import app.list.CustomerFragment
import app.list.MaintenanceState
import app.list.PreconditionType
import app.prefs.UiUtils
import app.security.UiHelper
import app.security.UiHelpers
import app.ui3.AppFeature
import app.ui3.AppPrecondition
import app.ui3.FeatureConfig
import app.ui3.FeatureKey
import app.ui3.FragmentType
import app.ui3.WorkManagerConfiguration
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.internal.x_2

class PreconditionProvider(val mode: Int) : WorkManagerConfiguration {
    /**
     * Shared by every mode: emitFeatureStarted pushes into it and getFeatureSubject hands it out.
     * As a PublishSubject, it gives subscribers only the events sent after they subscribe.
     */
    val featureEvents = PublishSubject.create<FeatureKey>()

    override fun getFeatureSubject(): PublishSubject<FeatureKey> = when (mode) {
            MODE_NONE -> featureEvents
            MODE_CUSTOMER -> featureEvents
            else -> featureEvents
        }

    /**
     * Customer mode refuses only LOGIN. Every other key, and every key in the other modes, is
     * allowed.
     */
    override fun isAllowedFeature(featureId: FeatureKey): Boolean = when (mode) {
        MODE_NONE -> true
        MODE_CUSTOMER -> featureId != CustomerFeature.LOGIN
        else -> true
    }

    /**
     * Support is decided by the key's runtime type: FaqType, CustomerFeature or AppFeature
     * depending on mode. A null key is never supported because an `is` check fails on null.
     */
    override fun isSupportedFeatureType(feature: FeatureKey?): Boolean = when (mode) {
        MODE_NONE -> feature is FaqType
        MODE_CUSTOMER -> feature is CustomerFeature
        else -> feature is AppFeature
    }

    // Returns the requested preconditions that are not met; unless includeUnsupported is set,
    // it stops at the first unmet one.
    override fun computeUnmetFlags(timestamp: Long, flags: Int, includeUnsupported: Boolean, feature: FeatureKey?): Int {
        // No branch reads timestamp or feature. MODE_NONE reports nothing unmet whatever flags are
        // requested.
        return when (mode) {
            MODE_NONE -> 0
            MODE_CUSTOMER -> {
                var unmetFlags = 0
                val online = AppPrecondition.NEED_STATE_ONLINE
                // Online is checked first, so it is the bit returned alone when the search stops
                // early. For example, asking for online and authenticated while offline, with
                // includeUnsupported false, returns only the online bit.
                if (UiUtils.maskFlag(flags, online) != 0) {
                    ConnectionMonitor.pendingCallbacks
                    val state = ConnectionMonitor.getInstance().state
                    if (state != ConnectionState.ONLINE) {
                        // Starting from 0 is correct here because no earlier check can have set a
                        // bit.
                        unmetFlags = UiUtils.addFlag(0, online)
                        if (!includeUnsupported) return unmetFlags
                    }
                }
                val authenticated = PreconditionType.USER_AUTHENTICATED
                if (UiUtils.maskFlag(flags, authenticated) != 0) {
                    val ui = BaseApplication.appHolder
                    // The session state is read through the application object. The check below
                    // also calls requiresPinVerification, so a logged-in session still waiting for
                    // a PIN counts as unauthenticated.
                    val customer = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
                    // Authentication counts as met only when a session exists, is logged in and
                    // waits for no PIN verification.
                    if (customer == null || !customer.isLoggedIn ||
                        (x_2.p() as ApplicationImpl).getCustomerSessionManager().requiresPinVerification()) {
                        unmetFlags = UiUtils.addFlag(unmetFlags, authenticated)
                        if (!includeUnsupported) return unmetFlags
                    }
                }
                val notMaintenance = PreconditionType.IS_NOT_MAINTENANCE
                if (UiUtils.maskFlag(flags, notMaintenance) != 0) {
                    val ui = BaseApplication.appHolder
                    // A missing maintenance value is replaced below by a state whose isMaintenance
                    // is false. No value therefore means not in maintenance.
                    val maintenance = (x_2.p() as ApplicationImpl).getMaintenanceRepository().stateSubject.value as MaintenanceState?
                    if ((maintenance ?: MaintenanceState(false, null, null)).isMaintenance) {
                        // Maintenance is the last check, so there is no early return. The result
                        // holds every bit collected so far.
                        unmetFlags = UiUtils.addFlag(unmetFlags, notMaintenance)
                    }
                }
                unmetFlags
            }
            else -> {
                var unmetFlags = 0
                // In the other modes, requesting no flags returns 0 at once.
                if (flags != 0) {
                    val online = AppPrecondition.NEED_STATE_ONLINE
                    if (UiUtils.maskFlag(flags, online) != 0) {
                        ConnectionMonitor.pendingCallbacks
                        val state = ConnectionMonitor.getInstance().state
                        if (state != ConnectionState.ONLINE) {
                            unmetFlags = UiUtils.addFlag(0, online)
                            if (!includeUnsupported) return unmetFlags
                        }
                    }
                    val playground = AppPrecondition.NEEDS_DEVELOPER_PLAYGROUND
                    // The playground bit is unmet only while DeveloperOptions.current has the
                    // playground disabled.
                    if (UiUtils.maskFlag(flags, playground) != 0 && !DeveloperOptions.current.playgroundEnabled) {
                        UiUtils.addFlag(unmetFlags, playground)
                        unmetFlags = UiUtils.addFlag(unmetFlags, playground)
                        if (!includeUnsupported) return unmetFlags
                    }
                    // This bit counts as unmet whenever it is requested, with no device state
                    // consulted.
                    val unsupported = AppPrecondition.NOT_SUPPORTED_ON_THIS_DEVICE
                    if (UiUtils.maskFlag(flags, unsupported) != 0) {
                        unmetFlags = UiUtils.addFlag(unmetFlags, unsupported)
                    }
                }
                unmetFlags
            }
        }
    }

    /**
     * A null feature is never available. Otherwise UiHelper.hasFeature decides, with the same call
     * in all three modes.
     */
    override fun isAvailable(feature: FeatureKey?): Boolean = when (mode) {
        MODE_NONE -> feature != null && UiHelper.hasFeature(this, feature)
        MODE_CUSTOMER -> feature != null && UiHelper.hasFeature(this, feature)
        else -> feature != null && UiHelper.hasFeature(this, feature)
    }

    /**
     * A null feature gives null. Otherwise UiHelper.getFeatureValue supplies the text.
     */
    override fun describeFeature(feature: FeatureKey?): String? = when (mode) {
        MODE_NONE -> feature?.let { UiHelper.getFeatureValue(this, it) }
        MODE_CUSTOMER -> feature?.let { UiHelper.getFeatureValue(this, it) }
        else -> feature?.let { UiHelper.getFeatureValue(this, it) }
    }

    /**
     * A null feature is never accessible. Otherwise UiHelper.isFeatureEnabled decides.
     */
    override fun isAccessible(feature: FeatureKey?): Boolean = when (mode) {
        MODE_NONE -> feature != null && UiHelper.isFeatureEnabled(this, feature)
        MODE_CUSTOMER -> feature != null && UiHelper.isFeatureEnabled(this, feature)
        else -> feature != null && UiHelper.isFeatureEnabled(this, feature)
    }

    /**
     * Unlisted keys give null. Where present, the third FeatureConfig argument is an OR of
     * precondition bits, for example LOGOUT needs USER_AUTHENTICATED | NEED_STATE_ONLINE.
     */
    override infix fun getNavigationTarget(feature: FeatureKey): FeatureConfig? = when (mode) {
        MODE_NONE -> when (feature) {
            // Only the two FAQ list fragments are targets here. No key in this method maps to the
            // detail or SBK entries.
            FaqType.MOBILITY_FAQ -> FeatureConfig(feature, FragmentFeature.FRAGMENT_MOBILITY_FAQ, null, null)
            FaqType.BIKES_FAQ -> FeatureConfig(feature, FragmentFeature.FRAGMENT_BIKES_FAQ, null, null)
            else -> null
        }
        MODE_CUSTOMER -> when (feature) {
            // LOGIN carries no precondition bits. isAllowedFeature refuses it in this mode
            // regardless.
            CustomerFeature.LOGIN -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_LOGIN, null, null)
            CustomerFeature.LOGOUT -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_LOGOUT,
                PreconditionType.USER_AUTHENTICATED.toInt() or AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.LOST_PASSWORD -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_RESET_PASSWORD,
                AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.EDIT_USER_DATA -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_USER_DATA,
                PreconditionType.USER_AUTHENTICATED.toInt() or AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.DOWN_PAYMENT -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_DOWN_PAYMENT_GROUPS,
                PreconditionType.USER_AUTHENTICATED.toInt() or AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            // Meter reading and meter report need authentication but, unlike most customer
            // entries, not a connection.
            CustomerFeature.METER_READING -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_METER_LIST,
                PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.METER_REPORT -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_METER_INTRO,
                PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.INVOICES -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_INVOICE_LIST,
                PreconditionType.USER_AUTHENTICATED.toInt() or AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.REGISTER -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_REGISTER_WELCOME,
                AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.CONSUMPTION -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_CONSUMPTION_LIST,
                AppPrecondition.NEED_STATE_ONLINE.toInt() or PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.ACTUAL_CONSUMPTION -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER,
                AppPrecondition.NEED_STATE_ONLINE.toInt() or PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.CONTRACTS -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_CONTRACTS_LIST,
                AppPrecondition.NEED_STATE_ONLINE.toInt() or PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.VIA_CASH_WALLET -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_VIA_CASH_WALLET_LIST,
                AppPrecondition.NEED_STATE_ONLINE.toInt() or PreconditionType.USER_AUTHENTICATED.toInt(), null)
            CustomerFeature.SUPPLIER_AREA -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_SUPPLIER_AREA_LIST,
                AppPrecondition.NEED_STATE_ONLINE.toInt(), null)
            CustomerFeature.POSTBOX -> FeatureConfig(feature, CustomerFragment.FRAGMENT_M2GO_POSTBOX_LIST,
                AppPrecondition.NEED_STATE_ONLINE.toInt() or PreconditionType.USER_AUTHENTICATED.toInt(), null)
            else -> null
        }
        else -> when (feature) {
            // The playground bit goes in the fourth argument and the third stays null, unlike the
            // customer entries.
            AppFeature.developer_playground -> FeatureConfig(feature, FragmentType.FRAGMENT_DEV_PLAYGROUND, null,
                AppPrecondition.NEEDS_DEVELOPER_PLAYGROUND.toInt())
            AppFeature.update -> FeatureConfig(feature, FragmentType.FRAGMENT_UPDATE, null, null)
            AppFeature.CONTACT -> FeatureConfig(feature, FragmentType.FRAGMENT_CONTACT, null, null)
            AppFeature.SETTINGS -> FeatureConfig(feature, FragmentType.FRAGMENT_SETTINGS, null, null)
            else -> null
        }
    }

    /**
     * All modes pass the same arguments on to UiHelper.shouldShowReminder.
     */
    override fun isBlockedBy(timestamp: Long, flags: Int, feature: FeatureKey?): Boolean = when (mode) {
        MODE_NONE -> UiHelper.shouldShowReminder(this, timestamp, flags, feature)
        MODE_CUSTOMER -> UiHelper.shouldShowReminder(this, timestamp, flags, feature)
        else -> UiHelper.shouldShowReminder(this, timestamp, flags, feature)
    }

    override fun isPending(flags: Int, feature: FeatureKey?): Boolean {
        return when (mode) {
            // Nothing is ever pending without a mode-specific precondition.
            MODE_NONE -> false
            MODE_CUSTOMER -> {
                // Only a connection still in PENDING counts as pending. Any other non-online state
                // is a failure that computeUnmetFlags reports instead.
                if (UiUtils.maskFlag(flags, AppPrecondition.NEED_STATE_ONLINE) != 0) {
                    ConnectionMonitor.pendingCallbacks
                    val state = ConnectionMonitor.getInstance().state
                    if (state == ConnectionState.PENDING) return true
                }
                // So does a login still being decided (an auto login waiting or running).
                if (UiUtils.maskFlag(flags, PreconditionType.USER_AUTHENTICATED) != 0) {
                    val ui = BaseApplication.appHolder
                    // loadingSubject.value is null before any emission, and comparing with true
                    // treats that as not loading.
                    if ((x_2.p() as ApplicationImpl).getCustomerSessionManager().loadingSubject.value == true) return true
                }
                false
            }
            else -> {
                // Other modes have no login, so only the connection can be pending.
                if (UiUtils.maskFlag(flags, AppPrecondition.NEED_STATE_ONLINE) != 0) {
                    ConnectionMonitor.pendingCallbacks
                    val state = ConnectionMonitor.getInstance().state
                    if (state == ConnectionState.PENDING) return true
                }
                false
            }
        }
    }

    /**
     * The message is chosen from the unmet bits with online first. For example, offline and logged
     * out gives the online message, not the authentication one.
     */
    override fun getBlockingMessage(timestamp: Long, flags: Int, feature: FeatureKey?): String? = when (mode) {
        MODE_NONE -> null
        MODE_CUSTOMER -> {
            // Passing true collects every failed bit instead of stopping at the first, so the
            // priority below sees them all.
            val unmetFlags = computeUnmetFlags(timestamp, flags, true, feature)
            when {
                UiUtils.maskFlag(unmetFlags, AppPrecondition.NEED_STATE_ONLINE) != 0 ->
                    UiUtils.toDisplayString(R.string.m2go_preconditions_online_message)
                UiUtils.maskFlag(unmetFlags, PreconditionType.USER_AUTHENTICATED) != 0 ->
                    UiUtils.toDisplayString(R.string.m2go_preconditions_authenticated_message)
                else -> null
            }
        }
        else -> {
            // Outside customer mode, only missing connectivity has a message. A failed playground
            // or unsupported bit yields null.
            if (UiUtils.maskFlag(computeUnmetFlags(timestamp, flags, true, feature), AppPrecondition.NEED_STATE_ONLINE) != 0) {
                UiUtils.toDisplayString(R.string.about_toast_no_connectivity)
            } else null
        }
    }

    /**
     * Follows the same online-before-authentication priority as getBlockingMessage, with titles
     * instead of messages.
     */
    override fun getBlockingTitle(flags: Int, feature: FeatureKey?): String? = when (mode) {
        MODE_NONE -> null
        MODE_CUSTOMER -> {
            // 0L is passed as the timestamp, which computeUnmetFlags never reads.
            val unmetFlags = computeUnmetFlags(0L, flags, true, feature)
            when {
                UiUtils.maskFlag(unmetFlags, AppPrecondition.NEED_STATE_ONLINE) != 0 ->
                    UiUtils.toDisplayString(R.string.m2go_preconditions_online_title)
                UiUtils.maskFlag(unmetFlags, PreconditionType.USER_AUTHENTICATED) != 0 ->
                    UiUtils.toDisplayString(R.string.m2go_preconditions_authenticated_title)
                else -> null
            }
        }
        else -> null
    }

    /**
     * The mode makes no difference; every started feature reaches all current subscribers of
     * featureEvents.
     */
    override fun emitFeatureStarted(featureStarted: FeatureKey) = when (mode) {
        MODE_NONE -> featureEvents.onNext(featureStarted)
        MODE_CUSTOMER -> featureEvents.onNext(featureStarted)
        else -> featureEvents.onNext(featureStarted)
    }

    /**
     * MODE_NONE and an empty notifier set both emit a single true and complete.
     */
    override fun observePreconditions(): Observable<Boolean> = when (mode) {
        MODE_NONE -> Observable.just(true)
        MODE_CUSTOMER -> {
            var stream = Observable.just(true)
            for (precondition in PreconditionType.values()) {
                // switchMap drops the previous inner stream on each upstream value. The result
                // therefore emits only what the last enum value with a notifier emits,
                // re-subscribing to it whenever an earlier notifier emits.
                if (precondition.preconditionNotifier != null) stream = stream.switchMap { precondition.preconditionNotifier }
            }
            stream
        }
        else -> {
            var stream = Observable.just(true)
            // Same chaining over AppPrecondition in enum order, so only its last notifier's values
            // reach subscribers.
            for (precondition in AppPrecondition.values()) {
                if (precondition.preconditionNotifier != null) stream = stream.switchMap { precondition.preconditionNotifier }
            }
            stream
        }
    }

    companion object {
        /**
         * Any mode value other than these two selects the app-feature branch in every method.
         */
        const val MODE_NONE: Int = 0
        const val MODE_CUSTOMER: Int = 1
    }
}
