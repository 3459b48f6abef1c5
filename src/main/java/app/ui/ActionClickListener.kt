/*
 * Turns view clicks into screen actions by switching on an integer case id given at construction.
 * Each case casts the two untyped parameters to the types it needs, so a case id paired with the
 * wrong objects fails with a ClassCastException on click. Most cases end by navigating a fragment
 * with a FragmentId, often with a Bundle of string keys. Others push a model into the counter
 * reading repository, toggle shared expand state, open a URL or PDF, or run a supplied callback.
 * Some branches write static fields on other fragments before navigating, so that write always
 * comes first.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.features.contact.managers.Contact
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import app.login.UserDisplayCodeEditFragment
import app.login.SettingsRowFactory
import app.consumption.ConsumptionFragment
import app.cards.CardContainerView
import app.cards.CardItemView
import app.cards.CardViews
import app.cards.Card
import app.common.AppHelpers
import app.core.BaseApplication
import app.core.MainActivityBase
import app.ui3.BaseFragment
import app.example.ui.BlankFragment
import app.auth.GeneralState
import registration.RegistrationBaseFragment
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.prefs.UrlReachabilityCheck
import app.parcel.ParcelableItem
import app.invoice.InvoiceListItem
import app.invoice2.InvoiceDetailFragment
import app.invoice2.InvoiceListFragment
import app.invoice2.InvoicePdfUrlListener
import invoice.Invoice
import app.meter2.Meter2
import app.meter3.MeterReportFragment
import app.meter4.CounterReadingRepository
import app.jaltanex.JaltaNexListFragment
import app.invoice3.entity.InvoiceEntity
import app.analytics.AnalyticsEvent
import app.renronia.RenroNiaSearchFragment
import app.search.BaseSearchFragment
import search2.SearchTreeItem
import ui.tips.TipsAdapter
import ui.tips.TipsItem
import app.contracts2.ContractCardFragment
import app.contracts2.ContractDetailFragment
import app.contracts2.ContractDetailFragment2
import app.contracts2.ContractDetailFragment3
import app.contracts2.ContractOfferFragment
import app.contract.Contract
import app.contractview.ContractViewType
import app.list.M2GoBaseFragment
import app.list.FragmentId
import app.supplier.TorteToFragment
import app.supplier.SupplierListFragment
import app.torteto.TorteToItem
import app.postbox.PostboxDetailFragment
import app.postbox.PostboxListFragment
import app.model.Message
import app.model.MessageAttachment
import ui.form.BaseInputField
import ui.form.FormInputView
import com.google.android.material.snackbar.Snackbar
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * The meaning of param and param2 depends entirely on caseId. Cases 5, 7, 20 and 21 dereference v
 * with !!, so they need a non-null view.
 */
