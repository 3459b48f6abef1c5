/*
 * One function object runs one of many unrelated screen actions, picked by its integer kind and
 * working on two captured values plus the argument passed to invoke. Several kinds rebuild down
 * payment cards in a CardHolder by clearing it and adding fresh cards. Others redraw the home
 * header, save auto-login credentials after a cipher is unlocked, log analytics events, decode and
 * rotate an image, or complete a pending selection. Through apply, the same object works as an
 * RxJava mapping function, and kinds 6 and 9 return the observable that switchMap moves to. Kind 7
 * packs a Triple in the order kind 8 unpacks it, and kind 8 calls kind 5 once for each partial
 * payment.
 */
package app.ui2

import consumption.ActualConsumptionEntry
import app.login.ClickHandler2
import app.login.CallbackLambda
import app.login.SyncMode
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2go.uicomponents.user.UserView
import app.clicks.ButtonClickListener
import app.consumption.ConsumptionComparator
import app.consumption.ResultHandler
import registration.RegistrationType
import app.cards.Card
import app.cards.CardActionCallback
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.invoice2.ItemFilter
import app.auth.GeneralState
import app.auth.LoginCredentials
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import ui.element.ValueElementView as EmptyMessageView
import de.daldetra.android.meinsws.master.R
import app.example.ui.ViewHelpers
import app.widget.NumberStepperView
import app.widget.HeroElementInfoTextItem
import app.security.AppExtensions
import app.security.UiHelper
import ui.form.BaseInputView
import ui.form.FormInputView
import ui.form.FormInputView as TextInputView
import app.selection.ItemModel
import io.belvofen.sdk.LeserView
import io.reactivex.ObservableSource
import io.reactivex.SingleEmitter
import io.reactivex.functions.Function
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date
import javax.crypto.Cipher
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2
import app.contracts2.ClickHandler
import app.postbox.RegistrationSetupFragment
import app.chart.ChartDispatchLambda
import app.update.AppUpdateChecker
import app.scan.M2GoScanFragment
import q3.BiometricCallback
import connection.ConnectionMonitor
import connection.ConnectionState
import app.downpayment.DownPayment
import app.meter2.EnergyType
import app.downpayment.PartialDownPayment
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.downpayment2.DetailFragmentData
import app.downpayment2.AbstractDownPaymentFragment
import app.downpayment2.DownPaymentCheckFragment
import app.downpayment2.DownPaymentDetailFragment
import app.downpayment2.DownPaymentDetailFragment2
import app.downpayment2.DownPaymentFragment
import app.downpayment2.DownPaymentRemindFragment
import app.downpayment2.DownPaymentRangeAction
import app.downpayment2.DownPaymentClickListener
import app.downpayment2.DownPaymentEditAction
import app.downpayment2.SumFieldMode
import app.downpayment2.ThresholdProvider
import app.downpayment2.ViewMode
import app.postbox2.RxMapper
import coroutines.sync.PendingSelection
import app.analytics.AnalyticsEvent
import downpayment.NullableDownPayment
import downpayment.PartialUpdate
import u3.ImageViewerFragment
import app.core.BaseApplication
import app.core.MainActivityBase
import app.list.BaseRepository
import app.list.M2GoBaseFragment
import app.ui3.FirstTimeSetupFragment
import app.ui3.FragmentType
import app.ui3.InputFieldRowItem
import contacts.ClickItem
import contacts.ConnectedUserItem
import app.home.HomeFragment
import app.home.HomeState
import app.home.PageChangeListener
import app.customer2.CustomerAndLocationFilter
import app.customer2.UserData
import y8.PendingRequest
import y8.SharedConnection
import app.userdata.ChangePasswordFragment
import app.userdata.ChangeUsernameFragment
import app.userdata.ConnectedUsersFragment
import app.userdata.CustomerDataFragment2
import app.postbox.M2GoEditFragmentFactory

