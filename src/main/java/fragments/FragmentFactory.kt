/*
 * Builds the app's screen fragments on request. createFragment receives a FragmentId and uses the
 * kind given to the constructor to pick one feature area's branch or private create method. That
 * branch compares the id with its own constants and returns null when none matches. Most branches
 * put a new fragment into a fresh builder, set the title and flags, add layouts, cards or input
 * fields, and cast the result of build() to the expected class. Kind 10 forwards ids by creating
 * further factories with other kinds. Apart from the activity and the kind, the factory keeps
 * nothing between calls.
 */
package fragments

import app.about.AboutFragment
import about.M2GoAboutTosFragment
import app.clicks.ButtonClickListener as DefaultActions
import actualconsumption.M2GoActualConsumptionCalculationFragment
import actualconsumption.M2GoActualConsumptionCostDetailFragment
import actualconsumption.M2GoActualConsumptionDetailFragment
import actualconsumption.M2GoActualConsumptionDownPaymentDetailFragment
import actualconsumption.M2GoActualConsumptionFilterFragment
import actualconsumption.M2GoActualConsumptionMeterFragment
import actualconsumptionmeter.ActualConsumptionMeterReportFragment
import actualconsumptionmeter.ActualConsumptionScanFragment
import app.meter.MeterReadingScreen
import app.example.ui.MeterReportScreen as DefaultScreenBuilder
import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import cards.CardGroupBuilder
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.binding.ExampleViewBinder as BinderAction
import app.ui.ActionClickListener as ContactClickAction
import app.consumption3.ConsumptionDetailFragment as M2GoConsumptionDetailFragment
import app.consumption3.ConsumptionFilterFragment as M2GoConsumptionFilterFragment
import consumption.M2GoConsumptionListFragment
import contact.ContactFeedbackFragment
import contact.ContactFragment
import contact.ContactItemClickAction
import app.contracts2.ContractDetailFragment as M2GoContractsDetailFragment
import contracts.M2GoContractsEditFragment
import contracts.M2GoContractsListFilterFragment
import app.contracts2.ContractsFragment as M2GoContractsListFragment
import contracts.M2GoContractsOfferConfirmFragment
import contracts.M2GoContractsOfferFinishFragment
import app.contracts2.ContractDetailFragment3 as M2GoContractsOffersFragment
import dev.playground.DevPlaygroundFragment as M2GoDevPlaygroundFragment
import downpayment.M2GoDownPaymentCheckFragment
import app.downpayment2.DownPaymentDetailFragment2 as M2GoDownPaymentDetailFragment
import downpayment.M2GoDownPaymentGroupListFragment
import app.downpayment2.DownPaymentFragment as M2GoDownPaymentListFragment
import feedback.FeedbackFragment
import ui.form.InputRule
import ui.form.LengthRule
import ui.form.PasswordInputItem
import ui.form.PatternFieldSpec
import ui.form.Severity
import app.ui3.ActionClickListener
import app.ui3.BaseFragment
import app.ui3.FloatingButtonDef
import app.ui3.FragmentId
import app.ui3.Navigator as FragmentProvider
import app.ui3.FragmentType
import app.ui3.PagerItem
import framework.ScreenFragment
import helpers.FragmentCreator
import app.security.userDisplayCodeFragment
import app.security.userDataContactAddFragment
import app.security.userDataBankDataFragment
import input.TextInputItem
import app.invoice2.InvoiceDetailFragment as M2GoInvoiceDetailFragment
import app.invoice2.InvoiceFilterFragment as M2GoInvoiceFilterFragment
import app.invoice2.InvoiceListFragment as M2GoInvoiceListFragment
import app.login.MultiTaskLambda as ActionWrapper
import app.login.ClickActionListener
import app.login.ClickHandler2
import app.login.ActionWrapper as EditorActionAdapter
import app.login.ViewActionHandler as LoginAction
import app.login.LoginFragment2 as M2GoUserLoginFragment
import app.login.LoginActivity as M2GoUserLoginPINConfirmFragment
import login.M2GoUserLogoutFragment
import login.M2GoUserPasswordChangeFragment
import login.M2GoUserResetPasswordFragment
import login.PasswordConfirmValidator
import app.login.SettingsRowFactory
import app.login.UserDataClickListener
import app.login.ActionDispatcher2 as ViewActionHandler
import app.list.FragmentId as M2GoFragmentId
import app.core.BaseApplication
import app.prefs.toDisplayString
import app.core.MainActivity
import main.NetworkChecker
import app.meter3.MeterHistoryFragment as M2GoMeterReadingDetailFragment
import meter.M2GoMeterReadingListFragment
import app.meter3.MeterReportFragment as M2GoMeterReportFragment
import app.meter3.CardActionClickListener as MeterClickAction
import app.meter3.ReadingInputMode
import app.scan.M2GoScanFragment as MeterScanFragment
import app.common.AppHelpers as MultiTaskLambda
import app.net.exchange.CertificateChainAction as RegistrationOptionsAction
import app.postbox.PostboxDatePickerAction as DateFieldClickAction
import app.postbox.M2GoEditFragmentFactory
import app.postbox.PostboxAttachmentFragment as M2GoPostboxAttachmentFragment
import app.postbox.PostboxDetailFragment as M2GoPostboxDetailFragment
import app.postbox.PostboxFilterFragment as M2GoPostboxListFilterFragment
import app.postbox.PostboxListFragment as M2GoPostboxListFragment
import postbox.PostboxDateAction
import postbox.PostboxDateMapper
import registration.CustomerNumberMapper
import registration.FieldMatchValidator
import registration.M2GoRegistrationCustomerDataFragment
import registration.M2GoRegistrationFinishFragment
import registration.M2GoRegistrationLoginDataFragment
import registration.RegistrationEmptyFragment as M2GoRegistrationOptionsFragment
import registration.M2GoRegistrationWelcomeFragment
import registration.RegistrationAction
import app.util.AppHelper
import app.security.UiHelper
import app.supplier.TorteToFragment
import app.database.RegistrationSwitchBinder as SwitchBinder
import app.userdata.PasswordChangeFragment as M2GoUserDataAccessDataPasswordFragment
import app.userdata.UserNameFragment as M2GoUserDataAccessDataUserNameFragment
import app.userdata.BillingAddressFragment as M2GoUserDataAddressFragment
import app.userdata.ConnectedUsersFragment as M2GoUserDataConnectedUsersFragment
import userdata.M2GoUserDataDeleteAccountFragment
import app.userdata.CustomerDataFragment as M2GoUserDataFragment
import app.userdata.UserDataNavListener as UserDataCardAction
import app.prefs.UiUtils
import validation.MatchValidator
import app.jaltanex.JaltaNexFragment as M2GoJaltaNexDetailFragment
import app.jaltanex.JaltaNexFilterFragment as M2GoJaltaNexFilterFragment
import app.jaltanex.JaltaNexListFragment as M2GoJaltaNexListFragment
import ui.element.ValueElementView
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment as M2GoWebContentFragment

import de.daldetra.android.meinsws.master.R

import android.content.Context
import android.location.LocationManager
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.features.contact.managers.ChatContact
import at.lansarix.android.m2core.domain.features.contact.managers.EmailContact
import at.lansarix.android.m2core.domain.features.contact.managers.EmailContacts
import at.lansarix.android.m2core.domain.features.contact.managers.PhoneContact
import at.lansarix.android.m2core.domain.features.contact.managers.WebContact
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

import java.util.ArrayList

/**
 * Creates the screens of one feature area; [kind] selects the area.
 */
class FragmentFactory(val context: MainActivity, val kind: Int) : FragmentProvider, NetworkChecker {

    /**
     * Reports whether the network location provider is enabled. It asks the system LocationManager
     * and hands the answer to the activity's _permissionCheck. The method does not depend on kind,
     * so every factory instance reports in the same way, whatever feature area it was created for.
     */
    override fun checkNetworkProvider() {
        val context = context
        // getSystemService returns a plain Object, so the result is cast; for LOCATION_SERVICE the
        // platform returns a LocationManager.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only NETWORK_PROVIDER is queried. Whether GPS or any other provider is on has no effect
        // on the value passed on.
        val isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // Both outcomes pass a value on. When the provider is off, the activity receives an
        // explicit false rather than no call at all.
        if (isEnabled) {
            context._permissionCheck.postResult(true)
        } else {
            context._permissionCheck.postResult(false)
        }

    }