class ActionClickListener(private val caseId: Int, private val param: Any?, private val param2: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any case id not listed below, including negative ones, falls through to the else branch,
        // which expects param to be a non-null lambda.
        when (caseId) {
            0 -> {
                val adapter = param as ImagePickerAdapter
                val item = param2 as ImagePickerItem
                // The adapter's listener, the picker view, makes the item the only selected one
                // and rebinds the list.
                adapter.listener(item)
            }

            1 -> {
                val fragment = param as UserDisplayCodeEditFragment
                // The image view is stored on the fragment before the pick is requested. If the
                // activity is not a MainActivityBase, the view is still stored but no pick request
                // is sent.
                fragment.imageView = param2 as ImageView
                val activity = fragment.requireActivity()
                (activity as? MainActivityBase)?.requestImagePick("user_display_code_manager_image_handler")
            }

            2 -> {
                val fragment = param as ConsumptionFragment
                val model = param2 as Meter2
                // The repository comes from casting the application instance twice. The meter is
                // published on its state before navigation, so that the state is set by the time
                // navigate is called.
                val repository = (x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository
                repository.state.onNext(model)
                fragment.navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_METHOD)
            }

            3 -> {
                val fragment = param2 as RegistrationBaseFragment
                val state = param as GeneralState
                // Only the three listed error groups act; a null error or any other key does
                // nothing. The email key and both password keys lead back to the login data step,
                // and the customer id key leads to the customer data step.
                when (state.error?.errorKey) {
                    "invalid_email_registered" -> BaseFragment.checkCondition(fragment, FragmentId.FRAGMENT_M2GO_REGISTER_LOGIN_DATA.toString())
                    "invalid_customer_id_registered" -> BaseFragment.checkCondition(fragment, FragmentId.FRAGMENT_M2GO_REGISTER_CUSTOMER_DATA.toString())
                    "invalid_password", "invalid_password_insufficient_characters" -> BaseFragment.checkCondition(fragment, FragmentId.FRAGMENT_M2GO_REGISTER_LOGIN_DATA.toString())
                }
            }

            4 -> {
                val item = param as Contact
                val fragment = param2 as SettingsRowFactory
                // The contact gets the row factory's fragment and the fixed value 0.
                item.onClick(fragment.getFragment(), 0)
            }

            5 -> {
                val activity = param as MainActivityBase
                CardViews.handleClick(activity, v!!, param2 as Card)
            }

            6 -> {
                val view = param as ParcelableItem
                val context = param2 as Context
                UrlOpener(arrayOf("http://${view.value}"), context as FragmentActivity, BaseApplication.appHolder.getResourceString(R.string.alert_cpe_not_reached), null)
                        .startLoading(true)
            }

            7 -> {
                val context = param as Context
                val card = param2 as Card
                // If the context is not a MainActivityBase, the safe cast yields null and
                // handleClick is still called with null.
                CardViews.handleClick(context as? MainActivityBase, v!!, card)
            }

            8 -> {
                val view = param as CardItemView
                val card = param2 as Card
                val clickListener = view.clickListener
                // A click listener set on the item view takes precedence. Only without one does
                // the generic card handling run, using the view's own context as the activity.
                when (clickListener != null) {
                    true -> clickListener.onClick(v)
                    false -> CardViews.handleClick(view.context as? MainActivityBase, view, card)
                }
            }

            9 -> {
                val view = param as CardContainerView
                val card = param2 as Card
                CardViews.handleClick(view.context as? MainActivityBase, view, card)
            }

            10 -> {
                val invoice = param as Invoice
                val fragment = param2 as InvoiceDetailFragment
                // The invoice URL is checked for reachability first; the listener built from the
                // fragment and invoice receives the outcome.
                val checker = UrlReachabilityCheck(invoice.url, InvoicePdfUrlListener(fragment, invoice))
                checker.start()
            }

            11 -> {
                val fragment = param as InvoiceListFragment
                val invoice = param2 as InvoiceListItem
                // The detail screen receives both the invoice id and its customer id under these
                // two keys.
                val arguments = Bundle().apply {
                    putString("INVOICE_DETAIL_ID", invoice.id)
                    putString("INVOICE_DETAIL_CUSTOMER_ID", invoice.customerId)
                }
                fragment.navigate(FragmentId.FRAGMENT_M2GO_INVOICE_DETAIL, arguments)
            }

            12 -> {
                val snackBar = param as Snackbar
                val callback = param2 as View.OnClickListener
                // The snackbar action runs the callback with the clicked view, then closes the
                // snackbar.
                callback.onClick(v)
                snackBar.dismiss()
            }

            13 -> {
                val fragment = param as SettingsRowFactory
                val context = param2 as Context
                val container = fragment.getFragment()
                if (container is BlankFragment) {
                    // Inputs are refreshed before validity is read. The toast appears only when
                    // both example inputs exist and are valid; otherwise the click is silent.
                    // Containers other than BlankFragment ignore the click.
                    container.refreshInputs()
                    val input1: BaseInputField? = container.findInputView(R.id.example_input_1) as FormInputView?
                    if ((input1 != null) && input1.isValid) {
                        val input2: BaseInputField? = container.findInputView(R.id.example_input_2) as FormInputView?
                        if ((input2 != null) && input2.isValid) {
                            Toast.makeText(context, "Option button click", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            14 -> {
                val meterId = param as String?
                val fragment = param2 as MeterReportFragment
                // Readings load only for a non-null meter id and only when the fragment is the
                // meter DB screen. The subscription is kept in the fragment's disposables instead
                // of being dropped.
                if ((meterId != null) && (fragment.fragmentId == FragmentId.FRAGMENT_M2GO_METER_DB)) {
                    val repository = (x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository
                    val subscription: Disposable = UiUtils.applySchedulers(repository.loadMeterReadings(meterId)).subscribe()
                    fragment.getDisposables().add(subscription)
                }
            }

            15 -> {
                val fragment = param as JaltaNexListFragment
                val entity = param2 as InvoiceEntity
                // The analytics event is logged before navigation, and the entity's invoice number
                // is passed as ENTITY_ID.
                AnalyticsEvent("m2go_via_cash_wallet_show_detail").log()
                val arguments = Bundle().apply { putString("ENTITY_ID", entity.invoiceNumber) }
                fragment.navigate(FragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_DETAIL, arguments)
            }

            16 -> {
                val fragment = param as RenroNiaSearchFragment
                val item = param2 as SearchTreeItem
                fragment.onCardSelected(item)
            }

            17 -> {
                val adapter = param as TipsAdapter
                val item = param2 as TipsItem
                (adapter.listener.target as BaseSearchFragment).onCardIdSelected(item.id)
            }

            18 -> {
                val fragment = param as ContractCardFragment
                val contract = param2 as Contract
                // The contract is shown in full view, with null as the second argument.
                fragment.showContractDialog(contract, null, ContractViewType.FULL)
            }
            19 -> {
                val fragment = param as ContractDetailFragment
                val contract = param2 as Contract
                val arguments = Bundle().apply {
                    putString("CONTRACT_NUMBER", contract.contractNumber)
                }
                fragment.navigate(FragmentId.FRAGMENT_M2GO_CONTRACTS_EDIT, arguments)
            }

            20 -> {
                val fragment = param as ContractDetailFragment2
                val contract = param2 as Contract
                // The flag is flipped first and the new value is passed on. For example, false
                // becomes true, so toggleExpand receives true.
                fragment.autoExpand = !fragment.autoExpand
                fragment.toggleExpand(contract, v!!, fragment.autoExpand, null)
            }

            21 -> {
                val fragment = param2 as ContractOfferFragment
                val contract = param as Contract?
                if (contract != null) {
                    fragment.autoExpand = !fragment.autoExpand
                    fragment.toggleExpand(contract, v!!, fragment.autoExpand, null)
                }
            }

            22 -> {
                val contract = param as Contract
                val fragment = param2 as ContractDetailFragment3
                // The static selected contract is the clicked one, but CONTRACT_NUMBER comes from
                // the fragment's own contract. When that is null, the bundle is empty.
                ContractOfferFragment.selectedContract = contract
                val arguments = Bundle().apply {
                    fragment.contract?.let { putString("CONTRACT_NUMBER", it.contractNumber) }
                }
                fragment.navigate(FragmentId.FRAGMENT_M2GO_CONTRACTS_OFFER_CONFIRM, arguments)
            }

            23 -> {
                val fragment = param as PostboxDetailFragment
                val attachment = param2 as MessageAttachment
                // BaseFragment.mainActivity must be non-null here. The attachment's URL and file
                // name build a PDF fragment that replaces the current one.
                BaseFragment.replaceFragment(fragment, AppHelpers.newPdfFragment(BaseFragment.mainActivity!!, attachment.url, null, attachment.filename), true, null)
            }

            24 -> {
                val fragment = param as PostboxListFragment
                val message = param2 as Message
                // Existing fragment arguments are forwarded as they are, without the message keys.
                // A new bundle with MESSAGE_ID and CUSTOMER_NUMBER is built only when the fragment
                // has no arguments.
                val arguments = fragment.getArguments() ?: Bundle().apply {
                    putSerializable("MESSAGE_ID", message.messageId)
                    putSerializable("CUSTOMER_NUMBER", message.customerNumber)
                }
                fragment.navigate(FragmentId.FRAGMENT_M2GO_POSTBOX_DETAIL, arguments)
            }

            25 -> {
                val expanded = param as Ref.BooleanRef
                val downPaymentListCard = param2 as CardContainerView
                // The BooleanRef carries the expanded state across clicks. For example, false
                // turns into true, which shows the headline and list and switches the button to
                // the hide label; the next click reverses all three.
                expanded.element = !expanded.element
                if (expanded.element) {
                    downPaymentListCard.findViewById<HeadlineTextView>(R.id.headline_text).visibility = View.VISIBLE
                    downPaymentListCard.findViewById<M2SimpleList>(R.id.M2SimpleList).visibility = View.VISIBLE
                    downPaymentListCard.findViewById<TextButton>(R.id.expand_button).text = UiUtils.toDisplayString(R.string.m2go_down_payments_r004_overview_hide)
                } else {
                    downPaymentListCard.findViewById<HeadlineTextView>(R.id.headline_text).visibility = View.GONE
                    downPaymentListCard.findViewById<M2SimpleList>(R.id.M2SimpleList).visibility = View.GONE
                    downPaymentListCard.findViewById<TextButton>(R.id.expand_button).text = UiUtils.toDisplayString(R.string.m2go_down_payments_r004_overview_expand)
                }
            }

            26 -> {
                val view = param as TorteToFragment
                view.imageView = param2 as ImageView
                val activity = view.requireActivity()
                (activity as? MainActivityBase)?.requestImagePick("suppier_area_manager_image_handler")
            }

            27 -> {
                val item = param as TorteToItem
                val fragment = param2 as SupplierListFragment
                // The static user login is set from the item before navigation. The item's isSmall
                // flag picks the small or big edit screen.
                TorteToFragment.userLogin = item.id
                when (item.isSmall) {
                    true -> fragment.navigate(FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_EDIT_SMALL)
                    false -> fragment.navigate(FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_EDIT_BIG)
                }
            }

            28 -> {
                val fragment = param2 as M2GoBaseFragment
                // A null action is reported through trackCondition(null); otherwise the action
                // runs instead.
                when (val action = param as (() -> Unit)?) {
                    null -> fragment.trackCondition(null)
                    else -> action.invoke()
                }
            }

            else -> {
                val action = param as () -> Unit
                action.invoke()
                // The logging runs only after the action returns, and only when param2 is
                // non-null.
                val helpers = param2 as AppHelpers?
                helpers?.logCustomerAddError()
            }
        }
    }
}
