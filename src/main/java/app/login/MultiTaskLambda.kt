/*
 * Runs one of many separate UI actions, chosen by the caseIndex fixed at construction, against a
 * target object that each branch casts to the type it needs. The branches cover the login,
 * password-reset and registration forms, a paid-mark toggle, a spinner dialog, postbox filters,
 * progress bars, the analytics tag table, stored auto-login data and the home screen tiles, which
 * buildHomeCards assembles for one branch. Network branches share one pattern: build an Rx chain,
 * call applySchedulers, subscribe with callback adapters and add the resulting disposable to the
 * fragment's disposables. The return value depends on the branch: Unit, null when the expected
 * fragment is absent, or a value such as certificates, a tag map, a card list or a Bundle.
 */
package app.login

import app.prefs.UiUtils
import app.meter3.ConsumerAdapter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.login.ResultMapper as FunctionAdapter
import app.auth.LoginCredentials
import app.account.RegistrationResultHandler
import app.auth.ResponseMapper
import app.analytics.AnalyticsTag
import app.analytics.FlowTagMap
import app.cards.Card
import app.cards.CardAction
import app.cards.ParentCardSection
import app.clicks.ItemModel
import app.list.M2GoBaseFragment
import app.core.BaseApplication
import app.core.MainActivity
import app.customer2.Customer
import app.meter.wiring.PaidMarkRecord
import app.dialog.AlertDialogFragment
import app.ui.ActivityHelper
import app.faq.FaqType as FaqFeature
import app.faq.FragmentFeature as FaqType
import ui.form.EmailInputView
import ui.form.PasswordInputField
import app.jaltanex.ErrorButtonHandler
import app.jaltanex.InvoiceAction
import app.jaltanex.JaltaNexFragment
import app.log.Logger2 as Logger
import app.list.CustomerFeature as FragmentType
import app.list.FragmentId as M2GoFragmentId
import app.meter.ErrorConsumer
import app.meter3.MeterHistoryFragment
import app.ui3.BaseDialogFragment
import app.ui3.BaseFragment
import app.ui3.AppFeature as CoreFeature
import app.ui3.AppPrecondition as FragmentFlag
import app.ui3.FragmentType as FragmentId
import app.ui3.AppPrecondition as NavigationFlag
import okhttp3.internal.connection.RealConnection
import app.downpayment2.DownPaymentDetailFragment
import app.ui3.DataStore
import app.postbox.PostboxListFragment
import app.postbox2.PostboxRepository as PostboxFilterServiceImpl
import registration.RegistrationStep6Fragment
import app.security.UiHelpers
import app.session.SessionController
import app.spinner.SpinnerClickListener
import app.database.DaoCallable as DatabaseCallable
import app.analytics.AnalyticsBase
import app.userdata.BillingAddressFragment
import app.userdata.PasswordChangeFragment
import app.userdata.UserNameFragment
import app.util.applySchedulers
import app.util.localize
import app.invoice3.entity.ConsumptionEntry as WalletInvoice
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import de.daldetra.android.meinsws.master.R
import io.reactivex.Completable
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Function object whose invoke() runs one of several UI actions, chosen by caseIndex.
class MultiTaskLambda(
    @JvmField val target: Any,
    @JvmField val caseIndex: Int)
    : Lambda<Any?>(0), Function0<Any?> {

    // Builds the home screen tiles; the developer playground tile is only added outside release builds.
    private fun buildHomeCards(): ArrayList<Card> {
        // The target must be the main activity (a MainActivityImpl), or one of these casts throws.
        // The tiles belong to its main screen.
        val fragment = target as MainActivity
        // fragment and mainActivity are the same object seen through two types; both casts must
        // succeed. The parent id read here becomes the screen id for every top-level section
        // below.
        val mainActivity = fragment as MainActivityImpl
        // The ItemModel singleton supplies the decorator that each top-level section is passed
        // through before it becomes a Card.
        val itemModel = ItemModel.instance
        val parentId = mainActivity.mainScreenId
        // Meter-Reading Card
        val meterReadingCard = ParentCardSection(R.string.m2go_structure_r013_2_meter_reading_cards_title, parentId)
        // Each top-level section follows the same order: title and screen id in the constructor,
        // then tile id, enabled and disabled drawables, a default CardAction and the feature
        // passed to setSwipeMode. Next comes the decorator, and toCard is called last.
        meterReadingCard.parentId = M2GoFragmentId.HS_HOME_METER_READING_TILE
        // columnCount takes the enabled drawable and position takes the disabled one. The same
        // pairing holds for every section here, so a new tile has to fill both fields in that
        // order.
        meterReadingCard.columnCount = R.drawable.ic_homescreen_meterreading_enabled
        meterReadingCard.position = R.drawable.ic_homescreen_meterreading_disabled
        // A CardAction built with no arguments. The service and ektiv sections instead build
        // theirs with navigateToChildren, because they hold child cards.
        meterReadingCard.extra = CardAction()
        meterReadingCard.setSwipeMode(FragmentType.METER_READING)
        // The decorator is fetched once and reused for every section, so all sections go through
        // the same instance.
        val decorator = itemModel.cardDecorator
        decorator.invoke(meterReadingCard)
        // toCard is called only after the decorator ran, so anything the decorator set is part of
        // the resulting tile.
        val meterReading = meterReadingCard.toCard()
        // Payment Card
        val paymentCard = ParentCardSection(R.string.m2go_structure_r013_2_payment_cards_title, parentId)
        paymentCard.parentId = M2GoFragmentId.HS_HOME_PAYMENT_TILE
        paymentCard.columnCount = R.drawable.ic_homescreen_reduction_enabled
        paymentCard.position = R.drawable.ic_homescreen_reduction_disabled
        paymentCard.extra = CardAction()
        paymentCard.setSwipeMode(FragmentType.DOWN_PAYMENT)
        decorator.invoke(paymentCard)
        val payment = paymentCard.toCard()
        // Contracts Card
        val contractsCard = ParentCardSection(R.string.m2go_structure_r013_2_contracts_cards_title, parentId)
        contractsCard.parentId = M2GoFragmentId.HS_HOME_CONTRACTS_TILE
        contractsCard.columnCount = R.drawable.ic_homescreen_contracts_enabled
        contractsCard.position = R.drawable.ic_homescreen_contracts_disabled
        contractsCard.extra = CardAction()
        contractsCard.setSwipeMode(FragmentType.CONTRACTS)
        decorator.invoke(contractsCard)
        val contracts = contractsCard.toCard()
        // Invoices Card
        val invoicesCard = ParentCardSection(R.string.m2go_structure_r013_2_invoices_cards_title, parentId)
        invoicesCard.parentId = M2GoFragmentId.HS_HOME_INVOICES_TILE
        invoicesCard.columnCount = R.drawable.ic_homescreen_invoice_enabled
        invoicesCard.position = R.drawable.ic_homescreen_invoice_disabled
        invoicesCard.extra = CardAction()
        invoicesCard.setSwipeMode(FragmentType.INVOICES)
        decorator.invoke(invoicesCard)
        val invoices = invoicesCard.toCard()
        // Consumption Card
        val consumptionCard = ParentCardSection(R.string.m2go_structure_r013_2_consumption_cards_title, parentId)
        consumptionCard.parentId = M2GoFragmentId.HS_HOME_CONSUMPTION_TILE
        consumptionCard.columnCount = R.drawable.ic_homescreen_consumption_enabled
        consumptionCard.position = R.drawable.ic_homescreen_consumption_disabled
        consumptionCard.extra = CardAction()
        consumptionCard.setSwipeMode(FragmentType.CONSUMPTION)
        decorator.invoke(consumptionCard)
        val consumption = consumptionCard.toCard()
        // Edit-User-Data Card
        val editUserDataCard = ParentCardSection(R.string.m2go_structure_r013_2_edit_user_data_cards_title, parentId)
        editUserDataCard.parentId = M2GoFragmentId.HS_HOME_EDIT_USER_DATA_TILE
        editUserDataCard.columnCount = R.drawable.ic_homescreen_account_enabled
        editUserDataCard.position = R.drawable.ic_homescreen_account_disabled
        editUserDataCard.extra = CardAction()
        // Here the decorator runs before setSwipeMode, while the other tiles call setSwipeMode
        // first. Whatever the decorator reads of the swipe mode therefore differs for this tile.
        decorator.invoke(editUserDataCard)
        editUserDataCard.setSwipeMode(FragmentType.EDIT_USER_DATA)
        val editUserData = editUserDataCard.toCard()
        // Via-Cash-Wallet Card
        val jaltaNexCard = ParentCardSection(R.string.m2go_structure_r013_2_via_cash_wallet_cards_title, parentId)
        jaltaNexCard.parentId = M2GoFragmentId.HS_HOME_VIA_CASH_WALLET_TILE
        jaltaNexCard.columnCount = R.drawable.ic_homescreen_jaltanex_enabled
        jaltaNexCard.position = R.drawable.ic_homescreen_jaltanex_disabled
        jaltaNexCard.extra = CardAction()
        jaltaNexCard.setSwipeMode(FragmentType.VIA_CASH_WALLET)
        decorator.invoke(jaltaNexCard)
        val jaltaNex = jaltaNexCard.toCard()
        // Service Card
        val serviceCard = ParentCardSection(R.string.m2go_structure_service_cards_title, parentId)
        // The service tile's id comes from the FragmentFeature enum (imported as FaqType), not
        // from M2GoFragmentId like the tiles above.
        serviceCard.parentId = FaqType.FRAGMENT_SBK_SERVICE
        serviceCard.columnCount = R.drawable.ic_service_enabled
        serviceCard.position = R.drawable.ic_service_disabled
        // NOTHING fills both id slots (the first two constructor arguments) of every child card
        // built directly with Card. Only the developer card passes a real id and parent id there.
        val noParent = FragmentId.NOTHING
        // The application holder supplies string resources here and, further down, the build type
        // check.
        val environment = BaseApplication.appHolder
        // Titles are read with getString and then localized. Tooltips go straight to localize with
        // the resource id.
        val magazineTitle = localize(environment.getString(R.string.m2go_structure_customer_magazine_cards_title))
        val magazineTooltip = localize(R.string._menu_tooltip)
        // The URL comes from a localized string resource, so each language can point to its own
        // page.
        val magazineUri = Uri.parse(localize(R.string.m2go_customer_magazine_url))
        // A card that carries openUrl in its action opens that address. The FAQ children below use
        // an empty action and a FaqFeature instead.
        val magazineAction = CardAction(openUrl = magazineUri)
        val onlineFlag = FragmentFlag.NEED_STATE_ONLINE
        // The NEED_STATE_ONLINE value goes into the flags slot (the nineteenth argument) of each
        // URL card. The developer card puts its flag value one slot later.
        val magazineFlags = onlineFlag.toInt()
        // Positional Card construction: the slot where the FAQ cards pass their FaqFeature is null
        // here, and the second-to-last argument is false for every card except the developer card.
        val magazineCard = Card(
            noParent, noParent, true, R.drawable.ic_service_kundenmagazin_enabled,
            R.drawable.ic_service_kundenmagazin_disabled, magazineTitle, null, 0, null, 1, 0, false, null, null, 0, false,
            false, 0, magazineFlags, 0, 0, 0, null, null, magazineAction, null, true, null, 0, false, null, false, false, null,
            null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false, null,
            false, magazineTooltip, true
        )
        // propagateFlow is called on each card built directly, before it is attached to a parent
        // or to the result list.
        magazineCard.propagateFlow()
        // Top-level sections pass true as the second argument to setChildren. The e-bikes and
        // e-mobility sub-sections call it with the children alone.
        serviceCard.setChildren(arrayListOf(magazineCard), true)
        serviceCard.extra = CardAction(navigateToChildren = true)
        decorator.invoke(serviceCard)
        // This assignment runs after the decorator, so the service tile ends up with exactly the
        // online flag, whatever the decorator put in flags.
        serviceCard.flags = onlineFlag.toInt()
        val service = serviceCard.toCard()
        // Ektiv Card
        val ektivCard = ParentCardSection(R.string.m2go_structure_ektive_cards_title, parentId)
        ektivCard.parentId = FaqType.FRAGMENT_SBK_EKTIVE
        ektivCard.columnCount = R.drawable.ic_ektiv_enabled
        ektivCard.position = R.drawable.ic_ektiv_disabled
        // Sub-sections are built without a screen id, are not decorated and are marked expandable
        // instead of opening their own screen.
        val eBikesCard = ParentCardSection(R.string.m2go_structure_e_bikes_cards_title)
        eBikesCard.columnCount = R.drawable.ic_ektiv_ebikes_enabled
        eBikesCard.position = R.drawable.ic_ektiv_ebikes_disabled
        val bookingCalendarTitle = localize(environment.getString(R.string.m2go_structure_booking_calendar_cards_title))
        val bookingCalendarTooltip = localize(R.string._menu_tooltip)
        val bookingCalendarUri = Uri.parse(localize(R.string.m2go_booking_calendar_url))
        val bookingCalendarAction = CardAction(openUrl = bookingCalendarUri)
        val bookingCalendarFlags = onlineFlag.toInt()
        val bookingCalendarCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, bookingCalendarTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, bookingCalendarFlags, 0, 0, 0, null, null, bookingCalendarAction, null, true,
            null, 0, false, null, false, false, null, null, true, null, null, null, null, true, false, false, false, false,
            null, null, true, 0, 0, 0, false, null, false, bookingCalendarTooltip, true
        )
        bookingCalendarCard.propagateFlow()
        val bikesFaqTitle = localize(environment.getString(R.string.m2go_structure_faq_cards_title))
        val bikesFaqTooltip = localize(R.string._menu_tooltip)
        val bikesFaqFeature = FaqFeature.BIKES_FAQ
        val bikesFaqAction = CardAction()
        // The FAQ card has 0 in the flags slot, so unlike its URL siblings it carries no online
        // requirement. Its target comes from BIKES_FAQ in the feature slot.
        val bikesFaqCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, bikesFaqTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, bikesFaqAction, null, true, null, 0, false, null,
            false, false, null, null, true, bikesFaqFeature, null, null, null, true, false, false, false, false, null, null,
            true, 0, 0, 0, false, null, false, bikesFaqTooltip, true
        )
        bikesFaqCard.propagateFlow()
        val eBikeTitle = localize(environment.getString(R.string.m2go_structure_e_bike_cards_title))
        val eBikeTooltip = localize(R.string._menu_tooltip)
        val eBikeUri = Uri.parse(localize(R.string.m2go_e_bike_url))
        val eBikeAction = CardAction(openUrl = eBikeUri)
        val eBikeFlags = onlineFlag.toInt()
        val eBikeCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, eBikeTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, eBikeFlags, 0, 0, 0, null, null, eBikeAction, null, true, null, 0, false,
            null, false, false, null, null, true, null, null, null, null, true, false, false, false, false, null,
            null, true, 0, 0, 0, false, null, false, eBikeTooltip, true
        )
        eBikeCard.propagateFlow()
        // Children keep the order given here: booking calendar, bikes FAQ, e-bike page.
        eBikesCard.setChildren(arrayListOf(bookingCalendarCard, bikesFaqCard, eBikeCard))
        eBikesCard.expandable = true
        // The e-bikes sub-section becomes a plain Card that serves as a child of the ektiv
        // section.
        val eBikes = eBikesCard.toCard()
        // The e-mobility sub-section mirrors e-bikes: no screen id, no decorator, expandable, with
        // two URL cards and one FAQ card.
        val eMobilityCard = ParentCardSection(R.string.m2go_structure_e_mobility_cards_title)
        eMobilityCard.columnCount = R.drawable.ic_ektiv_emobility_enabled
        eMobilityCard.position = R.drawable.ic_ektiv_emobility_disabled
        val chargingStationsTitle = localize(environment.getString(R.string.m2go_structure_charging_stations_cards_title))
        val chargingStationsTooltip = localize(R.string._menu_tooltip)
        val chargingStationsUri = Uri.parse(localize(R.string.m2go_charging_stations_url))
        val chargingStationsAction = CardAction(openUrl = chargingStationsUri)
        val chargingStationsFlags = onlineFlag.toInt()
        val chargingStationsCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, chargingStationsTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, chargingStationsFlags, 0, 0, 0, null, null, chargingStationsAction, null, true,
            null, 0, false, null, false, false, null, null, true, null, null, null, null, true, false, false, false, false,
            null, null, true, 0, 0, 0, false, null, false, chargingStationsTooltip, true
        )
        chargingStationsCard.propagateFlow()
        val chargingCurrentTitle = localize(environment.getString(R.string.m2go_structure_charging_current_cards_title))
        val chargingCurrentTooltip = localize(R.string._menu_tooltip)
        val chargingCurrentUri = Uri.parse(localize(R.string.m2go_charging_current_url))
        val chargingCurrentAction = CardAction(openUrl = chargingCurrentUri)
        val chargingCurrentFlags = onlineFlag.toInt()
        val chargingCurrentCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, chargingCurrentTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, chargingCurrentFlags, 0, 0, 0, null, null, chargingCurrentAction, null, true,
            null, 0, false, null, false, false, null, null, true, null, null, null, null, true, false, false, false, false,
            null, null, true, 0, 0, 0, false, null, false, chargingCurrentTooltip, true
        )
        chargingCurrentCard.propagateFlow()
        val mobilityFaqTitle = localize(environment.getString(R.string.m2go_structure_ektiv_FAQ_cards_title))
        val mobilityFaqTooltip = localize(R.string._menu_tooltip)
        val mobilityFaqFeature = FaqFeature.MOBILITY_FAQ
        val mobilityFaqAction = CardAction()
        // Like the bikes FAQ card, this one has no online flag and gets its target from
        // MOBILITY_FAQ.
        val mobilityFaqCard = Card(
            noParent, noParent, true, R.drawable.ic_no_icon, R.drawable.ic_no_icon, mobilityFaqTitle, null, 0, null, 1, 0,
            false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, mobilityFaqAction, null, true, null, 0, false, null,
            false, false, null, null, true, mobilityFaqFeature, null, null, null, true, false, false, false, false, null, null,
            true, 0, 0, 0, false, null, false, mobilityFaqTooltip, true
        )
        mobilityFaqCard.propagateFlow()
        // Children keep the order given here: charging stations, charging current, mobility FAQ.
        eMobilityCard.setChildren(arrayListOf(chargingStationsCard, chargingCurrentCard, mobilityFaqCard))
        eMobilityCard.expandable = true
        val eMobility = eMobilityCard.toCard()
        // The ektiv section holds two expandable sub-sections instead of leaf cards.
        ektivCard.setChildren(arrayListOf(eBikes, eMobility), true)
        decorator.invoke(ektivCard)
        // extra is set after the decorator, so this navigateToChildren action replaces any action
        // the decorator set.
        ektivCard.extra = CardAction(navigateToChildren = true)
        val ektiv = ektivCard.toCard()
        // Nine tiles, in this order. In non-release builds the developer card is added as a tenth,
        // last entry.
        val cards: ArrayList<Card> = arrayListOf(
            meterReading, payment, contracts, invoices, consumption, editUserData, jaltaNex, service, ektiv
        )
        // Any build type other than "release" adds the developer playground tile.
        if (!environment.getAppInstance().isBuildType("release")) {
            // This is the same mainScreenId as parentId above, read through the MainActivity type.
            val devParentId = fragment.mainScreenId
            val devTitle = localize(environment.getString(R.string.navigation_category_dev_playground))
            val devTooltip = localize(R.string._menu_tooltip)
            val devId = FragmentId.HS_DEV_PLAYGROUND
            val devFeature = CoreFeature.developer_playground
            val devFlags = arrayOf<NavigationFlag>(FragmentFlag.NEEDS_DEVELOPER_PLAYGROUND)
            // Only the first flag of the one-element array is turned into the int value.
            val devFlagValue = devFlags[0].toInt()
            val devAction = CardAction()
            // Unlike the other direct cards, this one has its own id and the main screen as
            // parent, the developer_playground feature and its flag value in the twentieth slot.
            val devCard = Card(
                devId, devParentId, true, R.drawable.ic_dev_playground, R.drawable.ic_dev_playground, devTitle, null,
                0, null, 1, 0, false, null, null, 0, false, false, 0, 0, devFlagValue, 0, 0, null, null, devAction, null, true,
                null, 0, false, null, false, false, null, null, true, devFeature, null, null, null, true,
                false, false, false, false, null, null, true, 0, 0, 0, false, null, true, devTooltip, true
            )
            devCard.propagateFlow()
            // The card is appended after the nine tiles, so it comes after ektiv.
            cards.add(devCard)
        }
        // This runs after the developer card is appended, so every tile ends with a single-space
        // statusText, whatever the decorator set.
        for (card in cards) {
            card.statusText = " "
        }
        // The card list is the return value of the home-cards branch.
        return cards
    }


    /**
     * Each branch casts target to its own type. A target of the wrong type throws
     * ClassCastException, so whoever creates the instance must pair caseIndex with a matching
     * target.
     */
    override fun invoke(): Any? {
        // Every caseIndex from 0 to 24 has its own branch. Any other value falls through to the
        // billing-address branch at the end.
        return when (caseIndex) {
            0 -> {
                // PIN confirmation on the login screen. The factory's fragment must be a
                // LoginActivity; otherwise the branch returns null and does nothing.
                val dest = (target as SettingsRowFactory).getFragment() as? LoginActivity
                if (dest != null) {
                    // The keyboard is hidden before validation, so it is closed even when the
                    // input turns out invalid.
                    UiUtils.hideKeyboard(dest.view)
                    // The request is sent only when the PIN field exists and allValid passes.
                    // Otherwise the branch returns Unit without feedback from here.
                    val pinField = dest.findInputView(R.id.m2go_login_008_1_pin) as PasswordInputField?

                    if (pinField != null && dest.allValid()) {
                        val pin = pinField.value
                        // The session manager goes into RegistrationResultHandler, which the
                        // flatMap step uses on the confirmation result.
                        val sessionManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()

                        // The progress dialog is shown before the request starts. Any later
                        // handling of it is left to the PinConfirmCallback adapters.
                        dest.showProgress(
                            R.string.m2go_login_r004_1_progress_title,
                            R.string.m2go_login_r004_1_progress_text
                        )

                        // A null email becomes an empty string, so the request is still sent. The
                        // result goes through the flatMap step, and PinConfirmCallback with 1
                        // handles success while with 2 it handles errors.
                        val disposable = SIVClient.confirmRegistration(dest.email ?: "", pin)
                            .flatMap(FunctionAdapter(9, RegistrationResultHandler(0, sessionManager, true)))
                            .applySchedulers()
                            .subscribe(
                                ConsumerAdapter(2, PinConfirmCallback(dest, 1)),
                                ConsumerAdapter(3, PinConfirmCallback(dest, 2))
                            )
                        // The subscription is added to the fragment's disposables, which ties it
                        // to that fragment.
                        dest.getDisposables().add(disposable)
                        if (disposable == null) {
                            Logger.error(
                                null,
                                "User manager is NOT GRG manager",
                                "GRGUserLoginPINConfirmFragment",
                                null
                            )
                            dest.showMessage("Something went wrong")
                        }
                    }
                    // Unit is returned whether or not the request was sent. Only a missing
                    // LoginActivity yields null.
                    Unit
                } else null
            }
            1 -> {
                // Setting a new password with a PIN. The factory's fragment must be an
                // EmailFragment, and both the PIN and the password field must exist and pass
                // allValid.
                val dest = (target as SettingsRowFactory).getFragment() as? EmailFragment
                if (dest != null) {
                    UiUtils.hideKeyboard(dest.view)
                    val pinField = dest.findInputView(R.id.m2go_login_006_2_pin_code) as PasswordInputField?
                    val passwordField = dest.findInputView(R.id.m2go_login_006_2_password) as PasswordInputField?

                    if (pinField != null && passwordField != null && dest.allValid()) {
                        // The PIN and password are read only after validation passed.
                        val pin = pinField.value
                        val password = passwordField.value
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()

                        // The arguments go in the order email, password, pin. No progress dialog
                        // is shown in this branch, unlike the PIN and reset-mail branches.
                        dest.getDisposables().add(
                            SIVClient.changePasswordWithPin(dest.email ?: "", password, pin)
                                .map(FunctionAdapter(11, ResponseMapper.setPasswordWithPin))
                                .applySchedulers()
                                .subscribe(
                                    ConsumerAdapter(
                                        5,
                                        PasswordChangeCallback(0, dest, PasswordChangedAction.INSTANCE)
                                    ),
                                    ConsumerAdapter(6, ResetErrorCallback(dest, 3))
                                )
                        )
                    }
                    // Unit whether or not the request was sent; null only when the fragment is not
                    // an EmailFragment.
                    Unit
                } else null
            }
            2 -> {
                // Here the target itself is the EmailFragment, not a row factory.
                val dest = target as EmailFragment
                dest.close(null)
                Unit
            }
            3 -> {
                // Request for a password reset mail, on an AccountBaseFragment supplied by the
                // factory.
                val dest = (target as SettingsRowFactory).getFragment() as? AccountBaseFragment
                if (dest != null) {
                    UiUtils.hideKeyboard(dest.view)
                    // Only the e-mail field is needed; it must exist and the form must pass
                    // allValid.
                    val emailField = dest.findInputView(R.id.m2go_login_006_1_user_email) as EmailInputView?

                    if (emailField != null && dest.allValid()) {
                        val email = emailField.value
                        // The progress dialog opens before the request, as in the PIN confirmation
                        // branch.
                        dest.showProgress(
                            R.string.m2go_login_r006_1_progress_title,
                            R.string.m2go_login_r006_1_progress_text
                        )
                        val disposables = dest.getDisposables()
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                        // The reset response is mapped through ResponseMapper.resetPassword before
                        // scheduling.
                        val single = SIVClient.resetPassword(email)
                            .map(FunctionAdapter(7, ResponseMapper.resetPassword))
                            .applySchedulers()
                        // One ResultConsumer wrapping ResetPasswordCallback receives the result,
                        // where the other requests subscribe separate success and error adapters.
                        disposables.add(single.subscribe(ResultConsumer(ResetPasswordCallback(dest, 1), 4)))
                    }
                    Unit
                } else null
            }
            4 -> {
                // The handshake of an OkHttp connection is null when no TLS handshake took place,
                // and then the `!!` throws NullPointerException.
                val manager = (target as RealConnection).handshake()
                // Every peer certificate is cast to X509Certificate, and the resulting list is
                // this branch's return value.
                manager!!.peerCertificates.map { it as X509Certificate }
            }
            5 -> {
                // Registration step for the login data, on a RegistrationStep6Fragment supplied by
                // the factory.
                val dest = (target as SettingsRowFactory).getFragment() as? RegistrationStep6Fragment
                if (dest != null) {
                    UiUtils.hideKeyboard(dest.view)
                    // Four fields are checked in order: login, login confirmation, password,
                    // password confirmation. The first missing or invalid one ends the branch
                    // quietly with Unit.
                    val userLoginInputText =
                        dest.findInputView(R.id.m2go_registration_r006_1_user_login) as EmailInputView?
                    if (userLoginInputText?.isValid == true) {
                        val userLoginConfirmationInputText =
                            dest.findInputView(R.id.m2go_registration_r006_1_user_login_confirmation) as EmailInputView?
                        if (userLoginConfirmationInputText?.isValid == true) {
                            val userPasswordInputText =
                                dest.findInputView(R.id.m2go_registration_r006_1_user_password) as PasswordInputField?
                            if (userPasswordInputText?.isValid == true) {
                                val userPasswordConfirmationInputText =
                                    dest.findInputView(R.id.m2go_registration_r006_1_user_password_confirmation) as PasswordInputField?
                                if (userPasswordConfirmationInputText?.isValid == true) {
                                    // The session manager and its current registration entries are
                                    // read only once all four fields are valid.
                                    val sessionManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                                    val user = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData
                                    // The values are read again through findInputView, with an
                                    // empty string if a field is missing at that point.
                                    val login =
                                        (dest.findInputView(R.id.m2go_registration_r006_1_user_login) as EmailInputView?)?.value
                                            ?: ""
                                    val password =
                                        (dest.findInputView(R.id.m2go_registration_r006_1_user_password) as PasswordInputField?)?.value
                                            ?: ""
                                    // The registration entries are replaced by a copy carrying the
                                    // entered login and password, before the opt-in branch reads them back.
                                    sessionManager.emptyLoginData = user.copy(userName = login, password = password)
                                    // The options screen is skipped only when the online option
                                    // may not be set at registration (onlineSetRegister == false, so
                                    // null still shows it) and the marketing switch is hidden. Then
                                    // the online default goes into the entries (marketingEnabled is
                                    // sent as the online flag) and the registration is sent.
                                    if ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetRegister == false
                                        && !(kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.registrationMarketingSwitchVisible
                                    ) {
                                        // Example: onlineSetRegister false and switch hidden lead
                                        // here; with onlineDefaultRegister null, defaultOptIn is
                                        // false and the registration is sent with that value.
                                        val optInManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                                        val currentUser = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData
                                        // Only an explicit true counts, so both null and false
                                        // give false.
                                        val defaultOptIn =
                                            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineDefaultRegister == true
                                        // This reads the entries again after the copy above, so the
                                        // stored login and password are kept. The default opt-in
                                        // is set and the registration is sent.
                                        optInManager.emptyLoginData = currentUser.copy(marketingEnabled = defaultOptIn)
                                        dest.submitRegistration()
                                    } else {
                                        // Example: onlineSetRegister null or true, or a visible
                                        // marketing switch, leads to the options screen. The login
                                        // and password are already stored by then.
                                        dest.navigate(M2GoFragmentId.FRAGMENT_M2GO_REGISTER_OPTIONS)
                                    }
                                }

                            }
                        }
                    }
                    Unit
                } else null
            }
            6 -> {
                val dest = target as MeterHistoryFragment
                // Going back is left entirely to MeterHistoryFragment.handleBack.
                dest.handleBack()
                Unit
            }
            7 -> {
                val dest = target as JaltaNexFragment
                // The transaction sits in an ObjectRef, so the InvoiceAction callbacks share and
                // can read the same reference after the async step.
                val invoiceRef = Ref.ObjectRef<WalletInvoice?>()
                // getInvoiceAt is called with null, and the branch acts only if that yields a
                // transaction.
                invoiceRef.element = dest.getInvoiceAt(null)
                // Both the shown transaction and its payment slip are needed. Otherwise nothing
                // happens and the button keeps its state.
                if (invoiceRef.element != null && dest.selectedInvoice != null) {
                    val view = dest.view
                    // The button may be null when the fragment has no view. The null-safe calls
                    // then skip disabling it, and null is passed on to the callbacks.
                    val buttonView = view?.findViewById<TextButton>(R.id.text_button)

                    // The button is disabled before the database or repository call starts, and
                    // the same button goes to the success and the error callback.
                    buttonView?.isEnabled = false

                    // The button toggles the paid mark. A marked transaction loses its mark and
                    // shows as pending again; an unmarked one gets a paid mark stored in the
                    // database and shows as in progress.
                    if (invoiceRef.element!!.markDate != null) {
                        // Remove the paid mark
                        val invoiceService = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository()
                        // The transaction id may be null; that case is handled by deleteMark, as
                        // described above.
                        val invoiceId = invoiceRef.element!!.transactionId

                        // With a null invoice id deleteMark returns null, nothing is subscribed and
                        // the button stays disabled. Only a real subscription is added to the
                        // fragment's disposables.
                        invoiceService.deleteMark(invoiceId)?.applySchedulers()?.subscribe(
                            InvoiceAction(invoiceRef, 0, dest, buttonView),
                            ErrorConsumer(6, ErrorButtonHandler(buttonView, dest, 0))
                        )?.let { dest.getDisposables().add(it) }
                    } else {
                        // Store a paid mark
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository()
                        // The same id is read in the store branch. Here a null id means no record
                        // is built.
                        val invoiceId = invoiceRef.element!!.transactionId

                        // The database is opened from the application context, not from the
                        // fragment.
                        val context = BaseApplication.appHolder.getAppInstance().applicationContext
                        val database = M2GoDatabase.getDatabase(context)

                        // completable stays null without an id. The subscribe below is then
                        // skipped, so the button stays disabled, as in the delete branch.
                        var completable: Completable? = null
                        if (invoiceId != null) {
                            val dao = database.paidInvoiceDao()
                            // The mark time is the current time in epoch milliseconds.
                            val time = Date().time
                            val record = PaidMarkRecord(invoiceId, time)
                            // fromCallable runs the DAO call only on subscription, so the insert
                            // happens inside the chain set up below and not on this line.
                            completable = Completable.fromCallable(DatabaseCallable(7, dao, record))
                        }
                        // InvoiceAction with 1 and ErrorButtonHandler with 1 distinguish the store
                        // path from the delete path, which uses 0 in both.
                        completable?.applySchedulers()?.subscribe(
                            InvoiceAction(invoiceRef, 1, dest, buttonView),
                            ErrorConsumer(7, ErrorButtonHandler(buttonView, dest, 1))
                        )?.let { dest.getDisposables().add(it) }
                    }
                }
                Unit
            }
            8 -> {
                // The dialog needs the shared main activity; without one the branch returns null
                // and nothing is shown.
                val activity = BaseFragment.mainActivity
                if (activity != null) {
                    val builder = ActivityHelper(22, false)
                    val dialog = AlertDialogFragment()
                    // The builder fills this AlertDialogFragment, which is later shown as the
                    // dialog itself.
                    builder.dialogFragment = dialog
                    // Title, choices and cancel button come from the spinner. When items is null
                    // none of this setup runs; the show step below does not depend on it.
                    val spinner = target as M2UISpinner
                    val items = spinner.items
                    if (items != null) {
                        val placeholder = spinner.placeholder
                        if (placeholder != null) {
                            // The placeholder becomes the title only when the spinner has one.
                            builder.setTitle(placeholder)
                        }
                        // The current selectedIndex is preselected, and SpinnerClickListener
                        // receives the chosen row.
                        builder.setChoiceItems(
                            items.toTypedArray<CharSequence>(),
                            spinner.selectedIndex,
                            SpinnerClickListener(spinner, 1)
                        )
                        builder.addButton(0, R.string._cancel)
                    }
                    // The dialog is shown only while the activity has a current fragment.
                    // Otherwise it is built but never displayed.
                    if (activity.currentFragment != null) {
                        activity.fragmentNavigator.showDialog(dialog)
                    }
                    Unit
                } else null
            }
            9 -> {
                // The app container must be the postbox repository (imported as
                // PostboxFilterServiceImpl), or the cast throws.
                val filterService =
                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getAppContainer() as PostboxFilterServiceImpl
                // The subject holds the current filter state, which is read synchronously through
                // value.
                val subject = filterService.stateSubject
                // Without a current filter value nothing is emitted, but the current pages are
                // still loaded again.
                val value = subject.value
                if (value != null) {
                    val defaultState = filterService.emptyState
                    // copy is called positionally with dateFrom then dateTo. It relies on these
                    // being the first two parameters of the state's copy, so reordering that class
                    // would swap or break them.
                    val date = defaultState.dateTo
                    // Only the date range is reset to the defaults. Other fields of the current
                    // filter are kept.
                    subject.onNext(value.copy(defaultState.dateFrom, date))
                }
                // page is read from PostboxListFragment's companion, and true is passed to
                // loadMessagesPage for that same page.
                val index = PostboxListFragment.page
                (target as PostboxListFragment).loadMessagesPage(index, true)
                Unit
            }
            10 -> {
                val filterService = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getAppContainer()
                // The target is a map entry whose value is a Pair with a Customer first; any other
                // shape throws on the casts.
                val customer = ((target as Map.Entry<*, *>).value as Pair<*, *>).first as Customer
                (filterService as PostboxFilterServiceImpl).setCustomerSelected(customer, false)
                Unit
            }
            11 -> {
                // The chart's bar values are cleared in place on the existing list.
                val chart = target as ChartView
                // A new render starts: the bars collected while drawing (ActionDispatcher case 28)
                // are cleared in place, so every holder of this list sees it empty.
                chart.yValues.clear()
                Unit
            }
            12 -> {
                val frag = target as M2GoBaseFragment
                // The progress bar is hidden only when the fragment has a view containing
                // R.id.progress; otherwise nothing happens.
                frag.view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                Unit
            }
            13 -> {
                val frag = target as WebContentFragment
                // Same as the branch above, for a WebContentFragment.
                frag.view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                Unit
            }
            14 -> {
                val frag = target as DownPaymentDetailFragment
                // Without a view, loadChart is not called and the branch just returns Unit.
                val v = frag.view
                if (v != null) {
                    // Content is loaded again only while the fragment has a view.
                    frag.loadChart(v, true)
                }
                Unit
            }
            15 -> {
                // A fresh FlowTagMap is built on each call and returned. The run block uses the
                // AnalyticsBase only as receiver and fills the local map.
                val map = FlowTagMap()
                (target as AnalyticsBase).run {
                    map.clear()
                    // AnalyticsTag takes a key, a readable name and an optional third value; only
                    // the settings entry passes a third value.
                    map.putWithAdditionalIds(FragmentId.FRAGMENT_MAIN_SCREEN, AnalyticsTag("home", "Home", null))
                    map.putWithAdditionalIds(FragmentId.FRAGMENT_TUTORIAL, AnalyticsTag("tutorial", "Tutorial", null))
                    map.putWithAdditionalIds(
                        FragmentId.FRAGMENT_SETTINGS,
                        AnalyticsTag("settings", "Settings: Settings", "Settings")
                    )
                    map.putWithAdditionalIds(FragmentId.FRAGMENT_ABOUT, AnalyticsTag("aboutthisapp", "About this app", null))
                    map.putWithAdditionalIds(
                        FragmentId.FRAGMENT_FEEDBACK,
                        AnalyticsTag("sendfeedback", "Send feedback", null)
                    )
                    map.putWithAdditionalIds(
                        FragmentId.FEATURE_MODEM_WEBGUI,
                        AnalyticsTag("openmodemwebgui", "Open modem web-GUI", null)
                    )
                    map.putWithAdditionalIds(
                        FragmentId.FRAGMENT_MY_DEVICE,
                        AnalyticsTag("showmobiledeviceinformation", "Show mobile device information", null)
                    )
                    // Login and logout share the "m2go_login" key. The M2Go entries leave the
                    // readable name empty.
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_LOGIN,
                        AnalyticsTag("m2go_login", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_LOGOUT,
                        AnalyticsTag("m2go_login", "", null)
                    )
                    // Both user data sub-screens, password reset and the terms screen share the
                    // "m2go_user_data" key.
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_USER_DATA,
                        AnalyticsTag("m2go_user_data", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_PASSWORD,
                        AnalyticsTag("m2go_user_data", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_USER_NAME,
                        AnalyticsTag("m2go_user_data", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_RESET_PASSWORD,
                        AnalyticsTag("m2go_user_data", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_LOGIN_AGB,
                        AnalyticsTag("m2go_user_data", "", null)
                    )
                    // The extended meter detail and the meter list use "m2go_meter_reading". The
                    // intro, method, manual, voice, database and scan screens use
                    // "m2go_meter_report".
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_DETAIL_EXTENDED,
                        AnalyticsTag("m2go_meter_reading", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_MANUAL_INTRO,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_MANUAL,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_VOICE_INTRO,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_VOICE,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_DB,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN_INTRO,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_LIST,
                        AnalyticsTag("m2go_meter_reading", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_INTRO,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_METER_METHOD,
                        AnalyticsTag("m2go_meter_report", "", null)
                    )
                    // List, detail and filter of invoices share one key, as the three down-payment
                    // screens below do.
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_INVOICE_LIST,
                        AnalyticsTag("m2go_invoices", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_INVOICE_DETAIL,
                        AnalyticsTag("m2go_invoices", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_INVOICE_FILTER,
                        AnalyticsTag("m2go_invoices", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_LIST,
                        AnalyticsTag("m2go_down_payments", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_DETAIL,
                        AnalyticsTag("m2go_down_payments", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_GROUPS,
                        AnalyticsTag("m2go_down_payments", "", null)
                    )
                    // All five registration screens share "m2go_registration".
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_REGISTER_WELCOME,
                        AnalyticsTag("m2go_registration", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_REGISTER_CUSTOMER_DATA,
                        AnalyticsTag("m2go_registration", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_REGISTER_LOGIN_DATA,
                        AnalyticsTag("m2go_registration", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_REGISTER_OPTIONS,
                        AnalyticsTag("m2go_registration", "", null)
                    )
                    map.putWithAdditionalIds(
                        M2GoFragmentId.FRAGMENT_M2GO_REGISTER_FINISH,
                        AnalyticsTag("m2go_registration", "", null)
                    )
                    map.putWithAdditionalIds(M2GoFragmentId.FRAGMENT_M2GO_PDF, AnalyticsTag("m2go_pdf", "", null))
                    // The Anyline test screen uses the FragmentId enum, while the M2Go screens
                    // above use M2GoFragmentId.
                    map.putWithAdditionalIds(
                        FragmentId.FRAGMENT_ANYLINE_TEST,
                        AnalyticsTag("m2go_anyline", "", null)
                    )
                    // Both FAQ screens use ids from the FragmentFeature enum (imported as FaqType)
                    // and are the only entries after the first ones with a readable name.
                    map.putWithAdditionalIds(FaqType.FRAGMENT_BIKES_FAQ, AnalyticsTag("bikesFAQ", "Bikes FAQ", null))
                    map.putWithAdditionalIds(FaqType.FRAGMENT_MOBILITY_FAQ, AnalyticsTag("mobilityFAQ", "Mobility FAQ", null))
                    // The filled map is the value of run and thus of this branch.
                    map
                }
            }
            16 -> {
                val dest = target as SessionController
                // After the biometric confirmation the session counts as active again: a
                // navigation event restarts the logout timer.
                dest.onReset()
                Unit
            }
            17 -> {
                // This branch returns the home screen card list built by buildHomeCards.
                buildHomeCards()
            }
            18 -> {
                val dest = target as BaseDialogFragment
                // A missing arguments bundle is replaced by a new, empty Bundle that is not
                // attached to the fragment, so writes to it are not kept.
                dest.arguments ?: Bundle()
            }
            19 -> {
                val dest = target as BaseFragment
                // Same as the branch above, for a BaseFragment.
                dest.arguments ?: Bundle()
            }
            20 -> {
                // Only a PasswordChangeFragment on top triggers the submit. Any other current
                // fragment leaves this branch without effect.
                val dest = (target as DataStore).currentFragment()
                if (dest is PasswordChangeFragment) {
                    dest.submitPasswordChange()
                }
                Unit
            }
            21 -> {
                val dest = target as PasswordChangeFragment
                // After a password change, stored auto-login data is updated only if some exists.
                val sessionManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                // When decryption yields nothing, nothing is saved and the screen stays open.
                val credentials = sessionManager.decryptAutoLogin(dest.requireContext(), null)
                if (credentials != null) {
                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().saveAutoLogin(
                        dest.requireContext(),
                        LoginCredentials(credentials.login, dest.newPasswordField!!.value),
                        null
                    )
                    // handleBack runs only after the new credentials are saved.
                    dest.handleBack()
                }
                Unit
            }
            22 -> {
                // Only a UserNameFragment on top saves the user name; otherwise nothing happens.
                val dest = (target as DataStore).currentFragment()
                if (dest is UserNameFragment) {
                    dest.saveUserName()
                }
                Unit
            }
            23 -> {
                val dest = target as UserNameFragment
                // The same auto-login update as for the password, mirrored for the user name.
                val sessionManager = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                val credentials = sessionManager.decryptAutoLogin(dest.requireContext(), null)
                if (credentials != null) {
                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().saveAutoLogin(
                        dest.requireContext(),
                        LoginCredentials(dest.getUserNameField()!!.value, credentials.password),
                        null
                    )
                    // handleBack runs only after saving, and only if auto-login data existed.
                    dest.handleBack()
                }
                Unit
            }
            24 -> {
                // Only a BillingAddressFragment on top saves the customer data.
                val dest = (target as DataStore).currentFragment()
                if (dest is BillingAddressFragment) {
                    dest.saveCustomer()
                }
                Unit
            }
            else -> {

                // Every caseIndex not matched above, including negatives, lands here and needs a
                // BillingAddressFragment target.
                val target = target as BillingAddressFragment
                val items = target.salutationSpinner
                // populateFields fills the form with the fragment's data, and the branch returns
                // Unit.
                target.populateFields()
                Unit
            }
        }
    }

}