    /**
     * Dispatches on kind, not on id, so the same id can give a screen in one factory and null in
     * another. Kinds 0, 3, 11 and the else branch are built inline; the other listed kinds
     * delegate to a private create method. Any kind not listed, such as 9 or 15, falls into the
     * else branch, which builds invoice screens. Example: createMainFragment asks
     * FragmentFactory(context, 15) for FRAGMENT_M2GO_INVOICE_LIST, and that request ends in the
     * else branch.
     */
    override fun createFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        when (kind) {
            // Kind 0 serves the contact screen, built from the contact header manager, and the
            // contact feedback screen. Every other id yields null.
            0 -> {
                val contactId = FragmentType.FRAGMENT_CONTACT
                val fragment: BaseFragment?
                if (id == contactId) {
                    // The ContactFragment is placed in the builder before any card is made. The
                    // click actions below receive the builder, and the web-contact branch reads
                    // builder.fragment back to record its tag. The builder is the one object
                    // handed to every contact action built in this branch.
                    val builder = SettingsRowFactory(context)
                    builder.fragment = ContactFragment()
                    builder.setFragmentId(contactId)
                    builder.setTitle(R.string.contact_r004_1_title)
                    builder.markAsChanged()
                    // Most screens in this file pass 0 here. Only the consumption detail and
                    // filter, the postbox filter and the via-cash detail screens pass another
                    // value.
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)

                    //  Einleitungstext
                    val contactHeader = (BaseApplication.appHolder.getAppInstance() as ApplicationImpl).getContactHeaderManager().getContactHeader()
                    // The header row is added before any contact card. The header text is fetched
                    // at each build, so a rebuilt screen uses whatever the manager returns at that
                    // moment.
                    builder.addRow(R.layout.v_contact_header_text, null, contactHeader, false)

                    //  Details Karten
                    val padding = UiUtils.dpToPx(16)
                    (BaseApplication.appHolder.getAppInstance() as ApplicationImpl).getContactHeaderManager().getFilteredContacts()
                            .forEachIndexed { index, contact ->
                                if (contact !is WebContact && contact !is EmailContact && contact !is ChatContact) {

                                    //  *** Phone
                                    if (contact is PhoneContact) {
                                        // Only contacts that are none of WebContact, EmailContact
                                        // or ChatContact arrive in this branch. Of those, only
                                        // PhoneContact and EmailContacts produce a card; any other
                                        // type in the filtered list adds nothing to the screen. A
                                        // null title is replaced by an empty string before
                                        // formatting.
                                        val title = toDisplayString(contact.title ?: "")
                                        val nothing = FragmentType.NOTHING
                                        val tooltip = toDisplayString(R.string._menu_tooltip)
                                        val subtitle: String?
                                        val subtitleLines: Int
                                        // Sets the group card's subtitle. With a description, the
                                        // subtitle is the formatted description and subtitleLines
                                        // becomes 5. Without one, the subtitle is null and
                                        // subtitleLines is 1. For example, a description "Mon-Fri"
                                        // gives subtitle "Mon-Fri" with subtitleLines 5.
                                        if (contact.desctiption != null) {
                                            val description = toDisplayString(contact.desctiption)
                                            subtitle = toDisplayString(description)
                                            subtitleLines = 5
                                        } else {
                                            subtitle = null
                                            subtitleLines = 1
                                        }
                                        val icon = contact.icon
                                        val selectedIcon = contact.icon
                                        // Each entry of contact.phones becomes one BaseCardView
                                        // inside this stack. The finished stack is passed to the
                                        // group card as its 39th argument, so one PhoneContact
                                        // yields one card whose content lists all its numbers,
                                        // separated in the LINE_WITH_TOP divider style.
                                        val phoneStack = CardStackLayout(context, null, 0)
                                        phoneStack.setDividerStyle(DividerStyle.LINE_WITH_TOP)
                                        // Only the side effects matter here: each iteration adds a
                                        // view to phoneStack, and the list that mapIndexed returns
                                        // is not kept. itemIndex is the position within
                                        // contact.phones and is passed to both click actions of
                                        // that row.
                                        contact.phones.mapIndexed { itemIndex, item ->
                                            val itemView = BaseCardView(context, null, 0)
                                            // Only the top and bottom padding change, both to the
                                            // 16 dp pixel value computed once before the loop.
                                            // Left and right keep the view's existing values.
                                            itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight, padding)
                                            val itemTitle = toDisplayString(item.title ?: "")
                                            val itemNothing = FragmentType.NOTHING
                                            val itemTooltip = toDisplayString(R.string._menu_tooltip)
                                            val itemSubtitle: String
                                            val itemAction: CardAction?
                                            val itemWithoutClick: Boolean
                                            // Without phone calls the number is shown instead of a call action
                                            if (context.phoneCallsDisabled) {
                                                // Joins the number and the formatted description
                                                // with a newline. A number 0800 with description
                                                // Hotline shows as "0800" on one line and "Hotline"
                                                // on the next. The row then gets no CardAction, and
                                                // position 32 of its Card is true.
                                                itemSubtitle = item.number + "\n" + toDisplayString(item.description)
                                                itemAction = null
                                                itemWithoutClick = true
                                            } else {
                                                // With calls allowed, the subtitle holds only the
                                                // description and the number is not put into the
                                                // card text. The row's CardAction carries a
                                                // ContactItemClickAction in mode 0.
                                                itemSubtitle = toDisplayString(item.description)
                                                itemAction = CardAction(ContactItemClickAction(contact, builder, itemIndex, 0))
                                                itemWithoutClick = false
                                            }
                                            // Card takes 56 positional arguments, so a value's
                                            // place decides its meaning. In this row card the
                                            // title is 6th, the subtitle 13th, the CardAction
                                            // 25th, the no-click flag 32nd and the tooltip 55th.
                                            // Other Card calls in this file keep the same
                                            // positions; for example, content views always go
                                            // 39th. Editing any Card call therefore needs the
                                            // position counted.
                                            val itemCard = Card(itemNothing, itemNothing, true, R.drawable.ic_empty, R.drawable.ic_empty, itemTitle,
                                                    null, 0, null, 1, 0, true, itemSubtitle, null, 0, false, false, 0, 0, 0, 0, 0,
                                                    null, null, itemAction, null, false, null, 0, false, null, itemWithoutClick, false, null,
                                                    null, true, null, null, null, null, true, false, false, false, false,
                                                    null, null, true, 0, 0, 0, false, null, false, itemTooltip, false)
                                            // Every Card built in this file gets propagateFlow()
                                            // right after construction, before it is bound to a
                                            // view or added to the builder. The same order is kept
                                            // for all of them.
                                            itemCard.propagateFlow()
                                            // The same row is bound with a second
                                            // ContactItemClickAction in mode 1, built from the
                                            // same contact, builder and index. The binding gets
                                            // its mode-1 action whether calls are allowed or not;
                                            // the card's own mode-0 action exists only when they
                                            // are.
                                            itemView.bindCard(itemCard, ContactItemClickAction(contact, builder, itemIndex, 1))
                                            phoneStack.addView(itemView)
                                        }
                                        // The group card puts the contact icon in both icon
                                        // positions. The subtitle goes in position 9 with its line
                                        // count in position 10, the CardAction position stays
                                        // null, and the phone rows go in position 39. Only the
                                        // rows carry click actions.
                                        val card = Card(nothing, nothing, true, icon, selectedIcon, title, null, 0, subtitle, subtitleLines, 0, true, null, null,
                                                0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                                                false, null, false, false, null, null, true, null, null, phoneStack, null, true,
                                                false, false, false, false, null, null, true, 0, 0, 0, false, null, false,
                                                tooltip, false)
                                        card.propagateFlow()
                                        // Only the group card is added to the builder; the row
                                        // cards reach the screen through phoneStack.
                                        builder.addCard(card)

                                    //  *** Mail
                                    } else if (contact is EmailContacts) {
                                        val title = toDisplayString(contact.title)
                                        val nothing = FragmentType.NOTHING
                                        val tooltip = toDisplayString(R.string._menu_tooltip)
                                        val childCards = ArrayList<Card>()
                                        childCards.addAll(contact.emails.mapIndexed { itemIndex, item ->
                                            val itemTitle = toDisplayString(item.title ?: "")
                                            val itemNothing = FragmentType.NOTHING
                                            val itemTooltip = toDisplayString(R.string._menu_tooltip)
                                            val itemSubtitle = (if (!toDisplayString(item.desctiption).isBlank())
                                                toDisplayString(item.desctiption) + "\n" else "") + item.email
                                            val itemAction = CardAction(ContactItemClickAction(contact, builder, itemIndex, 2))
                                            val itemCard = Card(itemNothing, itemNothing, true, 0, 0, itemTitle, null, 0, null, 1, 0, true, itemSubtitle, null, 0,
                                                    false, false, 0, 0, 0, 0, 0, null, null, itemAction, null, false, null, 0,
                                                    false, null, false, false, null, null, true, null, null, null, null,
                                                    true, false, false, false, false, null, null, true, 0, 0, 0, false,
                                                    null, false, itemTooltip, false)
                                            itemCard.propagateFlow()
                                            itemCard
                                        })
                                        val subtitle: String?
                                        val subtitleLines: Int
                                        // Same subtitle rule as for phone groups: a description
                                        // gives subtitleLines 5, and no description gives a null
                                        // subtitle with 1.
                                        if (contact.desctiption != null) {
                                            val description = toDisplayString(contact.desctiption)
                                            subtitle = toDisplayString(description)
                                            subtitleLines = 5
                                        } else {
                                            subtitleLines = 1
                                            subtitle = null
                                        }
                                        val icon = contact.icon
                                        val selectedIcon = contact.icon
                                        // Each email becomes a BaseCardView row in mailStack. As
                                        // with phones, mailStack becomes the group card's content
                                        // in position 39.
                                        val mailStack = CardStackLayout(context, null, 0)
                                        mailStack.setDividerStyle(DividerStyle.LINE_WITH_TOP)
                                        // As in the phone loop, only the views added to mailStack
                                        // are kept. itemIndex is the position in contact.emails
                                        // and goes to the row's click action.
                                        contact.emails.mapIndexed { itemIndex, item ->
                                            val itemView = BaseCardView(context, null, 0)
                                            // Only the top padding is replaced with the 16 dp
                                            // pixel value. The bottom keeps the view's own value,
                                            // whereas phone rows change both.
                                            itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight,
                                                    itemView.paddingBottom)
                                            val itemTitle = toDisplayString(item.title ?: "")
                                            val itemNothing = FragmentType.NOTHING
                                            val itemTooltip = toDisplayString(R.string._menu_tooltip)
                                            // A formatted description of length zero is turned
                                            // into null, so the row gets no subtitle. A non-empty
                                            // description is passed through toDisplayString a
                                            // second time before use.
                                            var description: String? = toDisplayString(item.desctiption)
                                            if (description!!.length <= 0) {
                                                description = null
                                            }
                                            val itemSubtitle = if (description != null) toDisplayString(description) else null
                                            // The card action uses mode 3, and bindCard below
                                            // receives null. Each email row therefore has exactly
                                            // one click action, the one on its card.
                                            val itemAction = CardAction(ContactItemClickAction(contact, builder, itemIndex, 3))
                                            val itemCard = Card(itemNothing, itemNothing, true, R.drawable.ic_empty, R.drawable.ic_empty, itemTitle,
                                                    null, 0, null, 1, 0, true, itemSubtitle, null, 0, false, false, 0, 0, 0, 0, 0,
                                                    null, null, itemAction, null, false, null, 0, false, null, false, false, null,
                                                    null, true, null, null, null, null, true, false, false, false, false,
                                                    null, null, true, 0, 0, 0, false, null, false, itemTooltip, false)
                                            itemCard.propagateFlow()
                                            itemView.bindCard(itemCard, null)
                                            mailStack.addView(itemView)
                                        }
                                        // The mail group card matches the phone group card
                                        // argument for argument. The only difference is the
                                        // content stack in position 39.
                                        val card = Card(nothing, nothing, true, icon, selectedIcon, title, null, 0, subtitle, subtitleLines, 0, true, null, null,
                                                0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                                                false, null, false, false, null, null, true, null, null, mailStack, null, true,
                                                false, false, false, false, null, null, true, 0, 0, 0, false, null, false,
                                                tooltip, false)
                                        card.propagateFlow()
                                        builder.addCard(card)
                                    }

                                //  *** Web, Mail, Chat
                                } else {
                                    // Web, email and chat contacts each become a single card
                                    // without nested rows. Here the subtitle sits in position 13
                                    // with 5 in position 10, whereas the phone and mail groups put
                                    // their subtitle in position 9. A null description gives a
                                    // null subtitle.
                                    val title = toDisplayString(contact.title ?: "")
                                    val nothing = FragmentType.NOTHING
                                    val tooltip = toDisplayString(R.string._menu_tooltip)
                                    val description = contact.desctiption
                                    val subtitle = if (description != null) toDisplayString(description) else null
                                    val icon = contact.icon
                                    val selectedIcon = contact.icon
                                    val webTag: String?
                                    if (contact is WebContact) {
                                        // The tag joins the contact's index in the whole filtered
                                        // list with "WebFragment", so the third contact gives
                                        // "2WebFragment". Because the index counts every filtered
                                        // contact, two web contacts never share a tag within one
                                        // build.
                                        webTag = index.toString() + "WebFragment"
                                        // The tag is recorded on the ContactFragment and is also
                                        // passed to the card in position 40. If builder.fragment
                                        // is not a ContactFragment, the as? cast yields null and
                                        // the tag exists only on the card.
                                        val contactFragment = builder.fragment as? ContactFragment
                                        contactFragment?.webFragmentTags?.add(webTag)
                                    } else {
                                        webTag = null
                                    }
                                    // ContactClickAction is the import alias of
                                    // app.ui.ActionClickListener. That is a different class from
                                    // the app.ui3.ActionClickListener used later on the user data
                                    // screens. This one receives 4, the contact and the builder.
                                    val action = CardAction(ContactClickAction(4, contact, builder))
                                    val card = Card(nothing, nothing, true, icon, selectedIcon, title, null, 0, null, 5, 0, true, subtitle, null, 0,
                                            false, false, 0, 0, 0, 0, 0, null, null, action, null, false, null, 0, false, null,
                                            false, false, null, null, true, null, null, null, webTag, true, false, false, false,
                                            false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                                    card.propagateFlow()
                                    builder.addCard(card)
                                }
                            }

                    // build() is called only after every card has been added. Its result is cast
                    // to ContactFragment, the class placed in the builder above.
                    fragment = builder.build() as ContactFragment
                } else {
                    // Apart from the contact screen, kind 0 serves only the feedback id, which
                    // returns a plain ContactFeedbackFragment built without a builder.
                    fragment = if (id == FragmentType.FRAGMENT_CONTACT_FEEDBACK) ContactFeedbackFragment() else null
                }
                return fragment
            }

            // Kinds 1 and 2 delegate completely and pass the id on unchanged. The private methods
            // return null for ids they do not know.
            1 -> return createViaCashFragment(id, useCache)

            2 -> return createConsumptionFragment(id, useCache)

            // Kind 3 builds the meter reading list and its extended detail screen. Any other id
            // leaves fragment null.
            3 -> {
                var fragment: BaseFragment? = null
                val listId = M2GoFragmentId.FRAGMENT_M2GO_METER_LIST
                if (id == listId) {
                    // DefaultScreenBuilder is the import alias of
                    // app.example.ui.MeterReportScreen. It is the builder used for the meter,
                    // contracts, consumption, via-cash and postbox attachment screens.
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoMeterReadingListFragment()
                    builder.setFragmentId(listId)
                    builder.setTitle(R.string.m2go_meter_reading_r004_1_fragment_title)
                    builder.markAsChanged()
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    // The four layouts are added in this order: filter card, list-empty layout,
                    // list, then footer. The reading source is requested between the list and the
                    // footer.
                    builder.addLayout(R.layout.v_cardview_filter)
                    builder.addLayout(R.layout.v_meter_list_empty)
                    builder.addLayout(R.layout.v_meter_list)
                    (x_2.p() as ApplicationImpl).getReadingSource()
                    builder.addLayout(R.layout.v_meter_footer)
                    // MultiTaskLambda here is the import alias of app.common.AppHelpers. It is not
                    // app.login.MultiTaskLambda, which this file imports as ActionWrapper. The
                    // AppHelpers instance, constructed with 4, becomes the screen's listener.
                    builder.setListener(MultiTaskLambda(4))
                    fragment = builder.build() as M2GoMeterReadingListFragment
                } else {
                    val detailId = M2GoFragmentId.FRAGMENT_M2GO_METER_DETAIL_EXTENDED
                    if (id == detailId) {
                        val builder = DefaultScreenBuilder(context)
                        // M2GoMeterReadingDetailFragment is the alias of
                        // app.meter3.MeterHistoryFragment. This screen gets two cards with
                        // inflated content, followed by a no-readings layout.
                        builder.fragment = M2GoMeterReadingDetailFragment()
                        builder.setFragmentId(detailId)
                        builder.setTitle(R.string.m2go_meter_reading_r005_1_fragment_extended_title)
                        builder.setContainerId(0)
                        builder.markAsChanged()

                        //  Verbrauch Karte
                        val nothing = FragmentType.NOTHING
                        val chartTooltip = toDisplayString(R.string._menu_tooltip)
                        val chartSubtitle = toDisplayString("")
                        // This card uses BaseFragment.mainActivity instead of the factory's
                        // context. The !! throws if no activity is current when the detail screen
                        // is built.
                        val chartActivity = BaseFragment.mainActivity!!
                        // This stack is created from the activity alone. The other stacks in this
                        // file use the factory's context with explicit null and 0 arguments.
                        val chartStack = CardStackLayout(chartActivity)
                        // inflate with attachToRoot false returns the inflated view itself and
                        // uses chartStack only for its layout parameters. That is why the view is
                        // then added explicitly with addView.
                        chartStack.addView(LayoutInflater.from(chartStack.context)
                                .inflate(R.layout.v_meter_history_charts, chartStack, false))
                        // DefaultActions is the import alias of app.clicks.ButtonClickListener.
                        // Every use of it in this file passes 5.
                        val chartAction = CardAction(DefaultActions(5))
                        val menuAction = ClickHandler2(builder, 12)
                        // The menu entry has a null id and an empty label and holds a
                        // ClickHandler2 built with the builder and 12. The list goes into the
                        // chart card's 47th argument.
                        val menuConfigs = listOf(CardActionConfig(null, "", menuAction))
                        // The chart card takes R.drawable.ic_chart_enabled with 0 as its second
                        // icon and an empty title. The chart stack goes in position 39 and
                        // "m2go_meter_detail_chart_card" in position 40. Positions 12 and 41 are
                        // false and 17 is true, the same as for the slider card.
                        val chartCard = Card(nothing, nothing, true, R.drawable.ic_chart_enabled, 0, "", null, 0, chartSubtitle, 1, 0, false,
                                null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, chartAction, null, false, null, 0,
                                false, null, true, false, null, null, true, null, null, chartStack,
                                "m2go_meter_detail_chart_card", false, false, false, false, false, null, menuConfigs, true,
                                0, 0, 0, false, null, false, chartTooltip, false)
                        chartCard.propagateFlow()
                        builder.addCard(chartCard)

                        // Slider-Karte
                        val sliderTooltip = toDisplayString(R.string._menu_tooltip)
                        val sliderSubtitle = toDisplayString(" ")
                        val sliderAction = CardAction(DefaultActions(5))
                        // A second read of BaseFragment.mainActivity. Both stacks belong to
                        // whatever activity it holds at build time, which need not be the
                        // factory's context.
                        val sliderActivity = BaseFragment.mainActivity!!
                        val sliderStack = CardStackLayout(sliderActivity)
                        sliderStack.addView(LayoutInflater.from(sliderStack.context)
                                .inflate(R.layout.v_meter_slider, sliderStack, false))
                        // The slider card gets one button, bound to the view id
                        // meter_history_more_info and labelled from a string resource. It goes
                        // into the card's 46th argument, and its action is another
                        // ButtonClickListener built with 5.
                        val buttons = listOf(CardActionConfig(R.id.meter_history_more_info,
                                R.string.m2go_meter_reading_r005_1_extend, DefaultActions(5)))
                        val sliderCard = Card(nothing, nothing, true, R.drawable.ic_empty, 0, "", null, 0, sliderSubtitle, 1, 0, false, null,
                                null, 0, false, true, 0, 0, 0, 0, 0, null, null, sliderAction, null, false, null, 0, false,
                                null, true, false, null, null, true, null, null, sliderStack,
                                "m2go_meter_detail_slider_card", false, false, false, false, false, buttons, null,
                                true, 0, 0, 0, false, null, false, sliderTooltip, false)
                        sliderCard.propagateFlow()
                        builder.addCard(sliderCard)
                        // This layout is added after both cards, so it follows them in the
                        // builder's order.
                        builder.addLayout(R.layout.v_no_readings)
                        fragment = builder.build() as M2GoMeterReadingDetailFragment
                    }
                }
                return fragment
            }

            4 -> return createMeterFragment(id, useCache)
            5 -> return createContractsFragment(id, useCache)
            6 -> return createPostboxFragment(id, useCache)
            7 -> return createDownPaymentFragment(id, useCache)
            8 -> return createTorteToFragment(id, useCache)
            10 -> return createMainFragment(id, useCache)

            // Kind 11 serves only the dynamic terms-of-use screen; any other id returns null.
            11 -> {
                var fragment: BaseFragment? = null
                val tosId = M2GoFragmentId.FRAGMENT_ABOUT_TOS_DYNAMIC
                if (id == tosId) {
                    // The terms screen is built with M2GoEditFragmentFactory. It sets no enabled
                    // flag and makes no markAsChanged call; only the id, title and container are
                    // set.
                    val builder = M2GoEditFragmentFactory(context)
                    builder.fragment = M2GoAboutTosFragment()
                    builder.setFragmentId(tosId)
                    builder.setTitle(R.string.about_term_of_use_title)
                    builder.setContainerId(0)
                    fragment = builder.build() as M2GoAboutTosFragment
                }
                return fragment
            }

            12 -> return createRegistrationFragment(id, useCache)
            13 -> return createUserFragment(id, useCache)
            14 -> return createActualConsumptionFragment(id, useCache)

            else -> {
                // Every kind not matched above ends here, including 9 and 15; createMainFragment
                // uses 15 to reach the invoice list. Three invoice ids are served, and other ids
                // give null.
                var fragment: BaseFragment? = null
                val listId = M2GoFragmentId.FRAGMENT_M2GO_INVOICE_LIST
                // One tooltip resource id is shared by all three invoice screens built below.
                val tooltipRes = R.string._menu_tooltip
                if (id == listId) {
                    val builder = SettingsRowFactory(context)
                    builder.fragment = M2GoInvoiceListFragment()
                    builder.setFragmentId(listId)
                    builder.setTitle(R.string.m2go_invoices_r004_title)
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    builder.markAsChanged()
                    // The two filter layouts are added before the two invoice cards.
                    builder.addLayout(R.layout.v_cardview_filter)
                    builder.addLayout(R.layout.v_invoice_filters)

                    // Offen - Karte
                    val nothing = FragmentType.NOTHING
                    val notPaidTooltip = toDisplayString(tooltipRes)
                    // notPaidView collects three children, each given a view id. They are a hero
                    // view with the no-items subtitle, a hidden ValueElementView with the same
                    // text, and a stack of line-divided rows. The paid card below has only the
                    // last two, so its no-items text starts hidden and it has no hero.
                    val notPaidView = CardStackLayout(context, null, 0)

                    //  *** Ist leer
                    val emptyHero = M2UIHeroView(context)
                    emptyHero.subtitle = R.string.m2go_invoices_r004_no_items
                    emptyHero.id = R.id.M2UIHeroView
                    notPaidView.addView(emptyHero)

                    //  *** Hat einträge
                    val emptyView = ValueElementView(context)
                    emptyView.setValue(R.string.m2go_invoices_r004_no_items)
                    emptyView.id = R.id.M2UIEmptyView
                    // The ValueElementView starts GONE, so at first only the hero and the
                    // still-empty stack take part in layout.
                    emptyView.visibility = View.GONE
                    notPaidView.addView(emptyView)
                    val stackedView = CardStackLayout(context, null, 0)
                    val lineStyle = DividerStyle.LINE
                    stackedView.setDividerStyle(lineStyle)
                    // Both invoice cards give their row stacks the same id, M2UIStackedCardItem,
                    // and their hidden text views the same id, M2UIEmptyView. The two cards differ
                    // in the string each passes in position 40.
                    stackedView.id = R.id.M2UIStackedCardItem
                    notPaidView.addView(stackedView)
                    val notPaidAction = CardAction(DefaultActions(5))
                    // The not-paid card has an empty title and false as its third argument.
                    // notPaidView goes in position 39 and "INVOICE_LIST_NOT_PAID_CARD" in position
                    // 40.
                    val notPaidCard = Card(nothing, nothing, false, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0, false, true,
                            0, 0, 0, 0, 0, null, null, notPaidAction, null, false, null, 0, false, null, true, false, null,
                            null, true, null, null, notPaidView, "INVOICE_LIST_NOT_PAID_CARD", false, false, false, false,
                            false, null, null, true, 0, 0, 0, false, null, false, notPaidTooltip, false)
                    notPaidCard.propagateFlow()
                    builder.addCard(notPaidCard)

                    // Bezahlt - Karte
                    val paidTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_invoices_r004_paid_title)
                    val paidTooltip = toDisplayString(tooltipRes)
                    val paidView = CardStackLayout(context, null, 0)

                    //  *** Ist leer
                    val paidEmptyView = ValueElementView(context)
                    paidEmptyView.setValue(R.string.m2go_invoices_r004_no_items)
                    paidEmptyView.id = R.id.M2UIEmptyView
                    paidEmptyView.visibility = View.GONE
                    paidView.addView(paidEmptyView)

                    //  *** Hat einträge
                    val paidStackedView = CardStackLayout(context, null, 0)
                    paidStackedView.setDividerStyle(lineStyle)
                    paidStackedView.id = R.id.M2UIStackedCardItem
                    paidView.addView(paidStackedView)
                    val paidAction = CardAction(DefaultActions(5))
                    // Built like the not-paid card, apart from its title, paidView in position 39
                    // and "INVOICE_LIST_PAID_CARD" in position 40.
                    val paidCard = Card(nothing, nothing, false, 0, 0, paidTitle, null, 0, null, 1, 0, false, null, null, 0, false, true,
                            0, 0, 0, 0, 0, null, null, paidAction, null, false, null, 0, false, null, true, false, null,
                            null, true, null, null, paidView, "INVOICE_LIST_PAID_CARD", false, false, false, false,
                            false, null, null, true, 0, 0, 0, false, null, false, paidTooltip, false)
                    paidCard.propagateFlow()
                    builder.addCard(paidCard)
                    fragment = builder.build() as M2GoInvoiceListFragment
                } else {
                    val detailId = M2GoFragmentId.FRAGMENT_M2GO_INVOICE_DETAIL
                    if (id == detailId) {
                        val builder = SettingsRowFactory(context)
                        builder.fragment = M2GoInvoiceDetailFragment()
                        builder.setFragmentId(detailId)
                        builder.setTitle(R.string.m2go_invoices_r005_title)
                        builder.setContainerId(0)
                        builder.setEnabledFlag(false)
                        builder.markAsChanged()

                        // Detailansicht - Karte
                        val title = BaseApplication.appHolder.getResourceString(R.string.m2go_invoices_r005_card_title)
                        val nothing = FragmentType.NOTHING
                        val tooltip = toDisplayString(tooltipRes)
                        val action = CardAction(DefaultActions(5))
                        // The detail screen's content is a single card with no content view,
                        // marked "invoice_card_id" in position 40.
                        val card = Card(nothing, nothing, false, 0, 0, title, null, 0, null, 1, 0, false, null, null, 0, false,
                                true, 0, 0, 0, 0, 0, null, null, action, null, false, null, 0, false, null, true, false,
                                null, null, true, null, null, null, "invoice_card_id", false, false, false, false,
                                false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                        card.propagateFlow()
                        builder.addCard(card)
                        fragment = builder.build() as M2GoInvoiceDetailFragment
                    } else {
                        val filterId = M2GoFragmentId.FRAGMENT_M2GO_INVOICE_FILTER
                        if (id == filterId) {
                            // The filter screen adds only its filter layout and no cards.
                            val builder = SettingsRowFactory(context)
                            builder.fragment = M2GoInvoiceFilterFragment()
                            builder.setFragmentId(filterId)
                            builder.setTitle(R.string.m2go_invoices_r008_title)
                            builder.markAsChanged()
                            builder.setContainerId(0)
                            builder.setEnabledFlag(false)
                            builder.addLayout(R.layout.v_invoice_filter)
                            fragment = builder.build() as M2GoInvoiceFilterFragment
                        }
                    }
                }
                // Null here means the id belongs to none of the three invoice screens.
                return fragment
            }
        }
    }

    /**
     * Serves ids from several areas. A few are built here directly, but most are forwarded: a new
     * FragmentFactory is created with the owning area's kind and passed to FragmentCreator.create
     * with the same id. The kind used must match the createFragment branch that knows the id. For
     * example, FRAGMENT_M2GO_METER_LIST goes to kind 3 and FRAGMENT_M2GO_METER_INTRO to kind 4.
     */
    private fun createMainFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val webContentId = FragmentType.FRAGMENT_WEB_CONTENT
        val fragment: BaseFragment?
        if (id == webContentId) {
            // The web content screen gets only its fragment and id. No title, container or flags
            // are set.
            val builder = M2GoEditFragmentFactory(context)
            builder.fragment = M2GoWebContentFragment()
            builder.setFragmentId(webContentId)
            fragment = builder.build() as M2GoWebContentFragment
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_LOGIN_AGB) {
            // Uses the same AppHelper call that createUserFragment makes for this id.
            fragment = AppHelper.createLoginAgbFragment(context)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_LOGIN) {
            // A new factory with kind 13 handles the login id, and FragmentCreator.create receives
            // that factory and the same id. The as? cast calls onRestore only when the result is a
            // ScreenFragment; a null or other result skips the call.
            fragment = FragmentCreator.create(FragmentFactory(context, 13), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_LOGOUT) {
            // Logout and reset password also go through kind 13, but without the onRestore call.
            fragment = FragmentCreator.create(FragmentFactory(context, 13), id)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA) {
            fragment = FragmentCreator.create(FragmentFactory(context, 13), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_RESET_PASSWORD) {
            fragment = FragmentCreator.create(FragmentFactory(context, 13), id)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_REGISTER_WELCOME) {
            // Registration is served by kind 12; only the welcome id is routed there from here.
            fragment = FragmentCreator.create(FragmentFactory(context, 12), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_LIST) {
            // The meter list lives in kind 3, while the intro, database, edit and scan-result ids
            // go to kind 4. The kinds here must stay in step with createFragment's branches for
            // each lookup to find its screen.
            fragment = FragmentCreator.create(FragmentFactory(context, 3), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_INTRO) {
            fragment = FragmentCreator.create(FragmentFactory(context, 4), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_DB) {
            // Of the kind-4 screens routed here, only the intro gets onRestore.
            fragment = FragmentCreator.create(FragmentFactory(context, 4), id)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_EDIT) {
            fragment = FragmentCreator.create(FragmentFactory(context, 4), id)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT) {
            fragment = FragmentCreator.create(FragmentFactory(context, 4), id)
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_INVOICE_LIST) {
            // createFragment has no branch for 15, so this factory reaches the else branch, which
            // builds FRAGMENT_M2GO_INVOICE_LIST.
            fragment = FragmentCreator.create(FragmentFactory(context, 15), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_GROUPS) {
            // Down payment groups are served by kind 7, followed by onRestore.
            fragment = FragmentCreator.create(FragmentFactory(context, 7), id)
            (fragment as? ScreenFragment)?.onRestore()
        } else {
            // Ids not matched in the first chain are checked in this second chain. The dev
            // playground is the only screen in it built directly with a builder.
            val devPlaygroundId = FragmentType.FRAGMENT_DEV_PLAYGROUND
            if (id == devPlaygroundId) {
                val builder = M2GoEditFragmentFactory(context)
                builder.fragment = M2GoDevPlaygroundFragment()
                builder.setFragmentId(devPlaygroundId)
                builder.setTitle(R.string.navigation_category_dev_playground)
                builder.setContainerId(0)
                builder.setEnabledFlag(false)
                builder.addLayout(R.layout.fragment_dev_playground)
                fragment = builder.build() as M2GoDevPlaygroundFragment
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_CONSUMPTION_LIST) {
                // The consumption, contracts and via-cash lists go to kinds 2, 5 and 1. Each is
                // followed by onRestore.
                fragment = FragmentCreator.create(FragmentFactory(context, 2), id)
                (fragment as? ScreenFragment)?.onRestore()
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_LIST) {
                fragment = FragmentCreator.create(FragmentFactory(context, 5), id)
                (fragment as? ScreenFragment)?.onRestore()
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_LIST) {
                fragment = FragmentCreator.create(FragmentFactory(context, 1), id)
                (fragment as? ScreenFragment)?.onRestore()
            } else if (id == FragmentType.FRAGMENT_FEEDBACK) {
                // Feedback and About come from their plain constructors, without a builder or
                // FragmentCreator.
                fragment = FeedbackFragment()
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST
                    || id == M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST_EDIT) {
                // Both supplier-area ids go to kind 8. There createTorteToFragment handles them in
                // one branch and passes the id on.
                fragment = FragmentCreator.create(FragmentFactory(context, 8), id)
                (fragment as? ScreenFragment)?.onRestore()
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_LIST) {
                // The postbox list goes to kind 6 without an onRestore call.
                fragment = FragmentCreator.create(FragmentFactory(context, 6), id)
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER) {
                // Both actual-consumption ids used here go to kind 14, without onRestore.
                fragment = FragmentCreator.create(FragmentFactory(context, 14), id)
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_RESULT) {
                fragment = FragmentCreator.create(FragmentFactory(context, 14), id)
            } else if (id == FragmentType.FRAGMENT_ABOUT) {
                fragment = AboutFragment()
            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_DISPLAY_CODE) {
                // The display-code screen comes from userDisplayCodeFragment, which receives the
                // activity.
                fragment = userDisplayCodeFragment(context)
            } else {
                // Any id listed in neither chain returns null.
                fragment = null
            }
        }
        return fragment
    }

    /**
     * Builds five registration screens by id: welcome, customer data, login data, options and
     * finish; any other id gives null. Each of the three form screens has a hint card, its inputs
     * and a primary button that wraps one shared action. The customer-data and login-data screens
     * also enable the option bar's button 0 after build().
     */
    private fun createRegistrationFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val welcomeId = M2GoFragmentId.FRAGMENT_M2GO_REGISTER_WELCOME
        val fragment: BaseFragment?
        if (id == welcomeId) {
            val builder = SettingsRowFactory(context)
            builder.fragment = M2GoRegistrationWelcomeFragment()
            builder.setFragmentId(welcomeId)
            builder.setTitle(R.string.m2go_registration_r004_1_fragment_title)
            builder.markAsChanged()
            // The welcome header image is shown without tinting (the header image is never tinted).
            builder.setHeaderResId(R.drawable.img_registration_step_start)
            builder.addRow(R.layout.fragment_firsttimesetup_simple_header_text_content,
                    R.string.m2go_registration_r004_1_title, R.string.m2go_registration_r004_1_text, false)
            // The welcome screen's only button holds a ClickHandler2 built with the builder and 5.
            builder.addPrimaryButton(R.string.m2go_registration_r004_1_start, ClickHandler2(builder, 5))
            fragment = builder.build() as M2GoRegistrationWelcomeFragment
        } else {
            val customerDataId = M2GoFragmentId.FRAGMENT_M2GO_REGISTER_CUSTOMER_DATA
            if (id == customerDataId) {
                val builder = SettingsRowFactory(context)
                builder.fragment = M2GoRegistrationCustomerDataFragment()
                // One RegistrationAction is shared on this screen. The meter, bill and birthdate
                // fields wrap it with 4, 5 and 6 for their keyboard done action, and the primary
                // button wraps it with 5.
                val nextAction = RegistrationAction(builder, 1)
                builder.setFragmentId(customerDataId)
                builder.setTitle(R.string.m2go_registration_r005_1_fragment_title)
                builder.markAsChanged()
                builder.setContainerId(0)
                builder.setEnabledFlag(false)

                //  Hinweis Karte
                val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_registration_r005_1_customer_data_hint)
                val nothing = FragmentType.NOTHING
                val tooltip = toDisplayString(R.string._menu_tooltip)
                val hintColor = R.color.m2go_hint
                val hintAction = CardAction(DefaultActions(5))
                // The hint card passes R.color.m2go_hint in position 34. The same hint-card shape
                // with ic_user_72 recurs on the login data, options, reset password, password
                // change, actual consumption and contract offers screens.
                val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null, null, 0,
                        false, false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false, null, true, false,
                        hintColor, null, true, null, null, null, null, true, false, false, false, false, null, null, true,
                        0, 0, 0, false, null, false, tooltip, false)
                hintCard.propagateFlow()
                builder.addCard(hintCard)

                //  Kundennummer
                val customerNumberField = PatternFieldSpec(R.id.m2go_registration_005_1_customer_number, 1)
                customerNumberField.labelRes = R.string.m2go_registration_r005_1_customer_number
                customerNumberField.maxLength = 1
                customerNumberField.maxLengthErrorRes = R.string.m2go_registration_r005_1_customer_number_is_short
                customerNumberField.mandatoryErrorRes = R.string.m2go_input_mandatory
                // Defaults on this step come from the session manager's emptyLoginData, so a rebuilt screen
                // shows the values stored there. For the optional fields, a null value leaves the
                // field's own default.
                customerNumberField.defaultText = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.customerNumber
                // CustomerNumberMapper is used as a value, without a constructor call, and becomes
                // the field's validator.
                customerNumberField.validator = CustomerNumberMapper
                builder.addInputField(customerNumberField)

                //  Selektion
                builder.addRow(R.layout.v_spinner_m2ui_item, R.string.m2go_registration_r005_1_selection, null, false)
                // inputTitles gets a label for each enabled optional field, in the order meter
                // number, bill number, birthdate. For example, with meter number off and the other
                // two on, it holds the bill number and birthdate labels. The list goes to the
                // listener at setListener, after all fields are added.
                val inputTitles = ArrayList<String>()
                // Set to 1 only when the meter number field is added. In that case the bill number
                // and birthdate fields are added hidden. With the meter number off, both of those
                // start visible.
                val meterNumberShown: Int
                // Each optional field is controlled by its own flag in defaultPaymentOptions, read
                // separately for each field.
                if ((x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.meterNumberRegistrationEnabled) {
                    inputTitles.add(toDisplayString(R.string.m2go_registration_r005_1_meter_number))
                    val meterNumberField = TextInputItem(R.id.m2go_registration_005_1_meter_number, 1)
                    meterNumberField.labelRes = R.string.m2go_registration_r005_1_meter_number
                    meterNumberField.maxLength = 1
                    meterNumberField.maxLengthErrorRes = R.string.m2go_registration_r005_1_meter_number_is_short
                    val meterNumber = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.meterNumber
                    if (meterNumber != null) {
                        meterNumberField.defaultText = meterNumber
                    }
                    meterNumberField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    // 6 is the value that createUserFragment names imeActionDone. The meter, bill
                    // and birthdate fields all use it together with an onDone wrapper.
                    meterNumberField.imeOptions = 6
                    meterNumberField.onDone = EditorActionAdapter(nextAction, 4)
                    builder.addInputField(meterNumberField)
                    meterNumberShown = 1
                } else {
                    meterNumberShown = 0
                }
                if ((x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.billNumberRegistrationEnabled) {
                    inputTitles.add(toDisplayString(R.string.m2go_registration_r005_1_bill_number))
                    val billNumberField = TextInputItem(R.id.m2go_registration_005_1_bill_number, 0)
                    billNumberField.labelRes = R.string.m2go_registration_r005_1_bill_number
                    billNumberField.maxLength = 1
                    billNumberField.maxLengthErrorRes = R.string.m2go_registration_r005_1_bill_number_is_short
                    val billNumber = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.billNumber
                    if (billNumber != null) {
                        billNumberField.defaultText = billNumber
                    }
                    billNumberField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    billNumberField.imeOptions = 6
                    billNumberField.onDone = EditorActionAdapter(nextAction, 5)
                    // When the meter number field exists, the bill number field is added hidden.
                    // With the meter number off, it is visible from the start.
                    if (meterNumberShown != 0) {
                        billNumberField.visible = false
                    }
                    builder.addInputField(billNumberField)
                }
                if ((x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.birthdateRegistrationEnabled) {
                    inputTitles.add(toDisplayString(R.string.m2go_registration_r005_1_birthdate))
                    val birthDateField = PatternFieldSpec(R.id.m2go_registration_005_1_birthdate, 0)
                    birthDateField.labelRes = R.string.m2go_registration_r005_1_birthdate
                    birthDateField.maxLength = 1
                    birthDateField.maxLengthErrorRes = R.string.m2go_registration_r005_1_birtdate_number_is_short
                    val birthdate = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.birthdate
                    if (birthdate != null) {
                        birthDateField.defaultText = birthdate
                    }
                    birthDateField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    birthDateField.imeOptions = 6
                    birthDateField.onDone = EditorActionAdapter(nextAction, 6)
                    // The birthdate field's payload is a second, separate RegistrationAction built
                    // with 0, in addition to the shared one used by its onDone.
                    birthDateField.payload = RegistrationAction(builder, 0)
                    if (meterNumberShown != 0) {
                        birthDateField.visible = false
                    }
                    builder.addInputField(birthDateField)
                }
                // The next button wraps the shared action with 5 in a ClickActionListener, a
                // different wrapper class from the EditorActionAdapter used by the done actions.
                builder.addPrimaryButton(R.string.m2go_registration_r005_1_next, ClickActionListener(nextAction, 5))
                // ViewActionHandler is the alias of app.login.ActionDispatcher2. It receives 1,
                // the builder and inputTitles once every title has been added.
                builder.setListener(ViewActionHandler(1, builder, inputTitles))
                val built = builder.build()
                // optionBar is read from the built fragment. When it is null, ?. skips the call;
                // otherwise button 0 is enabled right after building.
                built.optionBar?.setButtonEnabled(0, true)
                fragment = built as M2GoRegistrationCustomerDataFragment
            } else {
                val loginDataId = M2GoFragmentId.FRAGMENT_M2GO_REGISTER_LOGIN_DATA
                if (id == loginDataId) {
                    val builder = SettingsRowFactory(context)
                    builder.fragment = M2GoRegistrationLoginDataFragment()
                    // ActionWrapper is the alias of app.login.MultiTaskLambda. This instance,
                    // built with 5, is shared by the password confirmation's done action (7) and
                    // the next button (6).
                    val nextAction = ActionWrapper(builder, 5)
                    builder.setFragmentId(loginDataId)
                    builder.setTitle(R.string.m2go_registration_r006_1_fragment_title)
                    builder.markAsChanged()
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)

                    //  Hinweis Karte
                    val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_registration_r006_1_login_data_hint)
                    val nothing = FragmentType.NOTHING
                    val tooltip = toDisplayString(R.string._menu_tooltip)
                    val hintColor = R.color.m2go_hint
                    val hintAction = CardAction(DefaultActions(5))
                    val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null, null, 0,
                            false, false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false, null, true, false,
                            hintColor, null, true, null, null, null, null, true, false, false, false, false, null, null,
                            true, 0, 0, 0, false, null, false, tooltip, false)
                    hintCard.propagateFlow()
                    builder.addCard(hintCard)

                    //  Benutzername
                    val loginField = TextInputItem(R.id.m2go_registration_r006_1_user_login, 2)
                    loginField.labelRes = R.string.m2go_registration_r006_1_user_login
                    loginField.maxLength = 1
                    loginField.maxLengthErrorRes = R.string.m2go_registration_r006_1_email_is_short
                    loginField.invalidErrorMessageRes = R.string.m2go_registration_r006_1_email_invalid
                    loginField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    loginField.trimValue = true
                    // Both the username and its confirmation are prefilled from
                    // emptyLoginData.userName, so a rebuilt screen shows the same stored value in
                    // each.
                    loginField.defaultText = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.userName
                    builder.addInputField(loginField)

                    //  Benutzername Bestätigung
                    val loginConfirmField = TextInputItem(R.id.m2go_registration_r006_1_user_login_confirmation, 2)
                    loginConfirmField.labelRes = R.string.m2go_registration_r006_1_user_login_confirmation
                    loginConfirmField.maxLength = 1
                    loginConfirmField.maxLengthErrorRes = R.string.m2go_registration_r006_1_email_is_short
                    loginConfirmField.invalidErrorMessageRes = R.string.m2go_registration_r006_1_email_invalid
                    loginConfirmField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    loginConfirmField.trimValue = true
                    loginConfirmField.defaultText = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.userName
                    // The confirmation is checked by a FieldMatchValidator built with the builder
                    // and 0. It is placed in requiredRules at Severity.ERROR with the no-match
                    // text.
                    val loginMatchValidator = FieldMatchValidator(builder, 0)
                    val error = Severity.ERROR
                    val loginMismatchText = toDisplayString(R.string.m2go_registration_r006_1_email_no_match)
                    loginConfirmField.requiredRules = mutableListOf(InputRule(loginMatchValidator, error, loginMismatchText))
                    builder.addInputField(loginConfirmField)

                    //  Passwort
                    val passwordField = PasswordInputItem(R.id.m2go_registration_r006_1_user_password)
                    passwordField.labelRes = R.string.m2go_registration_r006_1_user_password
                    val minLength = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength
                    // When no minimum length is configured, 1 is used; a configured 8 gives
                    // minLength 8.
                    passwordField.minLength = minLength ?: 1
                    passwordField.maxLengthErrorRes = R.string.m2go_registration_r006_1_password_min_length
                    passwordField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    passwordField.trimValue = true
                    passwordField.showLengthHint = true
                    val pattern = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.validPasswordRegex
                    // The pattern and its error message replace the field's defaults only when the
                    // options supply them.
                    if (pattern != null) {
                        passwordField.passwordPattern = pattern
                    }
                    val patternMessage = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.invalidPasswordErrorMessage
                    if (patternMessage != null) {
                        passwordField.errorMessage = patternMessage
                    }
                    passwordField.defaultText = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.password
                    builder.addInputField(passwordField)

                    //  Passwort Bestätigung
                    val passwordConfirmField = PasswordInputItem(R.id.m2go_registration_r006_1_user_password_confirmation)
                    passwordConfirmField.labelRes = R.string.m2go_registration_r006_1_user_password_confirmation
                    val confirmMinLength = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength
                    passwordConfirmField.minLength = confirmMinLength ?: 1
                    passwordConfirmField.maxLengthErrorRes = R.string.m2go_registration_r006_1_password_min_length
                    passwordConfirmField.mandatoryErrorRes = R.string.m2go_input_mandatory
                    passwordConfirmField.trimValue = true
                    passwordConfirmField.showLengthHint = true
                    // The visibility toggle is turned off only on the confirmation field; the
                    // first password field keeps its default.
                    passwordConfirmField.showPasswordToggle = false
                    passwordConfirmField.imeOptions = 6
                    // The password match uses a FieldMatchValidator built with 1, placed in
                    // warningRules at Severity.ERROR.
                    val passwordMatchValidator = FieldMatchValidator(builder, 1)
                    val passwordMismatchText = toDisplayString(R.string.m2go_registration_r006_1_password_no_match)
                    passwordConfirmField.warningRules = mutableListOf(InputRule(passwordMatchValidator, error, passwordMismatchText))
                    // Both password fields are prefilled from emptyLoginData.password, so a
                    // rebuilt screen shows the stored value in each.
                    passwordConfirmField.defaultText = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.password
                    // Done on this last field and the next button both reach the shared
                    // ActionWrapper, with 7 and 6 respectively.
                    passwordConfirmField.onDone = EditorActionAdapter(nextAction, 7)
                    builder.addInputField(passwordConfirmField)
                    builder.addPrimaryButton(R.string.m2go_registration_r005_1_next, ClickActionListener(nextAction, 6))
                    val built = builder.build()
                    built.optionBar?.setButtonEnabled(0, true)
                    fragment = built as M2GoRegistrationLoginDataFragment
                } else {
                    val optionsId = M2GoFragmentId.FRAGMENT_M2GO_REGISTER_OPTIONS
                    if (id == optionsId) {
                        val builder = SettingsRowFactory(context)
                        builder.fragment = M2GoRegistrationOptionsFragment()
                        // Two empty Ref.ObjectRef holders. The same two instances go to the next
                        // action and to SwitchBinder, so a value either of them stores in a holder
                        // is seen by the other.
                        val firstSwitch = Ref.ObjectRef<Any?>()
                        val secondSwitch = Ref.ObjectRef<Any?>()
                        // RegistrationOptionsAction is the alias of
                        // app.net.exchange.CertificateChainAction. It receives the builder, 1 and
                        // both holders.
                        val nextAction = RegistrationOptionsAction(builder, 1, firstSwitch, secondSwitch)
                        builder.setFragmentId(optionsId)
                        builder.setTitle(R.string.m2go_registration_r007_1_fragment_title)
                        builder.markAsChanged()
                        builder.setContainerId(0)
                        builder.setEnabledFlag(false)

                        //  Hinweis Karte
                        val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_registration_r007_1_hint)
                        val nothing = FragmentType.NOTHING
                        val tooltip = toDisplayString(R.string._menu_tooltip)
                        val hintColor = R.color.m2go_hint
                        val hintAction = CardAction(DefaultActions(5))
                        val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null,
                                null, 0, false, false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false,
                                null, true, false, hintColor, null, true, null, null, null, null, true, false, false,
                                false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                        hintCard.propagateFlow()
                        builder.addCard(hintCard)
                        // The switch layout is added twice, after the hint card and before the
                        // button; two holders exist above.
                        builder.addLayout(R.layout.v_registration_switch)
                        builder.addLayout(R.layout.v_registration_switch)
                        builder.addPrimaryButton(R.string.m2go_registration_r005_1_next, ClickActionListener(nextAction, 7))
                        // SwitchBinder, the alias of app.database.RegistrationSwitchBinder,
                        // becomes the screen listener and gets the same holder instances as the
                        // next action.
                        builder.setListener(SwitchBinder(builder, firstSwitch, secondSwitch))
                        fragment = builder.build() as M2GoRegistrationOptionsFragment
                    } else {
                        val finishId = M2GoFragmentId.FRAGMENT_M2GO_REGISTER_FINISH
                        if (id == finishId) {
                            val builder = SettingsRowFactory(context)
                            builder.fragment = M2GoRegistrationFinishFragment()
                            builder.setFragmentId(finishId)
                            builder.setTitle(R.string.m2go_registration_r008_1_fragment_title)
                            builder.markAsChanged()
                            // The finish screen uses the same header image and row layout as the
                            // contract offer finish screen, with its own texts and a ClickHandler2
                            // built with 4.
                            builder.setHeaderResId(R.drawable.ic_status_good_144dp)
                            builder.addRow(R.layout.fragment_firsttimesetup_simple_header_text_content,
                                    R.string.m2go_registration_r008_1_title, R.string.m2go_registration_r008_1_text,
                                    false)
                            builder.addPrimaryButton(R.string.m2go_registration_r008_1_finish, ClickHandler2(builder, 4))
                            fragment = builder.build() as M2GoRegistrationFinishFragment
                        } else {
                            fragment = null
                        }
                    }
                }
            }
        }
        return fragment
    }

    /**
     * Builds the actual-consumption screens. The first five use SettingsRowFactory, with
     * refreshFragment() called after the common setters. Each meter-reading step id creates a
     * MeterReadingScreen holding a new ActualConsumptionMeterReportFragment and returns the result
     * of one show method; the scan id instead returns a plain ActualConsumptionScanFragment. Ids
     * not listed leave fragment null.
     */
    private fun createActualConsumptionFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val meterId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER
        var fragment: BaseFragment? = null
        if (id == meterId) {
            val builder = SettingsRowFactory(context)
            builder.fragment = M2GoActualConsumptionMeterFragment()
            builder.setFragmentId(meterId)
            builder.setTitle(R.string.m2go_actual_consumption_r004_title)
            builder.setContainerId(0)
            builder.markAsChanged()
            builder.setEnabledFlag(false)
            // refreshFragment() runs before builder.fragment is read back. The value is tested
            // with is, so meterFragment stays null if the builder then holds any other class. The
            // skip button's handler receives meterFragment rather than the builder.
            builder.refreshFragment()
            val current = builder.fragment
            var meterFragment: M2GoActualConsumptionMeterFragment? = null
            if (current is M2GoActualConsumptionMeterFragment) {
                meterFragment = current
            }

            //  Hinweis Karte
            val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_actual_consumption_r004_hint_header)
            val nothing = FragmentType.NOTHING
            val tooltip = toDisplayString(R.string._menu_tooltip)
            val hintColor = R.color.m2go_hint
            val hintAction = CardAction(DefaultActions(5))
            val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null, null, 0, false,
                    false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false, null, true, false, hintColor, null,
                    true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                    null, false, tooltip, false)
            hintCard.propagateFlow()
            builder.addCard(hintCard)
            builder.addLayout(R.layout.v_via_cash_wallet_filters)
            builder.addLayout(R.layout.v_m2ui_card_holder)
            // The title button passes true, and its ClickHandler2 is built from meterFragment,
            // which may be null, with 3. The down-payment detail button below passes the builder
            // instead.
            builder.addTitleButton(R.string.m2go_actual_consumption_r004_skip_button, true, ClickHandler2(meterFragment, 3))
            fragment = builder.build() as M2GoActualConsumptionMeterFragment
        } else {
            val calculationId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_CALCULATION
            if (id == calculationId) {
                val builder = SettingsRowFactory(context)
                builder.fragment = M2GoActualConsumptionCalculationFragment()
                builder.setFragmentId(calculationId)
                builder.setTitle(R.string.m2go_actual_consumption_r006_title)
                builder.setContainerId(0)
                builder.markAsChanged()
                builder.setEnabledFlag(false)
                // Every SettingsRowFactory screen in this method calls refreshFragment() after the
                // common setters and before adding any layout.
                builder.refreshFragment()
                builder.addLayout(R.layout.v_m2ui_card_holder)
                fragment = builder.build() as M2GoActualConsumptionCalculationFragment
            } else {
                val detailId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_DETAIL
                if (id == detailId) {
                    val builder = SettingsRowFactory(context)
                    builder.fragment = M2GoActualConsumptionDetailFragment()
                    builder.setFragmentId(detailId)
                    builder.setTitle(R.string.m2go_actual_consumption_r006_2_title)
                    builder.setContainerId(0)
                    builder.markAsChanged()
                    builder.setEnabledFlag(false)
                    builder.refreshFragment()
                    // The detail and cost detail screens add a chip group layout before the card
                    // holder; the calculation screen has only the card holder.
                    builder.addLayout(R.layout.v_chip_group)
                    builder.addLayout(R.layout.v_m2ui_card_holder)
                    fragment = builder.build() as M2GoActualConsumptionDetailFragment
                } else {
                    val costDetailId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_COST_DETAIL
                    if (id == costDetailId) {
                        val builder = SettingsRowFactory(context)
                        builder.fragment = M2GoActualConsumptionCostDetailFragment()
                        builder.setFragmentId(costDetailId)
                        builder.setTitle(R.string.m2go_actual_consumption_r006_3_title)
                        builder.setContainerId(0)
                        builder.markAsChanged()
                        builder.setEnabledFlag(false)
                        builder.refreshFragment()
                        builder.addLayout(R.layout.v_chip_group)
                        builder.addLayout(R.layout.v_m2ui_card_holder)
                        fragment = builder.build() as M2GoActualConsumptionCostDetailFragment
                    } else {
                        val downPaymentDetailId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_DOWN_PAYMENT_DETAIL
                        if (id == downPaymentDetailId) {
                            val builder = SettingsRowFactory(context)
                            builder.fragment = M2GoActualConsumptionDownPaymentDetailFragment()
                            builder.setFragmentId(downPaymentDetailId)
                            builder.setTitle(R.string.m2go_actual_consumption_r006_3_title)
                            builder.setContainerId(0)
                            builder.markAsChanged()
                            builder.setEnabledFlag(false)
                            builder.refreshFragment()
                            builder.addLayout(R.layout.v_m2ui_card_holder)
                            // The down-payment detail screen adds a center button handled by a
                            // ClickHandler2 built with the builder and 2.
                            builder.addCenterButton(R.string.m2go_actual_consumption_r006_4_center_change_button,
                                    ClickHandler2(builder, 2))
                            fragment = builder.build() as M2GoActualConsumptionDownPaymentDetailFragment
                        } else {
                            val filterId = M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_FILTER
                            if (id == filterId) {
                                val builder = SettingsRowFactory(context)
                                builder.fragment = M2GoActualConsumptionFilterFragment()
                                builder.setFragmentId(filterId)
                                builder.setTitle(R.string.m2go_actual_consumption_r007_title)
                                builder.setContainerId(0)
                                builder.markAsChanged()
                                builder.setEnabledFlag(false)
                                builder.refreshFragment()
                                fragment = builder.build() as M2GoActualConsumptionFilterFragment
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_METHOD) {
                                // Each step id maps to one show method on a fresh
                                // MeterReadingScreen. The steps mirror createMeterFragment, which
                                // uses DefaultScreenBuilder and M2GoMeterReportFragment for the
                                // same kinds of step.
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showMethodSelection()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL_INTRO) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showManualIntro()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showManualEntry()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_INTRO) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showScanIntro()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN) {
                                // The scan step is the only meter-reading step here that is not
                                // built through MeterReadingScreen.
                                fragment = ActualConsumptionScanFragment()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_RESULT) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showScanResult()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE_INTRO) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showVoiceIntro()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showVoiceResult()
                            } else if (id == M2GoFragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_OFFLINE) {
                                val screen = MeterReadingScreen(context)
                                screen.fragment = ActualConsumptionMeterReportFragment()
                                fragment = screen.showOfflineNotice()
                            }
                        }
                    }
                }
            }
        }
        return fragment
    }

    /**
     * Builds the login, PIN, logout, reset password, password change and user data screens;
     * several user data ids are handed to helper functions that receive the activity. The locals
     * declared first are shared across branches: resource ids for common errors, imeActionDone,
     * and defaultMinLength, the fallback when no minimum password length is configured.
     */
    private fun createUserFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val loginId = M2GoFragmentId.FRAGMENT_M2GO_LOGIN
        val passwordIsShort = R.string.m2go_registration_r006_1_password_is_short
        val emailInvalid = R.string.m2go_registration_r006_1_email_invalid
        val emailIsShort = R.string.m2go_registration_r006_1_email_is_short
        // Matches Android's EditorInfo.IME_ACTION_DONE; the registration screens use the same
        // literal 6.
        val imeActionDone = 6
        // Used as the minimum password length on the access-data password screen when
        // defaultPaymentOptions has none.
        val defaultMinLength = 1
        val fragment: BaseFragment?

        //  ***   LOGIN  ***
        if (id == loginId) {
            val builder = SettingsRowFactory(context)
            builder.fragment = M2GoUserLoginFragment()
            // An empty holder shared by the login action and the listener set below, so both work
            // on the same instance.
            val rememberSwitch = Ref.ObjectRef<Any?>()
            // LoginAction is the alias of app.login.ViewActionHandler, while ViewActionHandler in
            // this file means app.login.ActionDispatcher2. Both classes are used on this screen.
            val loginAction = LoginAction(0, builder, rememberSwitch)
            builder.setFragmentId(loginId)
            builder.setTitle(R.string.m2go_login_r004_1_fragment_title)
            builder.markAsChanged()
            builder.setContainerId(0)
            builder.addLayout(R.layout.v_login)
            builder.setEnabledFlag(false)

            //  Benutzername
            val usernameField = TextInputItem(R.id.m2go_login_004_1_email, 2)
            usernameField.labelRes = R.string.m2go_login_r004_1_username
            usernameField.maxLengthErrorRes = emailIsShort
            usernameField.invalidErrorMessageRes = emailInvalid
            (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            usernameField.defaultText = ""
            builder.addInputField(usernameField)

            //  Passwort
            val passwordField = PasswordInputItem(R.id.m2go_login_004_1_password)
            passwordField.labelRes = R.string.m2go_login_r004_1_password
            passwordField.maxLengthErrorRes = passwordIsShort
            (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            passwordField.defaultText = ""
            passwordField.imeOptions = imeActionDone
            // Done on the password keyboard and a tap on the login button both reach the same
            // LoginAction instance, each wrapper built with 0.
            passwordField.onDone = EditorActionAdapter(loginAction, 0)
            passwordField.showPasswordToggle = false
            builder.addInputField(passwordField)

            builder.addLayout(R.layout.v_remember_login_switch)
            // The listener receives 0, the builder and the same rememberSwitch holder as the login
            // action, after the switch layout has been added.
            builder.setListener(ViewActionHandler(0, builder, rememberSwitch))
            builder.addCenterButton(R.string.m2go_login_r004_1_login, ClickActionListener(loginAction, 0))
            builder.addRow(R.layout.m2go_login_r004_1_link, null, null, false)
            (builder.fragment as M2GoUserLoginFragment).keepAlive = true
            // keepAlive is set on the fragment held by the builder before build() is called. The
            // login, PIN, logout, reset password and both access-data screens set it; the other
            // screens here do not.
            fragment = builder.build() as M2GoUserLoginFragment
        } else {
            val pinId = M2GoFragmentId.FRAGMENT_M2GO_LOGIN_PIN
            if (id == pinId) {
                val builder = SettingsRowFactory(context)
                // M2GoUserLoginPINConfirmFragment is the alias of app.login.LoginActivity. It is
                // placed in builder.fragment and cast back like the other screens.
                builder.fragment = M2GoUserLoginPINConfirmFragment()
                // The PIN screen's ActionWrapper uses 0. Both the PIN field's done action and the
                // confirm button wrap it with 1.
                val confirmAction = ActionWrapper(builder, 0)
                builder.setFragmentId(pinId)
                builder.setTitle(R.string.m2go_login_r008_1_fragment_title)
                builder.markAsChanged()
                builder.setContainerId(0)
                builder.addLayout(R.layout.v_login)
                builder.setEnabledFlag(false)

                //  Pin
                val pinField = PasswordInputItem(R.id.m2go_login_008_1_pin)
                pinField.labelRes = R.string.m2go_login_r008_1_pin_code
                pinField.maxLengthErrorRes = R.string.m2go_login_r008_1_pin_code_is_short
                pinField.imeOptions = imeActionDone
                pinField.onDone = EditorActionAdapter(confirmAction, 1)
                pinField.showPasswordToggle = false
                // A PIN is digits: the password field's special-character rule does not apply.
                pinField.validateSpecialChars = false
                builder.addInputField(pinField)
                builder.addCenterButton(R.string.m2go_login_r008_1_confirm_button, ClickActionListener(confirmAction, 1))
                builder.addRow(R.layout.m2go_login_r004_1_link, null, null, false)
                // BinderAction is the alias of app.binding.ExampleViewBinder; here it is built
                // with 2 and set as the listener.
                builder.setListener(BinderAction(builder, 2))
                (builder.fragment as M2GoUserLoginPINConfirmFragment).keepAlive = true
                fragment = builder.build() as M2GoUserLoginPINConfirmFragment
            } else {
                val logoutId = M2GoFragmentId.FRAGMENT_M2GO_LOGOUT
                if (id == logoutId) {
                    val builder = SettingsRowFactory(context)
                    builder.fragment = M2GoUserLogoutFragment()
                    builder.setFragmentId(logoutId)
                    builder.markAsChanged()
                    builder.addLayout(R.layout.v_user_logout_header)
                    builder.markAsChanged()
                    builder.setTitle(R.string.m2go_login_r005_1_fragment_title)
                    builder.setEnabledFlag(false)
                    builder.setContainerId(0)
                    (builder.fragment as M2GoUserLogoutFragment).keepAlive = true

                    //  Zugangsdaten
                    val groupTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r005_1_edit_title)
                    // CardGroupBuilder collects the three access-data cards under the edit title
                    // and account icon, with its top bar turned off. Its build() result is added
                    // as one card.
                    val group = CardGroupBuilder(groupTitle)
                    group.icon1 = R.drawable.ic_account_enabled
                    group.icon2 = R.drawable.ic_account_enabled
                    group.topBarEnabled = false
                    val editLoginTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r005_1_edit_login)
                    val nothing = FragmentType.NOTHING
                    val editLoginTooltip = toDisplayString(R.string._menu_tooltip)
                    // UserDataClickListener receives 0, 1, 2 and 3 for edit login, edit password,
                    // delete account and connected users, all sharing the builder.
                    val editLoginAction = CardAction(UserDataClickListener(builder, 0))
                    val editLoginCard = Card(nothing, nothing, true, 0, 0, editLoginTitle, null, 0, null, 1, 0, false, null, null, 0, false, false, 0,
                            0, 0, 0, 0, null, null, editLoginAction, null, false, null, 0, false, null, false, false, null, null,
                            true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0,
                            false, null, false, editLoginTooltip, false)
                    editLoginCard.propagateFlow()
                    val editPasswordTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r005_1_edit_password)
                    val editPasswordTooltip = toDisplayString(R.string._menu_tooltip)
                    val editPasswordAction = CardAction(UserDataClickListener(builder, 1))
                    val editPasswordCard = Card(nothing, nothing, true, 0, 0, editPasswordTitle, null, 0, null, 1, 0, false, null, null, 0, false, false, 0,
                            0, 0, 0, 0, null, null, editPasswordAction, null, false, null, 0, false, null, false, false, null, null,
                            true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0,
                            false, null, false, editPasswordTooltip, false)
                    editPasswordCard.propagateFlow()
                    val deleteTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r005_1_delete_account)
                    val deleteTooltip = toDisplayString(R.string._menu_tooltip)
                    val deleteAction = CardAction(UserDataClickListener(builder, 2))
                    val deleteCard = Card(nothing, nothing, true, 0, 0, deleteTitle, null, 0, null, 1, 0, false, null, null, 0, false, false, 0,
                            0, 0, 0, 0, null, null, deleteAction, null, false, null, 0, false, null, false, false, null, null,
                            true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0,
                            false, null, false, deleteTooltip, false)
                    deleteCard.propagateFlow()
                    group.setCards(arrayListOf(editLoginCard, editPasswordCard, deleteCard))
                    builder.addCard(group.build())

                    //  Meine Nutzer
                    val usersTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r005_1_connected_users_title)
                    val usersTooltip = toDisplayString(R.string._menu_tooltip)
                    val usersDescription = toDisplayString(R.string.m2go_user_data_r005_1_connected_users_description)
                    // With no session state or no customer list, the count is 0. The description
                    // resource serves as a format string, so a "%d users" pattern with two
                    // customers gives "2 users".
                    val countOfConnectedUsers = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.customers?.size ?: 0
                    val usersSubtitle = String.format(usersDescription, countOfConnectedUsers)
                    val usersAction = CardAction(UserDataClickListener(builder, 3))
                    val connectedUsersCard = Card(nothing, nothing, true, R.drawable.ic_accounts_enabled, R.drawable.ic_accounts_enabled, usersTitle,
                            null, 0, null, 1, 0, false, usersSubtitle, null, 0, false, false, 0, 0, 0, 0, 0, null, null, usersAction,
                            null, false, null, 0, false, null, false, false, null, null, true, null, null, null,
                            "CONNECTED_CUSTOMERS_CARD", true, false, false, false, false, null, null, true, 0, 0, 0,
                            false, null, false, usersTooltip, false)
                    connectedUsersCard.propagateFlow()
                    builder.addCard(connectedUsersCard)
                    fragment = builder.build() as M2GoUserLogoutFragment
                } else if (id == M2GoFragmentId.FRAGMENT_M2GO_LOGIN_AGB) {
                    fragment = AppHelper.createLoginAgbFragment(context)
                } else {

                    //      RESET PASSWORD
                    val resetPasswordId = M2GoFragmentId.FRAGMENT_M2GO_RESET_PASSWORD
                    if (id == resetPasswordId) {
                        val builder = SettingsRowFactory(context)
                        builder.fragment = M2GoUserResetPasswordFragment()
                        // The reset screen's ActionWrapper uses 3. The email field's done action
                        // and the reset button both wrap it with 3.
                        val resetAction = ActionWrapper(builder, 3)
                        builder.setFragmentId(resetPasswordId)
                        builder.markAsChanged()
                        builder.setTitle(R.string.m2go_login_r006_1_fragment_title)
                        builder.markAsChanged()
                        builder.setEnabledFlag(false)
                        builder.setContainerId(0)

                        //  Hinweis Karte
                        val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_login_r006_1_header)
                        val nothing = FragmentType.NOTHING
                        val tooltip = toDisplayString(R.string._menu_tooltip)
                        val hintColor = R.color.m2go_hint
                        val hintAction = CardAction(DefaultActions(5))
                        val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null,
                                null, 0, false, false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false, null,
                                true, false, hintColor, null, true, null, null, null, null, true, false, false, false,
                                false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                        hintCard.propagateFlow()
                        builder.addCard(hintCard)

                        //  Email
                        val emailField = TextInputItem(R.id.m2go_login_006_1_user_email, 2)
                        emailField.labelRes = R.string.m2go_login_r006_1_user_email
                        emailField.maxLengthErrorRes = emailIsShort
                        emailField.invalidErrorMessageRes = emailInvalid
                        emailField.imeOptions = imeActionDone
                        emailField.onDone = EditorActionAdapter(resetAction, 3)
                        builder.addInputField(emailField)
                        builder.addCenterButton(R.string.m2go_login_r006_1_reset_password, ClickActionListener(resetAction, 3))
                        (builder.fragment as M2GoUserResetPasswordFragment).keepAlive = true
                        fragment = builder.build() as M2GoUserResetPasswordFragment
                    } else {

                        //      PASSWORD CHANGE
                        val passwordChangeId = M2GoFragmentId.FRAGMENT_M2GO_PASSWORD_CHANGE
                        if (id == passwordChangeId) {
                            val builder = SettingsRowFactory(context)
                            builder.fragment = M2GoUserPasswordChangeFragment()
                            // The password change action uses 1; the confirmation's done action
                            // and the change button both wrap it with 2.
                            val changeAction = ActionWrapper(builder, 1)
                            builder.setFragmentId(passwordChangeId)
                            builder.setTitle(R.string.m2go_login_r006_2_fragment_title)
                            builder.markAsChanged()
                            builder.setContainerId(0)
                            builder.setEnabledFlag(false)

                            //  Hinweis Karte
                            val hintTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_login_r006_2_header)
                            val nothing = FragmentType.NOTHING
                            val tooltip = toDisplayString(R.string._menu_tooltip)
                            val hintColor = R.color.m2go_hint
                            val hintAction = CardAction(DefaultActions(5))
                            val hintCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, hintTitle, null, 0, null, 1, 0, false, null,
                                    null, 0, false, false, 0, 0, 0, 0, 0, null, null, hintAction, null, false, null, 0, false,
                                    null, true, false, hintColor, null, true, null, null, null, null, true, false, false,
                                    false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                            hintCard.propagateFlow()
                            builder.addCard(hintCard)

                            //  Pin-Code
                            val pinField = PasswordInputItem(R.id.m2go_login_006_2_pin_code)
                            pinField.labelRes = R.string.m2go_login_r006_2_pin_code
                            pinField.maxLengthErrorRes = R.string.m2go_registration_r006_1_pin_is_short
                            pinField.showPasswordToggle = false
                            pinField.validateSpecialChars = false
                            builder.addInputField(pinField)

                            //  Passwort Änderung
                            val newPasswordField = PasswordInputItem(R.id.m2go_login_006_2_password)
                            newPasswordField.labelRes = R.string.m2go_login_r006_2_password
                            newPasswordField.maxLengthErrorRes = R.string.m2go_user_data_004_6_password_min_length
                            newPasswordField.validateSpecialChars = true
                            newPasswordField.mandatoryErrorRes = passwordIsShort
                            val minLength = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength
                            // minLength is assigned only when configured; otherwise the field
                            // keeps PasswordInputItem's own default. The access-data password
                            // screen falls back to defaultMinLength instead.
                            if (minLength != null) {
                                newPasswordField.minLength = minLength
                            }
                            val pattern = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.validPasswordRegex
                            if (pattern != null) {
                                newPasswordField.passwordPattern = pattern
                            }
                            val patternMessage = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.invalidPasswordErrorMessage
                            if (patternMessage != null) {
                                newPasswordField.errorMessage = patternMessage
                            }
                            builder.addInputField(newPasswordField)

                            //  Passwort Wiederholung
                            val confirmField = PasswordInputItem(R.id.m2go_login_006_2_password_confirmation)
                            confirmField.labelRes = R.string.m2go_login_r006_2_password_confirmation
                            confirmField.validateSpecialChars = true
                            confirmField.mandatoryErrorRes = passwordIsShort
                            confirmField.imeOptions = imeActionDone
                            // A PasswordConfirmValidator built with the builder and 2 checks the
                            // confirmation. It is placed in requiredRules at Severity.ERROR.
                            val matchValidator = PasswordConfirmValidator(builder, 2)
                            val error = Severity.ERROR
                            val mismatchText = toDisplayString(R.string.m2go_user_data_004_6_password_no_match)
                            confirmField.requiredRules = mutableListOf(InputRule(matchValidator, error, mismatchText))
                            confirmField.onDone = EditorActionAdapter(changeAction, 2)
                            builder.addInputField(confirmField)
                            builder.addCenterButton(R.string.m2go_login_r006_2_change_password, ClickActionListener(changeAction, 2))
                            fragment = builder.build() as M2GoUserPasswordChangeFragment
                        } else {

                            //      CONTACT DATA VIEW
                            val userDataId = M2GoFragmentId.FRAGMENT_M2GO_USER_DATA
                            if (id == userDataId) {
                                // The user data overview uses M2GoEditFragmentFactory and makes no
                                // markAsChanged call. Its first layout depends on the connected
                                // customers list.
                                val builder = M2GoEditFragmentFactory(context)
                                builder.fragment = M2GoUserDataFragment()
                                builder.setFragmentId(userDataId)
                                builder.setTitle(R.string.m2go_user_data_r004_3_fragment_title)
                                builder.setContainerId(0)
                                builder.setEnabledFlag(false)
                                // With no session state the list is null and no header layout is
                                // added. An empty list adds v_user_header, and a non-empty one
                                // adds v_cardview_filter instead.
                                val connectedUsers = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.customers
                                if (connectedUsers != null) {
                                    if (connectedUsers.size == 0) {
                                        builder.addLayout(R.layout.v_user_header)
                                    } else {
                                        builder.addLayout(R.layout.v_cardview_filter)
                                    }
                                }
                                val nothing = FragmentType.NOTHING

                                //  Persönliche Daten
                                val personalTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r004_3_personal_data)
                                val personalTooltip = toDisplayString(R.string._menu_tooltip)
                                // UserDataCardAction is the alias of
                                // app.userdata.UserDataNavListener. It gets 0 to 4 for personal
                                // data, phone, address, bank data and consents, in the order the
                                // cards are added.
                                val personalAction = CardAction(UserDataCardAction(builder, 0))
                                val personalCard = Card(nothing, nothing, true, R.drawable.ic_user_enabled, R.drawable.ic_user_enabled, personalTitle,
                                        null, 0, null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null,
                                        null, personalAction, null, false, null, 0, false, null, false, false, null, null, true,
                                        null, null, null, null, true, false, false, false, false, null, null, true, 0,
                                        0, 0, false, null, false, personalTooltip, false)
                                personalCard.propagateFlow()
                                builder.addCard(personalCard)

                                //  Telefon
                                val phoneTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r004_3_phone)
                                val phoneTooltip = toDisplayString(R.string._menu_tooltip)
                                val phoneAction = CardAction(UserDataCardAction(builder, 1))
                                val phoneCard = Card(nothing, nothing, true, R.drawable.ic_phone_enabled, R.drawable.ic_phone_enabled,
                                        phoneTitle, null, 0, null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0,
                                        null, null, phoneAction, null, false, null, 0, false, null, false, false, null, null,
                                        true, null, null, null, null, true, false, false, false, false, null, null,
                                        true, 0, 0, 0, false, null, false, phoneTooltip, false)
                                phoneCard.propagateFlow()
                                builder.addCard(phoneCard)

                                //  Adresse
                                val addressTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r004_3_address)
                                val addressTooltip = toDisplayString(R.string._menu_tooltip)
                                val addressAction = CardAction(UserDataCardAction(builder, 2))
                                val addressCard = Card(nothing, nothing, true, R.drawable.ic_address_enabled,
                                        R.drawable.ic_address_enabled, addressTitle, null, 0, null, 1, 0, false, null, null, 0,
                                        false, false, 0, 0, 0, 0, 0, null, null, addressAction, null, false, null, 0, false, null,
                                        false, false, null, null, true, null, null, null, null, true, false, false,
                                        false, false, null, null, true, 0, 0, 0, false, null, false, addressTooltip, false)
                                addressCard.propagateFlow()
                                builder.addCard(addressCard)

                                //  Bankdaten
                                val bankTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r004_3_bank_data)
                                val bankTooltip = toDisplayString(R.string._menu_tooltip)
                                val bankAction = CardAction(UserDataCardAction(builder, 3))
                                val bankCard = Card(nothing, nothing, true, R.drawable.ic_bankaccount_enabled,
                                        R.drawable.ic_bankaccount_enabled, bankTitle, null, 0, null, 1, 0, false, null, null,
                                        0, false, false, 0, 0, 0, 0, 0, null, null, bankAction, null, false, null, 0, false,
                                        null, false, false, null, null, true, null, null, null, null, true, false,
                                        false, false, false, null, null, true, 0, 0, 0, false, null, false, bankTooltip, false)
                                bankCard.propagateFlow()
                                builder.addCard(bankCard)

                                //  Einwilligungen
                                val consentsTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_user_data_r004_3_consents)
                                val consentsTooltip = toDisplayString(R.string._menu_tooltip)
                                val consentsAction = CardAction(UserDataCardAction(builder, 4))
                                val consentsCard = Card(nothing, nothing, true, R.drawable.ic_options_enabled,
                                        R.drawable.ic_options_enabled, consentsTitle, null, 0, null, 1, 0, false, null, null, 0,
                                        false, false, 0, 0, 0, 0, 0, null, null, consentsAction, null, false, null, 0, false, null,
                                        false, false, null, null, true, null, null, null, null, true, false, false,
                                        false, false, null, null, true, 0, 0, 0, false, null, false, consentsTooltip, false)
                                consentsCard.propagateFlow()
                                builder.addCard(consentsCard)
                                // The overview's listener is BinderAction built with the builder
                                // and 25, set after all five cards have been added.
                                builder.setListener(BinderAction(builder, 25))
                                fragment = builder.build() as M2GoUserDataFragment
                            } else {

                                //      ACCESS DATA PASSWORD
                                val accessPasswordId = M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_PASSWORD
                                if (id == accessPasswordId) {
                                    // On this screen the password is not mandatory; a LengthRule
                                    // with 1 gives a warning instead. The minimum length falls
                                    // back to defaultMinLength when none is configured.
                                    val builder = M2GoEditFragmentFactory(context)
                                    builder.fragment = M2GoUserDataAccessDataPasswordFragment()
                                    builder.setEnabledFlag(false)
                                    builder.setFragmentId(accessPasswordId)
                                    builder.setTitle(R.string.m2go_user_data_r004_6_fragment_title)
                                    builder.setContainerId(0)
                                    builder.addTextRow(R.layout.v_simple_text_16, R.string.m2go_user_data_r004_6_text)

                                    //  Passwort
                                    val passwordField = PasswordInputItem(R.id.m2go_user_data_004_6_new_password)
                                    passwordField.labelRes = R.string.m2go_user_data_004_6_user_password
                                    val minLength = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength
                                    // A configured minimum of 10 gives 10, while a null minimum
                                    // gives defaultMinLength, which is 1.
                                    passwordField.minLength = minLength ?: defaultMinLength
                                    passwordField.maxLengthErrorRes = R.string.m2go_user_data_004_6_password_min_length
                                    passwordField.validateSpecialChars = true
                                    passwordField.mandatory = false
                                    passwordField.mandatoryErrorRes = R.string.m2go_user_data_004_6_password_is_short
                                    val passwordShortText = toDisplayString(R.string.m2go_user_data_004_6_password_is_short)
                                    // LengthRule receives 1, the formatted is-short text and
                                    // false, and goes into warningRules rather than requiredRules.
                                    passwordField.warningRules = mutableListOf(LengthRule(1, passwordShortText, false))
                                    passwordField.trimValue = true
                                    passwordField.showLengthHint = true
                                    val pattern = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.validPasswordRegex
                                    if (pattern != null) {
                                        passwordField.passwordPattern = pattern
                                    }
                                    val patternMessage = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.invalidPasswordErrorMessage
                                    if (patternMessage != null) {
                                        passwordField.errorMessage = patternMessage
                                    }
                                    builder.addInputField(passwordField)

                                    //  Passwort Wiederholung
                                    val confirmField = PasswordInputItem(R.id.m2go_user_data_004_6_new_password_confirm)
                                    confirmField.labelRes = R.string.m2go_user_data_004_6_user_password_confirmation
                                    val confirmMinLength = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength
                                    confirmField.minLength = confirmMinLength ?: defaultMinLength
                                    confirmField.maxLengthErrorRes = R.string.m2go_user_data_004_6_password_min_length
                                    confirmField.validateSpecialChars = true
                                    confirmField.mandatory = false
                                    confirmField.mandatoryErrorRes = R.string.m2go_user_data_004_6_password_is_short
                                    val confirmShortText = toDisplayString(R.string.m2go_user_data_004_6_password_is_short)
                                    confirmField.warningRules = mutableListOf(LengthRule(1, confirmShortText, false))
                                    confirmField.trimValue = true
                                    confirmField.showLengthHint = true
                                    confirmField.errorMessage = ""
                                    confirmField.showPasswordToggle = false
                                    confirmField.imeOptions = imeActionDone
                                    // A MatchValidator built with the builder and 21 checks the
                                    // confirmation against the new password, at Severity.ERROR.
                                    val matchValidator = MatchValidator(builder, 21)
                                    val error = Severity.ERROR
                                    val mismatchText = toDisplayString(R.string.m2go_user_data_004_6_password_no_match)
                                    confirmField.requiredRules = mutableListOf(InputRule(matchValidator, error, mismatchText))
                                    // onDone is a lambda that creates a new ActionWrapper with 20
                                    // on each call and invokes it at once, so no wrapper instance
                                    // is shared with other parts of the screen.
                                    confirmField.onDone = { ActionWrapper(builder, 20)() }
                                    builder.addInputField(confirmField)
                                    (builder.fragment as M2GoUserDataAccessDataPasswordFragment).menuResId = R.menu.save_menu
                                    (builder.fragment as M2GoUserDataAccessDataPasswordFragment).keepAlive = true
                                    // menuResId and keepAlive are set on the builder's fragment
                                    // before build(). save_menu is the only menu resource assigned
                                    // in this file, and only the two access-data screens assign
                                    // it.
                                    fragment = builder.build() as M2GoUserDataAccessDataPasswordFragment
                                } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_USER_NAME) {
                                    val builder = M2GoEditFragmentFactory(context)
                                    builder.fragment = M2GoUserDataAccessDataUserNameFragment()
                                    builder.setFragmentId(M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_USER_NAME)
                                    builder.setTitle(R.string.m2go_user_data_r004_5_fragment_title)
                                    builder.setContainerId(0)
                                    builder.setEnabledFlag(false)
                                    builder.addTextRow(R.layout.v_simple_text_16, R.string.m2go_user_data_r004_5_text)

                                    //  Benutzername
                                    val userNameField = TextInputItem(R.id.m2go_user_data_004_5_new_username, 2)
                                    userNameField.labelRes = R.string.m2go_user_data_004_5_user_login
                                    userNameField.maxLength = 1
                                    userNameField.maxLengthErrorRes = R.string.m2go_user_data_004_5_email_is_short
                                    userNameField.invalidErrorMessageRes = R.string.m2go_user_data_004_5_email_invalid
                                    userNameField.mandatoryErrorRes = R.string.m2go_user_data_004_5_field_required
                                    userNameField.trimValue = true
                                    builder.addInputField(userNameField)

                                    //  Benutzername Wiederholung
                                    val confirmField = TextInputItem(R.id.m2go_user_data_004_5_new_username_confirm, 2)
                                    confirmField.labelRes = R.string.m2go_user_data_004_5_user_login_confirmation
                                    confirmField.maxLength = 1
                                    confirmField.maxLengthErrorRes = R.string.m2go_user_data_004_5_email_is_short
                                    confirmField.invalidErrorMessageRes = R.string.m2go_user_data_004_5_email_invalid
                                    confirmField.mandatoryErrorRes = R.string.m2go_user_data_004_5_field_required
                                    confirmField.trimValue = true
                                    // The username confirmation uses a MatchValidator with 23; its
                                    // done lambda creates and invokes an ActionWrapper with 22.
                                    val matchValidator = MatchValidator(builder, 23)
                                    val error = Severity.ERROR
                                    val mismatchText = toDisplayString(R.string.m2go_user_data_004_5_email_no_match)
                                    confirmField.requiredRules = mutableListOf(InputRule(matchValidator, error, mismatchText))
                                    confirmField.imeOptions = 6
                                    confirmField.onDone = { ActionWrapper(builder, 22)() }
                                    builder.addInputField(confirmField)
                                    (builder.fragment as M2GoUserDataAccessDataUserNameFragment).menuResId = R.menu.save_menu
                                    (builder.fragment as M2GoUserDataAccessDataUserNameFragment).keepAlive = true
                                    fragment = builder.build() as M2GoUserDataAccessDataUserNameFragment
                                } else {

                                    //      CONTACT DATA DELETE
                                    val deleteAccountId = M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_DELETE_ACCOUNT
                                    if (id == deleteAccountId) {
                                        // The delete-account screen reuses the logout header
                                        // layout and has a single primary button.
                                        val builder = M2GoEditFragmentFactory(context)
                                        builder.fragment = M2GoUserDataDeleteAccountFragment()
                                        builder.setFragmentId(deleteAccountId)
                                        builder.setTitle(R.string.m2go_user_data_r007_1_fragment_title)
                                        builder.markAsChanged()
                                        builder.addLayout(R.layout.v_user_logout_header)
                                        builder.addPrimaryButton(toDisplayString(R.string.m2go_user_data_r007_1_delete_account_primary_option),
                                                ActionClickListener(builder, 8))
                                        fragment = builder.build() as M2GoUserDataDeleteAccountFragment
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_USERS) {
                                        val builder = M2GoEditFragmentFactory(context)
                                        builder.fragment = M2GoUserDataConnectedUsersFragment()
                                        builder.setFragmentId(M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_USERS)
                                        builder.setTitle(R.string.m2go_user_data_r004_4_fragment_title)
                                        builder.setContainerId(0)
                                        // The floating add button holds an ActionClickListener
                                        // built with 4. It is assigned on the fragment directly,
                                        // before the text row and the user list layout are added.
                                        val addUserAction = ActionClickListener(builder, 4)
                                        builder.fragment.floatingButtonConfig = FloatingButtonDef(R.drawable.ic_baseline_add_24, addUserAction)

                                        //  Text
                                        builder.addTextRow(R.layout.v_simple_text, R.string.m2go_user_data_r004_4_text)

                                        //  Inputfelder
                                        builder.addLayout(R.layout.v_users)
                                        fragment = builder.build() as M2GoUserDataConnectedUsersFragment
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_ADD_USER) {
                                        fragment = x_2.k(context)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_PERSONAL) {
                                        fragment = UiHelper.buildUserDataPersonalFragment(context)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT) {
                                        fragment = AppHelper.createContactFragment(context)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_EDIT) {
                                        fragment = x_2.s(context)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_ADD) {
                                        fragment = userDataContactAddFragment(context)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_ADDRESS) {
                                        // A builder holding a new M2GoUserDataAddressFragment
                                        // produces the screen through
                                        // createUserDataAddressFragment, with the activity and two
                                        // true flags.
                                        val builder = M2GoEditFragmentFactory(context)
                                        builder.fragment = M2GoUserDataAddressFragment()
                                        fragment = builder.createUserDataAddressFragment(context, true, true)
                                    } else if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_BANK_DATA) {
                                        fragment = userDataBankDataFragment(context)
                                    } else {

                                        //      CONSENTS
                                        fragment = if (id == M2GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONSENTS) UiHelper.buildUserDataConsentsFragment(context)
                                        else if (id == M2GoFragmentId.FRAGMENT_M2GO_DISPLAY_CODE_EDIT) UiHelper.buildDisplayCodeEditFragment(context) else null
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return fragment
    }

    //  ***     CONTRACTS   ***

    private fun createContractsFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        // Builds the contract screens with DefaultScreenBuilder. Every branch calls markAsChanged
        // except the offer finish and list filter screens. The edit, confirm and finish buttons
        // hold ClickHandler2 instances built with 13, 14 and 15.
        val listId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_LIST
        val fragment: BaseFragment?

        //      LIST VIEW
        if (id == listId) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoContractsListFragment()
            builder.setFragmentId(listId)
            builder.setTitle(R.string.m2go_contracts_r004_title)
            builder.setContainerId(0)
            builder.setEnabledFlag(false)
            // The list screen adds the filter card, the contract filters and the list, in that
            // order.
            builder.addLayout(R.layout.v_cardview_filter)
            builder.addLayout(R.layout.v_contracts_filters)
            builder.addLayout(R.layout.v_contracts_list)
            builder.markAsChanged()
            fragment = builder.build() as M2GoContractsListFragment
        } else {

            //      CONTRACT DATA VIEW
            val detailId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_DETAIL
            if (id == detailId) {
                val builder = DefaultScreenBuilder(context)
                builder.fragment = M2GoContractsDetailFragment()
                builder.setFragmentId(detailId)
                builder.setTitle(R.string.m2go_contracts_r005_title)
                builder.setContainerId(0)
                builder.setEnabledFlag(false)
                // The detail, edit and confirm screens all reuse the v_contracts_list layout.
                builder.addLayout(R.layout.v_contracts_list)
                builder.markAsChanged()
                fragment = builder.build() as M2GoContractsDetailFragment
            } else {

                //      CONTRACT DATA EDIT
                val editId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_EDIT
                if (id == editId) {
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoContractsEditFragment()
                    builder.setFragmentId(editId)
                    builder.setTitle(R.string.m2go_contracts_r006_1_title)
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    builder.addLayout(R.layout.v_contracts_list)
                    builder.markAsChanged()
                    // The continue button is a title button, with false as its second argument.
                    builder.addTitleButton(R.string.m2go_contracts_r006_1_continue_button, false, ClickHandler2(builder, 13))
                    fragment = builder.build() as M2GoContractsEditFragment
                } else {

                    //      OFFERS
                    val offersId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_OFFERS
                    if (id == offersId) {
                        val builder = DefaultScreenBuilder(context)
                        builder.fragment = M2GoContractsOffersFragment()
                        builder.setFragmentId(offersId)
                        builder.setTitle(R.string.m2go_contracts_r006_2_title)
                        builder.setContainerId(0)
                        builder.setEnabledFlag(false)
                        builder.markAsChanged()

                        //  Karte
                        val headerTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_contracts_r006_2_offers_header)
                        val nothing = FragmentType.NOTHING
                        val tooltip = toDisplayString(R.string._menu_tooltip)
                        val hintColor = R.color.m2go_hint
                        val headerAction = CardAction(DefaultActions(5))
                        // The offers header follows the same hint-card shape as the registration
                        // screens, followed by the offers list layout.
                        val headerCard = Card(nothing, nothing, true, R.drawable.ic_user_72, 0, headerTitle, null, 0, null, 1, 0, false, null,
                                null, 0, false, false, 0, 0, 0, 0, 0, null, null, headerAction, null, false, null, 0, false, null,
                                true, false, hintColor, null, true, null, null, null, null, true, false, false, false,
                                false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                        headerCard.propagateFlow()
                        builder.addCard(headerCard)
                        builder.addLayout(R.layout.v_contract_offers_list)
                        fragment = builder.build() as M2GoContractsOffersFragment
                    } else {

                        //      OFFER CONFIRM
                        val confirmId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_OFFER_CONFIRM
                        if (id == confirmId) {
                            val builder = DefaultScreenBuilder(context)
                            builder.fragment = M2GoContractsOfferConfirmFragment()
                            builder.setFragmentId(confirmId)
                            builder.setTitle(R.string.m2go_contracts_r006_3_title)
                            builder.setContainerId(0)
                            builder.setEnabledFlag(false)
                            builder.addLayout(R.layout.v_contracts_list)
                            builder.markAsChanged()
                            builder.addTitleButton(R.string.m2go_contracts_r006_3_confirm_contract_button, false, ClickHandler2(builder, 14))
                            fragment = builder.build() as M2GoContractsOfferConfirmFragment
                        } else {

                            //      OFFER FINISH
                            val finishId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_OFFER_FINISH
                            if (id == finishId) {
                                val builder = DefaultScreenBuilder(context)
                                builder.fragment = M2GoContractsOfferFinishFragment()
                                builder.setFragmentId(finishId)
                                builder.setTitle(R.string.m2go_contracts_r006_4_title)
                                // The finish screen sets no container or enabled flag. It shows a
                                // header image, one text row and one primary button.
                                builder.setHeaderResId(R.drawable.ic_status_good_144dp)
                                builder.addRow(R.layout.fragment_firsttimesetup_simple_header_text_content,
                                        R.string.m2go_contracts_r006_4_header, R.string.m2go_contracts_r006_4_text,
                                        false)
                                builder.addPrimaryButton(R.string.m2go_contracts_r006_4_button_finish, ClickHandler2(builder, 15))
                                fragment = builder.build() as M2GoContractsOfferFinishFragment
                            } else {

                                //      LIST FILTER
                                val filterId = M2GoFragmentId.FRAGMENT_M2GO_CONTRACTS_LIST_FILTER
                                if (id == filterId) {
                                    val builder = DefaultScreenBuilder(context)
                                    builder.fragment = M2GoContractsListFilterFragment()
                                    builder.setFragmentId(filterId)
                                    builder.setTitle(R.string.m2go_contracts_r004_filter_title)
                                    builder.setContainerId(0)
                                    builder.setEnabledFlag(false)
                                    // The filter screen adds only the contracts filter layout.
                                    builder.addLayout(R.layout.v_contracts_filter)
                                    fragment = builder.build() as M2GoContractsListFilterFragment
                                } else {
                                    fragment = null
                                }
                            }
                        }
                    }
                }
            }
        }
        return fragment
    }

    /**
     * Builds the consumption list, detail and filter screens with DefaultScreenBuilder. Any other
     * id leaves fragment null.
     */
    private fun createConsumptionFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        var fragment: BaseFragment? = null
        val listId = M2GoFragmentId.FRAGMENT_M2GO_CONSUMPTION_LIST

        //      LIST VIEW
        if (id == listId) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoConsumptionListFragment()
            builder.markAsChanged()
            builder.setFragmentId(listId)
            builder.setTitle(R.string.m2go_consumption_r004_title)
            builder.setContainerId(0)
            builder.setEnabledFlag(false)
            builder.addLayout(R.layout.v_cardview_filter)
            builder.addLayout(R.layout.v_consumption_list)
            fragment = builder.build() as M2GoConsumptionListFragment
        } else {

            //      DETAIL VIEW
            val detailId = M2GoFragmentId.FRAGMENT_M2GO_CONSUMPTION_DETAIL
            if (id == detailId) {
                val builder = DefaultScreenBuilder(context)
                // The detail and filter classes are the aliases of
                // app.consumption3.ConsumptionDetailFragment and ConsumptionFilterFragment.
                builder.fragment = M2GoConsumptionDetailFragment()
                builder.setFragmentId(detailId)
                builder.setTitle(R.string.m2go_consumption_r005_title)
                // The detail and filter screens pass UiUtils.dpToPx(8) to setContainerId, whereas
                // the list passes 0.
                builder.setContainerId(UiUtils.dpToPx(8))
                builder.setEnabledFlag(false)
                // The detail screen adds the filters before the charts; the filter screen adds no
                // layout at all.
                builder.addLayout(R.layout.v_consumption_filters)
                builder.addLayout(R.layout.v_consumption_charts)
                fragment = builder.build() as M2GoConsumptionDetailFragment
            } else {
                val filterId = M2GoFragmentId.FRAGMENT_M2GO_CONSUMPTION_FILTER
                if (id == filterId) {
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoConsumptionFilterFragment()
                    builder.setFragmentId(filterId)
                    builder.markAsChanged()
                    builder.setTitle(R.string.m2go_consumption_r005_filter_title)
                    builder.setContainerId(UiUtils.dpToPx(8))
                    builder.setEnabledFlag(false)
                    fragment = builder.build() as M2GoConsumptionFilterFragment
                }
            }
        }
        return fragment
    }

    /**
     * Builds the via-cash wallet list, filter and detail screens from the app.jaltanex fragments
     * imported under M2GoJaltaNex aliases. Any other id leaves fragment null.
     */
    private fun createViaCashFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        var fragment: BaseFragment? = null
        val listId = M2GoFragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_LIST

        //      LIST VIEW
        if (id == listId) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoJaltaNexListFragment()
            builder.setFragmentId(listId)
            builder.setTitle(R.string.m2go_via_cash_wallet_r004_fragment_title)
            builder.markAsChanged()
            builder.setContainerId(0)
            builder.setEnabledFlag(false)
            builder.addLayout(R.layout.v_cardview_filter)
            // The list screen adds the filter card, the wallet filters and the wallet list, in
            // that order.
            builder.addLayout(R.layout.v_via_cash_wallet_filters)
            builder.addLayout(R.layout.v_via_cash_wallet_list)
            fragment = builder.build() as M2GoJaltaNexListFragment
        } else {

            //      FILTER SCREEN
            val filterId = M2GoFragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_LIST_FILTER
            if (id == filterId) {
                val builder = DefaultScreenBuilder(context)
                builder.fragment = M2GoJaltaNexFilterFragment()
                builder.setFragmentId(filterId)
                builder.setTitle(R.string.m2go_via_cash_wallet_r006_fragment_filter_title)
                builder.markAsChanged()
                builder.setContainerId(0)
                builder.setEnabledFlag(false)
                builder.addLayout(R.layout.v_via_cash_wallet_filter)
                fragment = builder.build() as M2GoJaltaNexFilterFragment
            } else {

                //      DETAIL SCREEN
                val detailId = M2GoFragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_DETAIL
                if (id == detailId) {
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoJaltaNexDetailFragment()
                    builder.setFragmentId(detailId)
                    builder.setTitle(R.string.m2go_via_cash_wallet_r005_fragment_title)
                    // The detail screen passes a plain 8 here, not a dp conversion. It is also the
                    // only screen in this file built with setEnabledFlag(true).
                    builder.setContainerId(8)
                    builder.setEnabledFlag(true)
                    builder.markAsChanged()
                    val pageFragments = emptyList<Fragment>()
                    // One PagerItem with an empty fragment list and a null second argument is
                    // added directly to the fragment's items before build().
                    builder.fragment.items.add(PagerItem(pageFragments, null))
                    fragment = builder.build() as M2GoJaltaNexDetailFragment
                }
            }
        }
        return fragment
    }

    /**
     * Builds the postbox list, detail, filter and attachment screens. The first three use
     * M2GoEditFragmentFactory and the attachment uses DefaultScreenBuilder. Any other id gives
     * null.
     */
    private fun createPostboxFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val listId = M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_LIST
        val fragment: BaseFragment?
        if (id == listId) {
            val builder = M2GoEditFragmentFactory(context)
            builder.fragment = M2GoPostboxListFragment()
            builder.setFragmentId(listId)
            builder.setTitle("")
            builder.markAsChanged()
            builder.setContainerId(0)
            builder.setEnabledFlag(false)
            // The list screen adds no layout or card before build().
            fragment = builder.build() as M2GoPostboxListFragment
        } else {
            val detailId = M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_DETAIL
            if (id == detailId) {
                val builder = M2GoEditFragmentFactory(context)
                builder.fragment = M2GoPostboxDetailFragment()
                builder.setFragmentId(detailId)
                builder.setTitle(R.string.m2go_postbox_005_title)
                builder.markAsChanged()
                builder.setContainerId(0)
                builder.setEnabledFlag(false)
                builder.addLayout(R.layout.v_m2ui_card_holder)
                fragment = builder.build() as M2GoPostboxDetailFragment
            } else {
                val filterId = M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_LIST_FILTER
                if (id == filterId) {
                    val builder = M2GoEditFragmentFactory(context)
                    builder.fragment = M2GoPostboxListFilterFragment()
                    builder.setFragmentId(filterId)
                    builder.setTitle(R.string.m2go_postbox_006_title)
                    builder.markAsChanged()
                    // The filter screen's container gets 16 dp converted to pixels.
                    builder.setContainerId(UiUtils.dpToPx(16))
                    builder.setEnabledFlag(false)
                    // The two date fields mirror each other. The from-field passes 0 and the
                    // to-field passes 1, both to its DateFieldClickAction payload and to its
                    // PostboxDateAction validator.
                    val dateFromField = PatternFieldSpec(R.id.m2go_postbox_006_date_from, 0)
                    dateFromField.labelRes = R.string.m2go_postbox_006_date_from
                    dateFromField.payload = DateFieldClickAction(builder, 0)
                    // PostboxDateMapper is used as a value, without a constructor call, and the
                    // same reference goes to both validators.
                    val dateMapper = PostboxDateMapper
                    dateFromField.validator = PostboxDateAction(dateMapper, builder, 0)
                    builder.addInputField(dateFromField)
                    val dateToField = PatternFieldSpec(R.id.m2go_postbox_006_date_to, 0)
                    dateToField.labelRes = R.string.m2go_postbox_006_date_to
                    dateToField.payload = DateFieldClickAction(builder, 1)
                    dateToField.validator = PostboxDateAction(dateMapper, builder, 1)
                    builder.addInputField(dateToField)
                    fragment = builder.build() as M2GoPostboxListFilterFragment
                } else if (id == M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_ATTACHMENT) {
                    // The attachment screen uses DefaultScreenBuilder with a literal title and the
                    // progress image holder layout.
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoPostboxAttachmentFragment()
                    builder.setFragmentId(M2GoFragmentId.FRAGMENT_M2GO_POSTBOX_ATTACHMENT)
                    builder.setTitle("Attachment")
                    builder.markAsChanged()
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    builder.addLayout(R.layout.item_progress_dialog_image_holder)
                    fragment = builder.build() as M2GoPostboxAttachmentFragment
                } else {
                    fragment = null
                }
            }
        }
        return fragment
    }

    /**
     * Builds the down-payment list, detail, groups and check screens with M2GoEditFragmentFactory.
     * Any other id leaves fragment null.
     */
    private fun createDownPaymentFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        val listId = M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_LIST
        // The list, groups and check screens share this title; only the detail screen has its own.
        val screenTitle = R.string.m2go_down_payments_r004_title
        var fragment: BaseFragment? = null
        if (id == listId) {
            val builder = M2GoEditFragmentFactory(context)
            builder.fragment = M2GoDownPaymentListFragment()
            builder.setFragmentId(listId)
            builder.setTitle(screenTitle)
            builder.markAsChanged()
            builder.setContainerId(0)
            builder.setEnabledFlag(false)

            //  Übersicht Karte
            val overviewTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_down_payments_r004_overview_title)
            val nothing = FragmentType.NOTHING
            val overviewTooltip = toDisplayString(R.string._menu_tooltip)
            val overviewView = CardStackLayout(context, null, 0)
            // The overview card's content is a ValueElementView with the no-items text, added
            // without hiding it.
            val emptyView = ValueElementView(context)
            emptyView.setValue(R.string.m2go_down_payments_r004_overview_no_items)
            overviewView.addView(emptyView)
            val overviewAction = CardAction(DefaultActions(5))
            val overviewCard = Card(nothing, nothing, true, R.drawable.ic_money_enabled, 0, overviewTitle, null, 0, null, 1, 0, false, null, null, 0,
                    false, true, 0, 0, 0, 0, 0, null, null, overviewAction, null, false, null, 0, false, null, true, false, null,
                    null, true, null, null, overviewView, "DOWN_PAYMENT_OVERVIEW", false, false, false, false, false, null, null,
                    true, 0, 0, 0, false, null, false, overviewTooltip, false)
            overviewCard.propagateFlow()
            builder.addCard(overviewCard)

            //  Liste Karte
            val listTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_down_payments_r004_list_title)
            val listTooltip = toDisplayString(R.string._menu_tooltip)
            val listAction = CardAction(DefaultActions(5))
            // The list card has no content view, with "DOWN_PAYMENT_LIST" in position 40 and false
            // in position 32, unlike the overview card.
            val listCard = Card(nothing, nothing, true, R.drawable.ic_calendar_enabled, 0, listTitle, null, 0, null, 1, 0, false, null, null,
                    0, false, true, 0, 0, 0, 0, 0, null, null, listAction, null, false, null, 0, false, null, false, false,
                    null, null, true, null, null, null, "DOWN_PAYMENT_LIST", false, false, false, false, false, null,
                    null, true, 0, 0, 0, false, null, false, listTooltip, false)
            listCard.propagateFlow()
            builder.addCard(listCard)
            fragment = builder.build() as M2GoDownPaymentListFragment
        } else {
            val detailId = M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_DETAIL
            if (id == detailId) {
                val builder = M2GoEditFragmentFactory(context)
                builder.fragment = M2GoDownPaymentDetailFragment()
                builder.setFragmentId(detailId)
                builder.setTitle(R.string.m2go_down_payments_r005_title)
                builder.markAsChanged()
                builder.setContainerId(0)
                builder.setEnabledFlag(false)
                builder.addLayout(R.layout.v_down_payment_detail_list)
                // The save button is a center button holding a ClickHandler2 built with the
                // builder and 23.
                builder.addCenterButton(R.string.m2go_down_payments_r005_save, ClickHandler2(builder, 23))
                fragment = builder.build() as M2GoDownPaymentDetailFragment
            } else {
                val groupsId = M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_GROUPS
                if (id == groupsId) {
                    val builder = M2GoEditFragmentFactory(context)
                    builder.fragment = M2GoDownPaymentGroupListFragment()
                    builder.setFragmentId(groupsId)
                    builder.setTitle(screenTitle)
                    builder.markAsChanged()
                    builder.setContainerId(0)
                    builder.setEnabledFlag(false)
                    builder.addLayout(R.layout.v_cardview_filter)
                    builder.addLayout(R.layout.v_down_payment_group_list)
                    // The groups screen adds the filter card before the group list, while the
                    // check screen reuses only the group list layout.
                    fragment = builder.build() as M2GoDownPaymentGroupListFragment
                } else {
                    val checkId = M2GoFragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_CHECK
                    if (id == checkId) {
                        val builder = M2GoEditFragmentFactory(context)
                        builder.fragment = M2GoDownPaymentCheckFragment()
                        builder.setFragmentId(checkId)
                        builder.setTitle(screenTitle)
                        builder.markAsChanged()
                        builder.setContainerId(0)
                        builder.setEnabledFlag(false)
                        builder.addLayout(R.layout.v_down_payment_group_list)
                        fragment = builder.build() as M2GoDownPaymentCheckFragment
                    }
                }
            }
        }
        return fragment
    }

    //      SUPPLIER AREA

    private fun createTorteToFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        // Builds the supplier-area list and its add and edit screens. The list is delegated to
        // UiHelper, and the four edit variants go through createTorteToEditFragment on a builder
        // holding a new TorteToFragment.
        val listId = M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST
        val fragment: BaseFragment?

        //      LIST VIEW
        if (id == listId || id == M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST_EDIT) {
            // Both list ids share this branch, and the id is passed on to the helper.
            fragment = UiHelper.buildTorteToListFragment(context, id)
        } else {
            val addBigId = M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_ADD_BIG
            if (id == addBigId) {
                val builder = M2GoEditFragmentFactory(context)
                builder.fragment = TorteToFragment()
                // The add-big variant passes false and null.
                fragment = builder.createTorteToEditFragment(context, addBigId, false, null)
            } else {
                val addSmallId = M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_ADD_SMALL
                if (id == addSmallId) {
                    val builder = M2GoEditFragmentFactory(context)
                    builder.fragment = TorteToFragment()
                    // The add-small variant passes true and null.
                    fragment = builder.createTorteToEditFragment(context, addSmallId, true, null)
                } else {
                    val editBigId = M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_EDIT_BIG
                    if (id == editBigId) {
                        val builder = M2GoEditFragmentFactory(context)
                        builder.fragment = TorteToFragment()
                        // The edit screens read TorteToFragment.userLogin at the moment
                        // they are created, so it has to hold the chosen area before one of them
                        // is requested. The add screens pass null instead. The boolean is false
                        // for the BIG ids and true for the SMALL ids.
                        fragment = builder.createTorteToEditFragment(context, editBigId, false, TorteToFragment.userLogin)
                    } else {
                        val editSmallId = M2GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_EDIT_SMALL
                        if (id == editSmallId) {
                            val builder = M2GoEditFragmentFactory(context)
                            builder.fragment = TorteToFragment()
                            // The edit-small variant passes true and the current
                            // TorteToFragment.userLogin.
                            fragment = builder.createTorteToEditFragment(context, editSmallId, true, TorteToFragment.userLogin)
                        } else {
                            fragment = null
                        }
                    }
                }
            }
        }
        return fragment
    }

    //      METER READING

    private fun createMeterFragment(id: FragmentId, useCache: Boolean): BaseFragment? {
        // Builds the meter report screens with DefaultScreenBuilder and a new
        // M2GoMeterReportFragment. The intro, database and edit screens are configured here; the
        // step screens return the builder's show methods directly, and the scan id returns
        // MeterScanFragment. Any other id gives null.
        val introId = M2GoFragmentId.FRAGMENT_M2GO_METER_INTRO
        val fragment: BaseFragment?

        //      INTRO
        if (id == introId) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            builder.setFragmentId(introId)
            builder.setTitle(R.string.m2go_meter_report_r004_1_fragment_title)
            builder.setHeaderResId(R.drawable.img_meterreading_step_start)
            builder.markAsChanged()
            builder.addRow(R.layout.fragment_firsttimesetup_simple_header_text_content,
                    R.string.m2go_meter_report_r004_1_title, R.string.m2go_meter_report_r004_1_text, false)
            // MeterClickAction is the alias of app.meter3.CardActionClickListener. It is built
            // with the builder and 7 for the start button.
            builder.addPrimaryButton(R.string.m2go_meter_report_r004_1_start, MeterClickAction(builder, 7))
            fragment = builder.build() as M2GoMeterReportFragment

        //      METHOD
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_METHOD) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            // The step branches set no id or title here. Each returns whatever its show method
            // produces.
            fragment = builder.showMethodSelection()

        //      MANUAL INTRO
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_MANUAL_INTRO) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showManualIntro()

        //      MANUAL
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_MANUAL) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showManualEntry()

        //      SCAN INTRO
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN_INTRO) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showScanIntro()

        //      SCAN
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN) {
            // MeterScanFragment is the alias of app.scan.M2GoScanFragment, created without a
            // builder.
            fragment = MeterScanFragment()

        //      SCAN RESULT
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showScanResult()

        //      VOICE INTRO
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_VOICE_INTRO) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showVoiceIntro()

        //      VOICE RESULT
        } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_VOICE) {
            val builder = DefaultScreenBuilder(context)
            builder.fragment = M2GoMeterReportFragment()
            fragment = builder.showVoiceResult()
        } else {

            //      DATABASE
            val dbId = M2GoFragmentId.FRAGMENT_M2GO_METER_DB
            if (id == dbId) {
                val builder = DefaultScreenBuilder(context)
                builder.fragment = M2GoMeterReportFragment()
                builder.setFragmentId(dbId)
                builder.setTitle(R.string.m2go_meter_report_fragment_title)
                // The database and edit screens differ only in id, title and the ReadingInputMode
                // passed here.
                builder.setupInputMode(ReadingInputMode.DB)
                builder.markAsChanged()
                fragment = builder.build() as M2GoMeterReportFragment
            } else {

                //      EDIT / ADD
                val editId = M2GoFragmentId.FRAGMENT_M2GO_METER_EDIT
                if (id == editId) {
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoMeterReportFragment()
                    builder.setFragmentId(editId)
                    builder.setTitle(R.string.m2go_meter_edit_fragment_title)
                    // EDIT mode is set before markAsChanged, in the same order as the database
                    // screen.
                    builder.setupInputMode(ReadingInputMode.EDIT)
                    builder.markAsChanged()
                    fragment = builder.build() as M2GoMeterReportFragment

                //      OFFLINE FALLBACK
                } else if (id == M2GoFragmentId.FRAGMENT_M2GO_METER_OFFLINE) {
                    val builder = DefaultScreenBuilder(context)
                    builder.fragment = M2GoMeterReportFragment()
                    // The offline id returns the builder's offline notice result.
                    fragment = builder.showOfflineNotice()
                } else {
                    fragment = null
                }
            }
        }
        return fragment
    }
}