// Shared function object: [kind] selects which action invoke() runs with the two captured values.
class ScreenActions(
    val kind: Int,
    val `$productType`: Any?,
    val `$newPlan`: Any?,
) : Lambda<Any?>(1), (Any?) -> Any?, Function<Any, ObservableSource<Any>> {

    /**
     * The value is stored as the first captured value and the selection as the second, which is
     * the order the kind 13 branch reads them in when it completes the selection with the value.
     */
    constructor(selection: PendingSelection, value: Any?) : this(13, value, selection)

    /**
     * Kind 6: the down payment of the filter's customer and location for the check screen, as the
     * step of a switchMap.
     */
    constructor(filter: CustomerAndLocationFilter, fragment: DownPaymentCheckFragment) : this(6, filter, fragment)

    // As an Rx step (switchMap) the result of invoke is the stream to switch to.
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): ObservableSource<Any> = invoke(t) as ObservableSource<Any>

    /**
     * Static entry points for Java callers. updateView builds a new kind 10 instance on each call,
     * so nothing is kept between rebuilds except what kind 10 writes into the fragment.
     */
    companion object {
        /** Rebuilds the cards of the down payment detail screen in [view] from [data] (kind 10). */
        @JvmStatic
        fun updateView(view: View, fragment: DownPaymentDetailFragment2, data: Any?) {
            // The view is captured first and the fragment second, matching the casts in the kind
            // 10 branch. The returned Unit is discarded.
            ScreenActions(10, view, fragment).invoke(data)
        }

        /** A failed load of the down payment detail screen shows the error on it. */
        @JvmStatic
        fun showError(fragment: M2GoBaseFragment, throwable: Throwable?) {
            // Delegates straight to the fragment, and a null throwable is passed on unchanged.
            fragment.showError(throwable)
        }
    }

    /**
     * Dispatches on kind. Each branch casts p1 and the two captured values to the types it
     * expects, so an instance built with a kind and mismatched values fails with a
     * ClassCastException when first called. Kinds 6 and 9 return an observable, kind 5 a list and
     * kind 7 a Triple, and the rest return Unit. Kind 12, kinds 16 to 24 and any kind outside 0 to
     * 24 delegate to the private helpers below.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                if (`$productType` !== ChannelSymbols.CLOSED) {
                    (`$newPlan` as ElementChannel).onUndeliveredElement
                    throw NullPointerException()
                }
                Unit
            }
            1 -> {
                // The update info is stored on the checker before any check, so it is kept even
                // when the branch ends without opening the update screen.
                val info = p1 as AppUpdateInfo
                val checker = `$productType` as AppUpdateChecker
                checker.appUpdateInfo = info
                AppExtensions.logDebug("UpdateManager", "updateAvailability : " + info.updateAvailability())
                AppExtensions.logDebug("UpdateManager", "updatePriority : " + info.updatePriority())
                AppExtensions.logDebug("UpdateManager", "isUpdateTypeAllowed : " + info.isUpdateTypeAllowed(1))
                // Play Core reports 2 for an available update and 3 for an update already in
                // progress. Any other availability leaves the app on its current screen.
                if (info.updateAvailability() == 2 || info.updateAvailability() == 3) {
                    val updatePriority = info.updatePriority()
                    BaseApplication.appHolder.app
                    // Priority decides whether Remote Config is consulted. If the priority is
                    // below the stored threshold (5 when unset), for example priority 3, the
                    // mandatory version must exceed 2401023, which the log line reports as the
                    // current version code, or the branch returns. With a priority at or above the
                    // threshold, the remote check is skipped and only the update type decides.
                    if (updatePriority < BaseApplication.appHolder.app.getPreferenceManager().preferences.getInt("M2CORE_UPDATE_PRIORITY", 5)) {
                        val appVersionCode = Firebase.remoteConfig.getLong("mandatory_app_version_android")
                        BaseApplication.appHolder.app
                        AppExtensions.logDebug("UpdateManager", "firebaseRequiredVersionCode : " + appVersionCode)
                        AppExtensions.logDebug("UpdateManager", "currentVersionCode : 2401023")
                        // getLong yields 0 when the key has no value, so an unset key never forces
                        // the update. Example: a remote value of 2401023 returns here, while
                        // 2401024 continues to the update type check.
                        if (appVersionCode == 0L || appVersionCode <= 2401023) {
                            return Unit
                        }
                    }
                    // Type 1 is AppUpdateType.IMMEDIATE. When it is not allowed, updateRequested
                    // stays unchanged and no navigation happens.
                    if (info.isUpdateTypeAllowed(1)) {
                        checker.updateRequested = true
                        (`$newPlan` as MainActivityBase).navigateTo(FragmentType.FRAGMENT_UPDATE)
                    }
                }
                Unit
            }
            2 -> {
                // A missing scanner view skips the toggle, but the icon is still updated and falls
                // back to the disabled image.
                val leserView = `$productType` as LeserView?
                if (leserView != null) {
                    leserView.setTorchOn(!leserView.isTorchOn())
                }
                val torchImageView = (`$newPlan` as M2GoScanFragment).torchImageView
                // The icon is chosen from the torch state read after toggling, so it shows the new
                // state. A missing image view is skipped.
                torchImageView?.setImageResource(
                    if (leserView != null && leserView.isTorchOn()) {
                        R.drawable.ic_camera_flash_enabled
                    } else {
                        R.drawable.ic_camera_flash_disabled
                    }
                )
                Unit
            }
            3 -> {
                // Kind 3 receives the cipher unlocked by the biometric prompt, with the activity
                // as the first captured value and the callback holder as the second.
                val cipher = p1 as Cipher
                val authManager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                val activity = `$productType` as MainActivityBase
                // A null decryption result ends the branch with no change to stored credentials,
                // the preference flag or the callback.
                val loginCredentials = authManager.decryptAutoLogin(activity, cipher)
                if (loginCredentials != null) {
                    val manager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                    // The decrypted login and password are saved again with null passed in the
                    // cipher slot. Then the preference flag requiring authentication is set to
                    // false, and the callback, if present, receives false.
                    manager.saveAutoLogin(activity, LoginCredentials(loginCredentials.login, loginCredentials.password), null)
                    (x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("M2CORE_CREDENTIALS_REQUIRE_AUTH", false)
                    (`$newPlan` as BiometricCallback).callback?.invoke(false)
                }
                Unit
            }
            4 -> {
                // The first captured value must be a String and the second a Fragment. That
                // fragment supplies both the activity and the fragment argument of UrlOpener.
                val urls = x_2.v(`$productType` as String)
                val activity = (`$newPlan` as Fragment).requireActivity()
                val message = UiUtils.stringOf(R.string.alert_address_not_reachable)
                // The not-reachable alert text is handed over as the message, and loading starts
                // at once with true.
                UrlOpener(urls, activity, message, `$newPlan` as Fragment, true).startLoading(true)
                Unit
            }
            5 -> {
                // Kind 5 turns one partial down payment into list rows for the check card built by
                // kind 8. The first captured value is the check fragment and the second is the map
                // holding the first consumption entry per energy type.
                val partialDownPayment = p1 as PartialDownPayment
                val fragment = `$productType` as DownPaymentCheckFragment
                // findCheckValue derives the recommendation from the consumption map and this
                // partial payment. A null result means only the current-value row is produced.
                val recommendedValue = DownPaymentDetailFragment.findCheckValue(`$newPlan` as Map<EnergyType, ActualConsumptionEntry?>?, partialDownPayment)
                buildList<ItemModel> {
                    val actualText = String.format(
                        UiUtils.stringOf(R.string.m2go_down_payments_r012_actual_down_payment_value),
                        partialDownPayment.totalFormatted
                    )
                    // The first row is added whenever this branch runs: the partial's title, its
                    // formatted current total and its energy type icon.
                    add(ItemModel(partialDownPayment.title, actualText, partialDownPayment.energyType.icon, null, null, null))
                    if (recommendedValue != null) {
                        val template = UiUtils.stringOf(R.string.m2go_down_payments_r012_new_down_payment_value)
                        var formattedNumber = x_2.F(recommendedValue, 2, null)
                        // The formatted number gets a euro sign when it lacks one. Example:
                        // "48,00" becomes "48,00 €", a blank result becomes "0 €", and a value
                        // already containing € is kept as it is.
                        if (!formattedNumber.contains("\u20ac", false)) {
                            formattedNumber = if (formattedNumber.isBlank()) "0 \u20ac" else formattedNumber + " \u20ac"
                        }
                        add(ItemModel("", String.format(template, formattedNumber), null, null, null, null))
                    }
                }
            }
            6 -> {
                // Kind 6 is the switchMap step for the check screen. Each new filter starts a
                // fresh load of actual consumptions for its customer number, location id and the
                // fragment's groupId, and a null customer or location passes null on as that key.
                val dataRepository = (x_2.p() as ApplicationImpl).getDownPaymentRepository()
                val filter = `$productType` as CustomerAndLocationFilter
                val customerNumber = filter.customer?.customerNumber
                val locationId = filter.location?.id
                val observable = AppExtensions.loadActualConsumptions(
                    dataRepository,
                    customerNumber,
                    locationId,
                    (`$newPlan` as DownPaymentCheckFragment).groupId
                )
                val itemFilter = ItemFilter(filter, 2)
                // The loaded stream is mapped with RxMapper kind 11 around an ItemFilter of this
                // filter. That mapped observable is what apply hands back to switchMap.
                observable.map(RxMapper(11, itemFilter))
            }
            7 -> {
                // Kind 7 packs the captured down payment, the loaded consumptions and the captured
                // filter into a Triple, in the order kind 8 destructures it.
                val actualConsumptions = p1 as List<*>
                Triple(`$productType` as NullableDownPayment?, actualConsumptions, `$newPlan` as CustomerAndLocationFilter?)
            }
            8 -> {
                // Kind 8 consumes the Triple built by kind 7 and rebuilds the single check card
                // inside the view captured first.
                val tuple3 = p1 as Triple<*, *, *>
                val record = tuple3.component1() as NullableDownPayment?
                val actualConsumptions = tuple3.component2() as List<*>?
                val filter = tuple3.component3() as CustomerAndLocationFilter?
                val cardHolder = (`$productType` as View).findViewById<CardHolder>(R.id.down_payment_group_list_card_holder)
                // When the view has no card holder the whole branch is skipped, including the
                // non-null assertions below.
                if (cardHolder != null) {
                    // Record, consumption list and filter must all be non-null here. A null one
                    // throws NullPointerException before any card is cleared.
                    val downPaymentRecord = record!!
                    // Only the first entry per energy type is kept. Example: entries [gas A, power
                    // B, gas C] give {gas: A, power: B}, so C never reaches the thresholds or the
                    // recommendations.
                    val groups = actualConsumptions!!.groupBy { (it as ActualConsumptionEntry).energyType }
                    val energyTypeGroups = groups.mapValues { it.value.firstOrNull() as ActualConsumptionEntry? }
                    val customerFilter = filter!!
                    val mode = `$newPlan` as DownPaymentCheckFragment
                    // The holder is cleared before the one new card is added, so repeated
                    // emissions replace the card instead of stacking more.
                    cardHolder.clearCards()
                    val downPayment = downPaymentRecord.value
                    val groupIndex = mode.groupIndex
                    // A null group index fills the title placeholder with an empty string.
                    val formatted = String.format(
                        UiUtils.stringOf(R.string.m2go_down_payments_r004_overview_title_formated),
                        groupIndex?.toString() ?: ""
                    )
                    val headerStyle = FragmentType.NOTHING
                    val actionLabel = UiUtils.stringOf(R.string._menu_tooltip)
                    val context = mode.requireContext()
                    // The three thresholds are lazy, so ThresholdProvider runs only when isOk
                    // reaches the range test. A due date before today short-circuits the || and
                    // none of them is computed.
                    val currentValue = lazy(ThresholdProvider(downPayment, energyTypeGroups, mode))
                    val upperLimit = lazy(ThresholdProvider(downPayment, mode, energyTypeGroups, 1))
                    val lowerLimit = lazy(ThresholdProvider(downPayment, mode, energyTypeGroups, 0))
                    // A null down payment counts as OK. Otherwise the check passes when the due
                    // date lies before today, or when the current value lies strictly inside the
                    // limits. Example: with limits 90 and 110, a value of 100 passes but 110 and
                    // 90 fail.
                    val isOk = if (downPayment != null) {
                        val dueDate = downPayment.dueDate
                        (dueDate != null && UiUtils.isBeforeToday(dueDate)) ||
                            ((currentValue.value as Number).toDouble() < (upperLimit.value as Number).toDouble() &&
                                (currentValue.value as Number).toDouble() > (lowerLimit.value as Number).toDouble())
                    } else {
                        true
                    }

                    val linearLayout = CardStackLayout(context)
                    val cardContent = buildList<View> {
                        if (downPayment == null) {
                            val emptyContext = mode.requireContext()
                            val emptyView = EmptyMessageView(emptyContext)
                            emptyView.setValue(R.string.m2go_down_payments_r004_overview_no_items)
                            add(emptyView)
                        } else {
                            val heroContext = mode.requireContext()
                            val heroView = M2UIHeroView(heroContext)
                            // The hero detail is replaced twice, rendering after each step. The
                            // first copy sets the status icon with the old text, and the second
                            // keeps that icon (read back from detail) while setting the status
                            // text.
                            val iconDrawable = if (isOk) R.drawable.ic_status_good_24dp else R.drawable.ic_status_medium_24dp
                            heroView.detail = HeroElementInfoTextItem(iconDrawable, heroView.detail.infoText)
                            heroView.renderItems()
                            val heroText = if (isOk) {
                                R.string.m2go_down_payments_r012_discount_ok
                            } else {
                                R.string.m2go_down_payments_r012_adjust_discount
                            }
                            heroView.detail = HeroElementInfoTextItem(heroView.detail.infoIcon, heroText)
                            heroView.renderItems()
                            heroView.id = R.id.M2UIHeroView
                            add(heroView)

                            val listContext = mode.requireContext()
                            val simpleList = M2SimpleList(listContext)
                            var listItems: List<ItemModel>
                            if (isOk) {
                                // A passing check shows the fragment's own detail rows. A failing
                                // one shows kind 5 rows for each partial payment, sorted with
                                // ConsumptionComparator(24) and flattened, so each partial yields
                                // one or two rows.
                                listItems = mode.buildDetailItems(downPayment)
                            } else {
                                // A single kind 5 instance serves all partials, capturing the
                                // fragment and the energy type map.
                                val toItems = ScreenActions(5, mode, energyTypeGroups)
                                listItems = (downPayment.partialDownPayments as Iterable<Any?>).asSequence()
                                    .sortedWith(ConsumptionComparator(24))
                                    .flatMap { toItems(it) as Iterable<ItemModel> }
                                    .toList()
                                // The next-report hint is added only for payments that cannot be
                                // changed, shown by a DownPaymentFragment and only when a report date
                                // exists.
                                if (downPayment.isChangable != true && (mode as Any) is DownPaymentFragment) {
                                    val nextReportDate = downPayment.nextChangeDateMin
                                    if (nextReportDate != null) {
                                        val nextReportText = UiUtils.stringOf(R.string.m2go_down_payments_r004_card_next_report_info)
                                        val info = String.format(
                                            nextReportText,
                                            (x_2.p() as ApplicationImpl).getDateFormats().format().format(nextReportDate)
                                        )
                                        listItems = listItems + ItemModel(info, "", R.drawable.ic_info_24, null, null, null)
                                    }
                                }
                            }
                            // The rows use the no-padding item layout. The hero is added before
                            // the list, so the status comes first in the card.
                            simpleList.populate(listItems, false, R.layout.v_m2simple_list_item_view_no_padding, false)
                            simpleList.id = R.id.M2SimpleList
                            add(simpleList)
                        }
                    }

                    // Views go into the stack layout in the order built: either the empty message
                    // alone, or the hero followed by the list.
                    for (view in cardContent) {
                        linearLayout.addView(view)
                    }

                    // ButtonClickListener(5) is wrapped as the card's action callback, the same
                    // wrapping kind 10 uses for its cards.
                    val actionCallback = CardActionCallback(ButtonClickListener(5))
                    val buttons: List<CardActionConfig>
                    val msgTitle: String?
                    if (downPayment != null) {
                        // The card's message is the localized timespan of the down payment.
                        // Without a payment the card has no message and no buttons.
                        val statusText = AbstractDownPaymentFragment.formatTimespan(downPayment, false)
                        val localized = UiUtils.localize(statusText)
                        buttons = buildList {
                            // "Apply recommendation" is offered only when the check is not OK.
                            // "Customize" is always present and enabled only when the payment can be
                            // changed.
                            if (!isOk) {
                                // The apply handler gets the fragment, filter, payment and energy
                                // type map with code 1. The customize handler gets only the
                                // fragment, with code 22.
                                val applyHandler = ClickHandler(mode, customerFilter, downPayment, energyTypeGroups, 1)
                                add(CardActionConfig(null, R.string.m2go_down_payments_r012_button_apply_recommendation, applyHandler))
                            }
                            val customizeHandler = ClickHandler2(mode, 22)
                            // A null isChangable counts as not changeable, so the customize button
                            // is disabled.
                            val changeable = downPayment.isChangable == true
                            add(CardActionConfig(null, R.string.m2go_down_payments_r012_button_customize, customizeHandler, changeable))
                        }
                        msgTitle = localized
                    } else {
                        buttons = emptyList()
                        msgTitle = null
                    }

                    // Card takes only positional arguments. Among them are the formatted title,
                    // the message, the stack layout, the string "DOWN_PAYMENT_CHECK" and the
                    // button list. Neighbouring parameters share types, so a shifted argument can
                    // still compile.
                    val card = Card(
                        headerStyle, headerStyle, true, R.drawable.ic_money_enabled, 0, formatted, null, 0, msgTitle, 1, 0, false,
                        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, actionCallback, null, false, null, 0, false,
                        null, true, false, null, null, true, null, null, linearLayout, "DOWN_PAYMENT_CHECK", false,
                        false, false, false, false, buttons, null, true, 0, 0, 0, false, null, false, actionLabel, false
                    )
                    // propagateFlow is called on the finished card before it goes to the holder,
                    // the same order kind 10 uses for its cards.
                    card.propagateFlow()
                    cardHolder.addCard(card)
                    if (downPaymentRecord.value != null) {
                        (x_2.p() as ApplicationImpl).getDownPaymentRepository()
                    }
                }
                Unit
            }
            9 -> {
                // Kind 9 is the switchMap step for the detail screen. It is keyed by the filter
                // captured first and by the detail group id of the fragment captured second.
                val detailFragmentData = p1 as DetailFragmentData
                val deviceRepo = (x_2.p() as ApplicationImpl).getDownPaymentRepository()
                val filter = `$productType` as CustomerAndLocationFilter
                val customerNumber = filter.customer?.customerNumber
                val locationName = filter.location?.id
                val energyTypeGroup = (`$newPlan` as DownPaymentDetailFragment2).detailGroupId
                // CallbackLambda kind 8 bundles the customer number, location id, repository and
                // group id. downPaymentsSubject is mapped through RxMapper 9 with it, then through
                // RxMapper 16 with a ChartDispatchLambda wrapping the incoming detail data, and
                // that observable is returned.
                val query = CallbackLambda(customerNumber, locationName, deviceRepo, energyTypeGroup, 8)
                val observable = deviceRepo.downPaymentsSubject.map(RxMapper(9, query))
                observable.map(RxMapper(16, ChartDispatchLambda(detailFragmentData, 6)))
            }
            10 -> {
                // Kind 10 rebuilds the detail screen: one total card holding a stepper, an
                // optional last-report row and a hidden itemised list, followed by one card per
                // partial payment.
                val detailFragmentData = p1 as DetailFragmentData
                val cardHolder = (`$productType` as View).findViewById<CardHolder>(R.id.down_payment_detail_list_card_holder)
                if (cardHolder != null) {
                    val fragment = `$newPlan` as DownPaymentDetailFragment2
                    // The fragment's customer number and current payment are overwritten from the
                    // new data on every rebuild.
                    fragment.customerNumber = detailFragmentData.customerNumber
                    cardHolder.clearCards()
                    // Both lists are cleared before the rebuild so their positions line up with
                    // the indices passed to DownPaymentEditAction below.
                    val partialCards = fragment.collapsibleViews
                    partialCards.clear()
                    val partialSumFields = fragment.partialSumFields
                    partialSumFields.clear()
                    val downPaymentDetailState = detailFragmentData.editedDownPayment
                    fragment.currentPayment = downPaymentDetailState?.value
                    val dateFormat = ViewHelpers.getDateFormat(x_2.p() as ApplicationImpl)
                    val context = fragment.requireContext()
                    val linearLayout = CardStackLayout(context)
                    val formNumberField = NumberStepperView(context)
                    formNumberField.mode = SumFieldMode.TOTAL
                    // The edited down payment state must be present. A null one throws here, after
                    // the holder and both lists have already been cleared.
                    val firstPayment = downPaymentDetailState!!.value
                    // The total is the sum of the partial totals. Example: partials 40.0 and 60.5
                    // give 100.5, and no payment or no partials give 0.0.
                    var actualPrice = 0.0
                    val partialDownPayments = firstPayment?.partialDownPayments
                    if (partialDownPayments != null) {
                        for (payment in partialDownPayments) {
                            actualPrice += payment.total
                        }
                    }
                    formNumberField.setValue(actualPrice, false)
                    // upperLimit and lowerLimit act as percentages around the total. Example: a
                    // total of 100 with lower 10 and upper 20 gives bounds 90 and 120. A total of
                    // 95.5 gives ceil(85.95) = 86 and floor(114.6) = 114, so the rounding keeps
                    // both bounds inside the exact range.
                    val discount = (x_2.p() as ApplicationImpl).getDownPaymentRepository().upperLimit
                    val interval = (x_2.p() as ApplicationImpl).getDownPaymentRepository().lowerLimit
                    val minGoal = if (interval != null) Math.ceil(actualPrice - interval * actualPrice / 100) else null
                    val maxGoal = if (discount != null) Math.floor(discount * actualPrice / 100 + actualPrice) else null
                    // A null limit leaves the stepper's own bound untouched instead of setting
                    // one.
                    if (minGoal != null) {
                        formNumberField.minValue = minGoal
                    }
                    if (maxGoal != null) {
                        formNumberField.maxValue = maxGoal
                    }
                    // Range listener codes 0 and 1 belong to the total stepper's minimum and
                    // maximum. The partial steppers below use codes 2 and 3 with their own bounds.
                    formNumberField.minReachedListener = DownPaymentRangeAction(fragment, minGoal, maxGoal, 0)
                    formNumberField.maxReachedListener = DownPaymentRangeAction(fragment, minGoal, maxGoal, 1)
                    // The total stepper cannot be edited directly. Its value change callback still
                    // forwards value and validity to ResultHandler kind 6 with the fragment and
                    // the data.
                    formNumberField.editable = false
                    formNumberField.valueChangedListener = { value, valid -> ResultHandler(6, fragment, detailFragmentData)(value, valid) }
                    fragment.stepper = formNumberField
                    linearLayout.addView(formNumberField)
                    val lastReportInterval = detailFragmentData.lastClosedDownPayment.value
                    if (lastReportInterval != null) {
                        val lastReportTextView = M2SimpleList(context)
                        val template = UiUtils.stringOf(R.string.m2go_down_payments_r005_total_card_last_down_payment)
                        val date = lastReportInterval.dueDate
                        // A last closed payment without a due date is shown with the current date.
                        val text = String.format(template, dateFormat.format(date ?: Date()))
                        lastReportTextView.populate(
                            listOf(ItemModel(text, lastReportInterval.totalFormatted, null, null, null, null)),
                            false,
                            R.layout.v_m2simple_list_item_view_no_padding,
                            false
                        )
                        linearLayout.addView(lastReportTextView)
                    }
                    val list = M2SimpleList(context)
                    // The itemised list is sorted with ConsumptionComparator(27). With no partial
                    // payments it stays unpopulated but is still added to the card.
                    val sortedPayments = firstPayment?.partialDownPayments?.sortedWith(ConsumptionComparator(27))
                    if (sortedPayments != null) {
                        val listItems = sortedPayments.map { payment ->
                            ItemModel(payment.title, payment.totalFormatted, payment.energyType.icon, null, null, null)
                        }
                        list.populate(listItems, false, R.layout.v_m2simple_list_item_view_no_padding, false)
                    }
                    // The itemised list starts hidden; the view mode switch at the end sets
                    // the final state.
                    list.visibility = View.GONE
                    list.id = R.id.M2SimpleList
                    linearLayout.addView(list)
                    val statusDateFormat = ViewHelpers.getDateFormat(x_2.p() as ApplicationImpl)
                    val subtitle = UiUtils.stringOf(R.string.m2go_down_payments_r005_total_card_title)
                    val headerStyle = FragmentType.NOTHING
                    val actionText = UiUtils.stringOf(R.string._menu_tooltip)
                    val period = UiUtils.stringOf(R.string.m2go_down_payments_r005_total_card_status)
                    // The status line uses the current payment's due date, or the current date
                    // when it has none.
                    val payDate = firstPayment?.dueDate ?: Date()
                    val formattedDate = UiUtils.localize(String.format(period, statusDateFormat.format(payDate)))
                    val configPrimary = CardActionCallback(ButtonClickListener(5))
                    // The menu action uses DownPaymentClickListener code 0, and the expand action
                    // on R.id.expand_button uses code 1.
                    val menuConfigs = listOf(CardActionConfig(null, "Menu", DownPaymentClickListener(fragment, 0)))
                    val secondaryActions = listOf(
                        CardActionConfig(R.id.expand_button, R.string.m2go_down_payments_r005_expand, DownPaymentClickListener(fragment, 1))
                    )
                    val totalCard = Card(
                        headerStyle, headerStyle, true, R.drawable.ic_money_enabled, 0, subtitle, null, 0, formattedDate, 2, 0, false,
                        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, configPrimary, null, false, null, 0, false,
                        null, false, false, null, null, true, null, null, linearLayout, null, false, false, false,
                        false, false, secondaryActions, menuConfigs, true, 0, 0, 0, false, null, false, actionText, false
                    )
                    totalCard.propagateFlow()
                    // The view returned by addSimpleCard, not the Card object, becomes the
                    // fragment's rootView.
                    fragment.rootView = cardHolder.addSimpleCard(totalCard)
                    // Current partials are sorted with comparator 25 and matched by position to
                    // the last closed partials sorted with comparator 26. Example: with three
                    // current and two previous partials, the third card has no last-partial row.
                    // The previous list is sorted again for each partial.
                    val sortedPartials = firstPayment?.partialDownPayments?.sortedWith(ConsumptionComparator(25))
                    if (sortedPartials != null) {
                        sortedPartials.forEachIndexed { index, firstPartial ->
                            val secondPartial = lastReportInterval?.partialDownPayments?.sortedWith(ConsumptionComparator(26))?.getOrNull(index)
                            val cardContext = fragment.requireContext()
                            val inner = CardStackLayout(cardContext)
                            val partialField = NumberStepperView(cardContext)
                            partialField.mode = SumFieldMode.PARTIAL
                            // Each partial stepper starts at the partial's total. It gets bounds
                            // from the same percentage formula as the total stepper, applied to
                            // that partial. Example: a partial of 40 with lower 10 and upper 20
                            // gives 36 and 48.
                            partialField.setValue(firstPartial.total, false)
                            val discountPartial = (x_2.p() as ApplicationImpl).getDownPaymentRepository().upperLimit
                            val intervalPartial = (x_2.p() as ApplicationImpl).getDownPaymentRepository().lowerLimit
                            val partialPrice = firstPartial.total
                            val minGoalPartial = if (intervalPartial != null) {
                                Math.ceil(partialPrice - intervalPartial * partialPrice / 100)
                            } else {
                                null
                            }
                            val maxGoalPartial = if (discountPartial != null) {
                                Math.floor(discountPartial * partialPrice / 100 + partialPrice)
                            } else {
                                null
                            }
                            if (minGoalPartial != null) {
                                partialField.minValue = minGoalPartial
                            }
                            if (maxGoalPartial != null) {
                                partialField.maxValue = maxGoalPartial
                            }
                            partialField.minReachedListener = DownPaymentRangeAction(fragment, minGoalPartial, maxGoalPartial, 2)
                            partialField.maxReachedListener = DownPaymentRangeAction(fragment, minGoalPartial, maxGoalPartial, 3)
                            // The M2SumView id is what lets the sum field be found again inside
                            // the added card below.
                            partialField.id = R.id.M2SumView
                            // compact is set before updateLayout, so the layout is recomputed in
                            // the compact form.
                            partialField.compact = true
                            partialField.updateLayout()
                            inner.addView(partialField)
                            if (secondPartial != null) {
                                val extraTextView = M2SimpleList(cardContext)
                                val extraTemplate = UiUtils.stringOf(R.string.m2go_down_payments_r005_total_card_last_partial_down_payment)
                                val partialText = String.format(extraTemplate, UiUtils.textOf(secondPartial.energyType.text))
                                extraTextView.populate(
                                    listOf(ItemModel(partialText, secondPartial.totalFormatted, null, null, null, null)),
                                    false,
                                    R.layout.v_m2simple_list_item_view_no_padding,
                                    false
                                )
                                extraTextView.id = R.id.M2SimpleList
                                inner.addView(extraTextView)
                            }
                            val cardTitle = firstPartial.title
                            val layoutMode = FragmentType.NOTHING
                            val partialActionText = UiUtils.stringOf(R.string._menu_tooltip)
                            val icon = firstPartial.energyType.icon
                            val partialActionPos = CardActionCallback(ButtonClickListener(5))
                            // The partial's id is passed in the slot where the total card passes
                            // null.
                            val partialId = firstPartial.id
                            val partialCard = Card(
                                layoutMode, layoutMode, true, icon, 0, cardTitle, null, 0, null, 1, 0, false,
                                null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, partialActionPos, null, false,
                                null, 0, false, null, true, false, null, null, true, null, null, inner,
                                partialId, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                                null, false, partialActionText, false
                            )
                            partialCard.propagateFlow()
                            val addedView = cardHolder.addSimpleCard(partialCard)
                            // The sum field is looked up in the view returned by addSimpleCard, so
                            // listeners attach to the view actually shown. Cards without it are
                            // still kept in partialCards.
                            val sumView = addedView.findViewById<NumberStepperView>(R.id.M2SumView)
                            if (sumView != null) {
                                // The index is the partial's position in the comparator 25 order.
                                sumView.valueChangedListener = DownPaymentEditAction(fragment, firstPartial, detailFragmentData, index)
                                partialSumFields.add(sumView)
                            }
                            // Every partial card view is added to partialCards, whether or not a
                            // sum field was found in it.
                            partialCards.add(addedView)
                        }
                    }
                    // The mode switch runs last, once the total card and all partial cards are in
                    // the holder and both lists are filled. The mode comes from a static getter on
                    // DownPaymentDetailFragment2, not from this fragment instance.
                    if (DownPaymentDetailFragment2.getViewMode() == ViewMode.Extended) {
                        fragment.switchToExtendedMode()
                    } else {
                        fragment.switchToSimpleMode()
                    }
                }
                Unit
            }
            11 -> {
                // With neither an error code nor a message, only an unsuccessful result shows the
                // generic error, and a successful one does nothing. Any error goes to the branch
                // below.
                val changeResult = p1 as GeneralState?
                val error = changeResult?.error?.errorCode
                // Kind 11 handles the result of a down payment change. The fragment is captured
                // first and a BooleanRef second; the BooleanRef is shared with whoever built this
                // instance and is set to true once an error is shown.
                val fragment: M2GoBaseFragment = `$productType` as AbstractDownPaymentFragment
                val handled = `$newPlan` as Ref.BooleanRef
                // Example: a result with a message but no code still reaches the handling below,
                // as does any result carrying a code.
                if (error == null) {
                    val errorMessage = changeResult?.error?.errorMessage
                    if (errorMessage == null) {
                        if (changeResult != null && !changeResult.successful) {
                            handled.element = true
                            fragment.handleError(null)
                        }
                        return Unit
                    }
                }
                ConnectionMonitor.listeners
                // Offline errors get a connection dialog instead of the error message. Every error
                // path marks the flag as handled.
                if (!AppExtensions.connectionMonitor().isOnline) {
                    // Offline, the connection error dialog is shown with an empty dismiss action.
                    fragment.showInfoDialog(
                        R.string.m2go_down_payments_r007_connection_error_title,
                        UiUtils.stringOf(R.string.m2go_down_payments_r007_connection_error_text)
                    ) {}
                } else {
                    // Online, the result's error object itself is passed to handleError.
                    fragment.handleError(null, changeResult?.error)
                }
                handled.element = true
                Unit
            }
            // Kind 12 expects a Pair whose second value maps group keys to down payments. The
            // first value is not read.
            12 -> showDownPaymentGroups(p1)
            // Kind 13 completes the captured PendingSelection with the captured value, ignoring
            // the invoke argument.
            13 -> {
                (`$newPlan` as PendingSelection).complete(`$productType`)
                Unit
            }
            14 -> {
                // Kind 14 logs one analytics event named by the captured string, with the energy
                // type's reportId under "type". A null name logs nothing.
                val eventName = `$productType` as String?
                if (eventName != null) {
                    val id = (`$newPlan` as EnergyType).reportId
                    AnalyticsEvent(eventName, Pair("type", id)).log()
                }
                Unit
            }
            15 -> {
                val eventName = `$productType` as String?
                if (eventName != null) {
                    // Same event as kind 14, with the energy type taken from the PartialUpdate.
                    val reportId = (`$newPlan` as PartialUpdate).energyType.reportId
                    AnalyticsEvent(eventName, Pair("type", reportId)).log()
                }
                Unit
            }
            // Kind 16 expects a list of byte arrays that together form one image.
            16 -> decodeRotatedBitmap(p1)
            17 -> {
                // Kind 17 converts a Firestore snapshot into cards and completes the captured
                // emitter exactly once on either path.
                val snapshot = p1 as DocumentSnapshot?
                val emitter = `$productType` as SingleEmitter<Any?>
                if (snapshot != null) {
                    val cards = ArrayList<Any?>()
                    // A missing "cards" field, or one that is not an ArrayList, yields an empty
                    // list, as does a null snapshot. Each element must be a HashMap for fromMap.
                    val cardsValue = snapshot.data?.get("cards")
                    val cardMaps = cardsValue as? ArrayList<*>
                    if (cardMaps != null) {
                        for (map in cardMaps) {
                            cards.add((`$newPlan` as BaseRepository<*>).fromMap(map as HashMap<String, Any?>))
                        }
                    }
                    emitter.onSuccess(cards)
                } else {
                    emitter.onSuccess(emptyList<Any?>())
                }
                Unit
            }
            18 -> onDateSelected(p1)
            19 -> buildInputFields(p1)
            20 -> updateHomeView(p1)
            21 -> onLoadError(p1)
            22 -> storeCredentialsWithCipher(p1)
            23 -> storeCredentialsWithCipherAlt(p1)
            24 -> onRegistrationFieldSelected(p1)
            else -> updateVisibilityAndBind(p1)
        }
    }

    /**
     * Kind 12 rebuilds the remind screen's overview cards. An empty map gives one overview card
     * with an empty key. Otherwise there is one card per group, sorted with comparator 29 and
     * numbered from 1 only when there are two or more groups. Example: groups A and B get 1 and 2,
     * and a single group gets null.
     */
    private fun showDownPaymentGroups(data: Any?) {
        val pair = data as Pair<*, *>
        val cardHolder = (`$productType` as View).findViewById<CardHolder>(R.id.down_payment_group_list_card_holder)
        if (cardHolder != null) {
            val groups = pair.second as Map<*, *>
            val fragment = `$newPlan` as DownPaymentRemindFragment
            cardHolder.clearCards()
            if (groups.keys.isEmpty()) {
                cardHolder.addCard(fragment.buildOverviewCard("", null, null))
            } else {
                groups.entries.sortedWith(ConsumptionComparator(29)).forEachIndexed { index, entry ->
                    val number = if (groups.keys.size > 1) index + 1 else null
                    cardHolder.addCard(fragment.buildOverviewCard(entry.key as String, entry.value as DownPayment?, number))
                }
            }
            (x_2.p() as ApplicationImpl).getDownPaymentRepository()
            val hasGroups = (pair.second as Map<*, *>).isNotEmpty()
            val context = fragment.requireContext()
            val activity = fragment.requireActivity()
            // setupRemindCard runs after the overview cards, with a flag telling whether any group
            // exists.
            UiHelper.setupRemindCard(fragment, context, activity, cardHolder, hasGroups)
            if (!(pair.second as Map<*, *>).keys.isEmpty()) {
                (x_2.p() as ApplicationImpl).getDownPaymentRepository()
            }
        }
    }

    /**
     * Reached for any kind without its own branch; it fills the connected users list. Each
     * customer becomes a ConnectedUserItem whose click handler is ClickItem kind 4, holding that
     * customer and the fragment.
     */
    private fun updateVisibilityAndBind(it: Any?) {
        val userData = it as UserData
        val session = `$productType` as ConnectedUsersFragment
        val buf = session.adapter
        if (buf != null) {
            // With no adapter nothing is bound, and the title count falls back to 0.
            buf.items = userData.customers.map { item ->
                ConnectedUserItem(item.customerNumber, item.fullName, ClickItem(4, item, session))
            }
        }
        val root = `$newPlan` as View
        root.findViewById<TextView>(R.id.users_title)?.let { view ->
            val formatTitle = UiUtils.stringOf(R.string.m2go_user_data_r004_4_users_title)
            val count = session.adapter?.items?.size ?: 0
            // Example: three customers fill the title template with 3.
            view.text = String.format(formatTitle, Integer.valueOf(count))
        }
        val adapter = session.adapter
        if (adapter != null) {
            val items = adapter.items
            // Only an adapter with an empty item list shows the no-users text. A missing adapter
            // or null items leave the list visible.
            if (items != null && items.size == 0) {
                root.findViewById<RecyclerView>(R.id.users)?.visibility = View.GONE
                root.findViewById<TextView>(R.id.no_users)?.visibility = View.VISIBLE
                return
            }
        }
        root.findViewById<RecyclerView>(R.id.users)?.visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.no_users)?.visibility = View.GONE
    }

    /**
     * Kind 16 joins the chunks into one array, decodes it and rotates it to its EXIF orientation
     * before showing it in the ImageView captured second. The first captured value only has to
     * cast to ImageViewerFragment.
     */
    private fun decodeRotatedBitmap(data: Any?) {
        val entry = data as List<ByteArray>
        `$productType` as ImageViewerFragment
        var longArray = ByteArray(0)
        for (element in entry) {
            // Each += copies into a new array, so n chunks cost n copies of the growing buffer.
            longArray += element
        }
        val bitmap = BitmapFactory.decodeByteArray(longArray, 0, longArray.size)
        val byteArrayInputStream = ByteArrayInputStream(longArray)
        val exifInterface = ExifInterface(byteArrayInputStream)
        // EXIF orientations 3, 6 and 8 are rotations by 180, 90 and 270 degrees. A missing tag
        // reads as 0, and mirrored orientations fall to 0 and are shown unrotated.
        val rotationDegrees = when (exifInterface.getAttributeInt("Orientation", 0)) {
            3 -> 180f
            6 -> 90f
            8 -> 270f
            else -> 0f
        }
        // The stream is closed once the tag has been read. It wraps the same bytes the bitmap was
        // decoded from.
        byteArrayInputStream.close()
        val imageView = `$newPlan` as ImageView
        if (rotationDegrees != 0f) {
            val matrix = Matrix()
            matrix.postRotate(rotationDegrees)
            // When a rotation applies, a rotated copy is made with filtering on, and width and
            // height swap for 90 and 270.
            imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Kind 18 formats the chosen date with the app date format into the captured input field. The
     * optional callback captured second then receives the Date itself.
     */
    private fun onDateSelected(dateValue: Any?) {
        val currentDate = dateValue as Date
        val dateLabel = (x_2.p() as ApplicationImpl).getDateFormats().format().format(currentDate)
        (`$productType` as BaseInputView).value = dateLabel
        (`$newPlan` as ((Any?) -> Any?)?)?.invoke(currentDate)
    }

    /**
     * Kind 19 fills a row LinearLayout with the captured input row items. Any other argument type
     * does nothing.
     */
    private fun buildInputFields(inputViews: Any?) {
        if (inputViews is LinearLayout) {
            val offset = (`$productType` as FirstTimeSetupFragment).contentPadding
            val paddingLeft = if (offset != null) {
                // The content padding is subtracted from 16dp, clamped at 0. Example: 16dp = 48px
                // with a 20px padding gives 28px, and a 60px padding gives 0. Without a padding, 6dp
                // is used.
                Math.max(UiUtils.dpToPx(16) - offset.toInt(), 0)
            } else {
                UiUtils.dpToPx(6)
            }
            if (paddingLeft >= 0) {
                inputViews.setPadding(paddingLeft, inputViews.paddingTop, paddingLeft, inputViews.paddingBottom)
            }
            // Fields are built in array order. The first loses its container's left padding and
            // the last its right padding, so a single field loses both.
            val rowItems = `$newPlan` as Array<InputFieldRowItem>
            var index = 0
            for (inputRowItem in rowItems) {
                val nextIndex = index + 1
                val view = inputRowItem.builder.createField(inputViews.context)
                if (index == 0) {
                    view.findViewById<FrameLayout>(R.id.input_field_container)?.let {
                        it.setPadding(0, it.paddingTop, it.paddingRight, it.paddingBottom)
                    }
                }
                if (nextIndex == rowItems.size) {
                    view.findViewById<FrameLayout>(R.id.input_field_container)?.let {
                        it.setPadding(it.paddingLeft, it.paddingTop, 0, it.paddingBottom)
                    }
                }
                // Width 0 with a weight makes the fields share the row according to gravity, and a
                // height of -1 is MATCH_PARENT. Example: gravities 1, 2 and 1 split the width left
                // after margins 1:2:1.
                val layoutParams = LinearLayout.LayoutParams(0, -1)
                val leftMargin = inputRowItem.marginLeft ?: 0
                val rightMargin = inputRowItem.marginRight ?: 0
                layoutParams.setMargins(leftMargin, 0, rightMargin, 0)
                layoutParams.weight = inputRowItem.gravity.toFloat()
                view.layoutParams = layoutParams
                inputViews.addView(view)
                index = nextIndex
            }
        }
    }

    /**
     * Kind 20 renders the home header from HomeState, then sets the bottom navigation and the
     * pager page. Header cases are checked in order: offline, maintenance, logged out, and finally
     * the logged-in greeting, which a null user also reaches with an empty name.
     */
    private fun updateHomeView(it: Any?) {
        val uiState = it as HomeState
        val userView = (`$productType` as View).findViewById<UserView>(R.id.user_view)
        val screen = `$newPlan` as HomeFragment
        val activity = screen.activity as MainActivityBase
        val online = uiState.connectionState == ConnectionState.ONLINE
        // The share icon may show only when the session's sync mode is not NONE. The 0 and 8 used
        // below are View.VISIBLE and View.GONE.
        val downPaymentAllowed = (x_2.p() as ApplicationImpl).getCustomerSessionManager().syncMode != SyncMode.NONE
        userView.activityRef = activity
        // Invisible rather than gone, so the icon keeps its space.
        userView.findViewById<ImageView>(R.id.share).visibility = View.INVISIBLE
        // Any click listener left on the profile image is removed before the new state is applied.
        userView.findViewById<ImageView>(R.id.profile_image).setOnClickListener(null)
        val user = uiState.user
        if (!online) {
            userView.findViewById<TextView>(R.id.greeting)?.visibility = View.GONE
            userView.findViewById<TextView>(R.id.message)?.text = UiUtils.textOf(R.string.m2go_structure_r013_1_offline_message)
            userView.findViewById<TextView>(R.id.login)?.visibility = View.GONE
            // While offline, a logged-in user's profile image still loads, and a logged-out user
            // gets none.
            if (user != null && user.loggedIn) {
                userView.loadProfileImage(activity, user, screen)
            }
        } else {
            val maintenance = uiState.maintenance
            if (maintenance != null && maintenance.isMaintenance) {
                userView.findViewById<TextView>(R.id.greeting)?.visibility = View.VISIBLE
                userView.findViewById<TextView>(R.id.greeting)?.text = UiUtils.textOf(R.string.m2go_maintenance_title)
                userView.findViewById<TextView>(R.id.login)?.visibility = View.GONE
                if (user != null && user.loggedIn) {
                    userView.findViewById<View>(R.id.share).visibility = if (downPaymentAllowed) 0 else 8
                }
                val start = maintenance.startDate
                val end = maintenance.endDate
                // The dated message is filled with start and end only when both are set. Otherwise
                // the message without dates is shown.
                if (start != null && end != null) {
                    userView.findViewById<TextView>(R.id.message)?.let { messageView ->
                        val formatString = UiUtils.stringOf(R.string.m2go_maintenance_message)
                        val from = (x_2.p() as ApplicationImpl).getDateFormats().format().format(start)
                        val until = (x_2.p() as ApplicationImpl).getDateFormats().format().format(end)
                        messageView.text = String.format(formatString, from, until)
                    }
                } else {
                    userView.findViewById<TextView>(R.id.message)?.text = UiUtils.textOf(R.string.m2go_maintenance_no_dates_message)
                }
            } else if (user != null && !user.loggedIn) {
                userView.findViewById<TextView>(R.id.greeting)?.visibility = View.GONE
                userView.findViewById<TextView>(R.id.message)?.text = UiUtils.textOf(R.string.m2go_structure_r013_1_logged_out_message)
                userView.findViewById<TextView>(R.id.login)?.visibility = View.VISIBLE
            } else {
                userView.findViewById<View>(R.id.share).visibility = if (downPaymentAllowed) 0 else 8
                userView.findViewById<TextView>(R.id.greeting)?.visibility = View.VISIBLE
                userView.findViewById<TextView>(R.id.login)?.visibility = View.GONE
                userView.findViewById<TextView>(R.id.greeting)?.let { greetingView ->
                    val userName = user?.primaryCustomer?.fullName ?: ""
                    // The greeting follows the local hour: morning before 11, day from 11 to 16,
                    // evening from 17. Example: 10:59 gives morning, 11:00 day and 17:00 evening.
                    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    greetingView.text = when {
                        hour < 11 -> UiUtils.textOf(R.string.m2go_structure_r013_1_user_greeting_morning) + " " + userName
                        hour < 17 -> UiUtils.textOf(R.string.m2go_structure_r013_1_user_greeting_day) + " " + userName
                        else -> UiUtils.textOf(R.string.m2go_structure_r013_1_user_greeting_evening) + " " + userName
                    }
                }
                userView.findViewById<TextView>(R.id.message)?.text = UiUtils.textOf(R.string.m2go_structure_r013_1_logged_in_message)
                userView.loadProfileImage(activity, user, screen)
            }
        }
        // The activity's options menu is rebuilt after every header update.
        screen.activity?.invalidateOptionsMenu()
        // Only a logged-in user whose connection monitor is ONLINE gets the first navigation item
        // enabled and the saved page restored. Page 0 selects the post box, 2 the supplier area
        // and anything else the tiles.
        if (user != null && user.loggedIn) {
            ConnectionMonitor.listeners
            if (AppExtensions.connectionMonitor().state == ConnectionState.ONLINE) {
                screen.navigationBar?.menu?.getItem(0)?.setEnabled(true)
                val navigationBar = screen.navigationBar
                if (navigationBar != null) {
                    navigationBar.selectedItemId = when (HomeFragment.selectedPage) {
                        0 -> R.id.home_post_box
                        2 -> R.id.home_supplier_area
                        else -> R.id.home_tiles
                    }
                }
                // The saved page is applied when the pager has no adapter or an adapter with
                // exactly one item. With any other item count the method returns without touching
                // the pager.
                if (screen.viewPager?.adapter != null) {
                    val viewPager = screen.viewPager ?: return
                    val adapter = viewPager.adapter
                    if (adapter == null || adapter.itemCount != 1) {
                        return
                    }
                }
                screen.viewPager?.setCurrentItem(HomeFragment.selectedPage)
                screen.viewPager?.registerOnPageChangeCallback(PageChangeListener())
                return
            }
        }
        // Otherwise the first item is disabled, tiles are selected and the pager moves to page 1,
        // unless its adapter has at most one item. The fallback count applies only when the
        // adapter disappears between the two reads.
        screen.navigationBar?.menu?.getItem(0)?.setEnabled(false)
        screen.navigationBar?.selectedItemId = R.id.home_tiles
        if (screen.viewPager?.adapter != null) {
            val itemCount = screen.viewPager?.adapter?.itemCount ?: 20
            if (itemCount <= 1) {
                return
            }
        }
        screen.viewPager?.setCurrentItem(1)
    }

    /**
     * Kind 21 runs on a load failure. The argument must be an IOException, and the pending request
     * is released while holding the shared connection's lock.
     */
    private fun onLoadError(errorData: Any?) {
        val exception: IOException = errorData as IOException
        val connection = `$productType` as SharedConnection
        val request = `$newPlan` as PendingRequest
        synchronized(connection) {
            request.release()
        }
    }

    /**
     * Kind 22 runs after a password change, with the cipher from the prompt. The stored auto-login
     * is decrypted with the cipher captured second, then saved again with the same login, the new
     * password and the new cipher. postAction runs only when decryption returned credentials.
     */
    private fun storeCredentialsWithCipher(cipher: Any?) {
        val secretKey = cipher as Cipher?
        val manager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        val fragment = `$productType` as ChangePasswordFragment
        val context = fragment.requireContext()
        val credentials = manager.decryptAutoLogin(context, `$newPlan` as Cipher?)
        if (credentials != null) {
            val pm = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val saveContext = fragment.requireContext()
            // The new password field must exist here, or the !! throws before anything is saved.
            val newPassword = fragment.newPasswordField!!.value
            pm.saveAutoLogin(saveContext, LoginCredentials(credentials.login, newPassword), secretKey)
            fragment.postAction()
        }
    }

    /**
     * Kind 23 mirrors kind 22 for a username change: the login from the username field replaces
     * the stored one, and the decrypted password is kept.
     */
    private fun storeCredentialsWithCipherAlt(cipher: Any?) {
        val secretKey = cipher as Cipher?
        val manager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        val fragment = `$productType` as ChangeUsernameFragment
        val context = fragment.requireContext()
        val credentials = manager.decryptAutoLogin(context, `$newPlan` as Cipher?)
        if (credentials != null) {
            val pm = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val saveContext = fragment.requireContext()
            val newLogin = fragment.getUserNameField()!!.value
            pm.saveAutoLogin(saveContext, LoginCredentials(newLogin, credentials.password), secretKey)
            fragment.postAction()
        }
    }

    /**
     * Kind 24 maps a choice index to a label from the captured list and compares it with three
     * localized strings. A label that matches none of them changes nothing.
     */
    private fun onRegistrationFieldSelected(choiceValue: Any?) {
        // An index outside the captured list throws IndexOutOfBoundsException.
        val index = (choiceValue as Number).toInt()
        val displayValue = (`$productType` as List<*>)[index] as String
        val dataFrag = `$newPlan` as M2GoEditFragmentFactory
        when {
            // Each branch marks the chosen field valid, hides the other two and sets the matching
            // registration type. It does nothing when the builder's screen is not a
            // CustomerDataFragment2.
            displayValue == UiUtils.textOf(R.string.m2go_user_data_r005_1_meter_number) -> {
                val currentFrag = dataFrag.fragment as? CustomerDataFragment2
                if (currentFrag != null) {
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_meter_number) as TextInputView?)?.setVisible(true)
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_bill_number) as TextInputView?)?.visibility = View.GONE
                    currentFrag.getBirthdateField()?.visibility = View.GONE
                    currentFrag.registrationType = RegistrationType.REGISTRATION_WITH_METER_NUMBER
                }
            }
            displayValue == UiUtils.textOf(R.string.m2go_user_data_r005_1_bill_number) -> {
                val currentFrag = dataFrag.fragment as? CustomerDataFragment2
                if (currentFrag != null) {
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_meter_number) as TextInputView?)?.visibility = View.GONE
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_bill_number) as TextInputView?)?.setVisible(true)
                    currentFrag.getBirthdateField()?.visibility = View.GONE
                    currentFrag.registrationType = RegistrationType.REGISTRATION_WITH_BILL_NUMBER
                }
            }
            displayValue == UiUtils.textOf(R.string.m2go_user_data_r005_1_birthday) -> {
                val currentFrag = dataFrag.fragment as? CustomerDataFragment2
                if (currentFrag != null) {
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_meter_number) as TextInputView?)?.visibility = View.GONE
                    (currentFrag.findCachedViewById(R.id.m2go_user_data_r005_1_bill_number) as TextInputView?)?.visibility = View.GONE
                    currentFrag.getBirthdateField()?.setVisible(true)
                    currentFrag.registrationType = RegistrationType.REGISTRATION_WITH_BIRTHDATE
                }
            }
        }
    }
}
