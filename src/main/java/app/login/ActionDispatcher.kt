package app.login

import android.content.ClipData
import android.content.ClipboardManager
import android.os.PersistableBundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineSecondaryTextView
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import at.lansarix.android.m2go.uicomponents.charts.MinimalPointChartView
import app.core.BaseApplication
import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.example.ui.MeterReportScreen
import app.example.ui.ViewHelpers
import app.dev.playground.PlaygroundLoggingView
import dev.playground.DevPlaygroundFragment
import app.dev.playground.DevConfig
import ui.playground.ExamplesFragment
import grid.HomeScreenBaseFragment
import chart.ConsumptionRepository
import chart.MultiComparator
import app.invoice2.ListMapper
import app.invoice2.ActionRunner
import app.auth.ResultMapper
import app.auth.GeneralState
import app.auth.SivError
import app.auth.UserCardItem
import app.meter3.MeterReportFragment
import app.meter3.SubmitResult
import app.meter3.ConsumerAdapter
import ui.form.DateInputView
import ui.form.PasswordInputField
import app.invoice3.InvoiceMarkDateRepository
import app.invoice3.InvoiceStatus
import app.invoice3.entity.ConsumptionEntry
import app.invoice3.entity.InvoiceEntity
import consumption.ActualConsumptionEntry
import consumption.ActualConsumptionFilter
import app.consumption.ConsumptionComparator
import app.consumption.ConsumptionFilterFragment
import app.state.ConnectionStateSwitchMap
import connection.ConnectionState
import invoice.InvoiceFilter
import downpayment.NullableDownPayment
import app.list.ItemUpdateCompletable
import app.contracts2.ContractCardFragment
import search2.SearchTreeItem
import app.postbox.PostboxFilterFragment
import app.model.PostboxFilter
import app.postbox2.PostboxRepository
import app.customer2.Customer
import app.customer2.CustomerRecord
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView as SwitchRow
import app.chart.BarRect
import app.log.Logger2
import app.prefs.AppPreferences
import app.prefs.NotificationConfig
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import com.google.android.material.slider.RangeSlider
import de.daldetra.android.meinsws.master.R
import io.reactivex.Completable
import io.reactivex.Single
import java.util.LinkedList
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

/**
 * Single-argument callback whose behaviour is selected by [kind]; [target] is the captured receiver.
 */
class ActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    Lambda<Any?>(1),
    (Any?) -> Any? {

    /**
     * The label argument is ignored; this constructor always builds a kind 20 dispatcher, which
     * rebuilds the payment slip list on the repository.
     */
    constructor(repository: InvoiceMarkDateRepository, label: String) : this(repository, 20)

    override fun invoke(input: Any?): Any? {
        // Each kind casts target and input to fixed types, so a mismatched pairing throws
        // ClassCastException. Any kind above 28 falls into the point chart branch.
        return when (kind) {
            // ── kind 0: show the error on the fragment ───────────────────────────
            0 -> {
                (target as PdfFragment).showError(input as Throwable)
            }
            // ── kind 1: bind the customer record ─────────────────────────────────
            1 -> {
                (target as AccountFragment).bindUserInfo(input as CustomerRecord)
            }
            // ── kind 2: true when the password field differs from the text ───────
            2 -> {
                val newValue = input as String
                val screen = (target as SettingsRowFactory).getFragment()
                // A missing field compares as null, so the result is true for any text.
                val field = screen.findInputView(R.id.m2go_login_006_2_password) as PasswordInputField?
                field?.value != newValue
            }
            // ── kind 3: dismiss progress and show the error message ──────────────
            3 -> {
                val throwable = input as Throwable
                val screen = target as M2GoBaseFragment
                screen.dismissFirstProgress()
                // A throwable without a message shows an empty string.
                screen.showMessage(throwable.message ?: "")
            }
            // ── kind 4: store the list on the item and save it ───────────────────
            4 -> {
                val list = input as List<*>
                val hadValues = list.size > 0
                val item = target as UserCardItem
                val oldValues = item.imageIds
                // Keeps the old values only when both the new and old lists are empty. Any other
                // list replaces imageIds.
                if (!hadValues && oldValues != null && oldValues.size == list.size) {
                    // no change
                } else {
                    @Suppress("UNCHECKED_CAST")
                    item.imageIds = list as List<Any>
                }
                val mainViewModel = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                // The returned Single does nothing until a caller subscribes, so the item is saved
                // only on subscription.
                Completable.create(ItemUpdateCompletable(mainViewModel, item, 1))
                    .andThen(Single.just(true))
            }
            // ── kind 5: pair the down payment with the consumption ───────────────
            5 -> {
                val right = input as ActualConsumptionEntry
                val left = target as NullableDownPayment
                Pair(left, right)
            }
            // ── kind 6: store the switch state for the map entry's key ───────────
            6 -> {
                val checked = input as Boolean
                val entry = target as Map.Entry<*, *>
                val instance = x_2.p() as ApplicationImpl
                instance.getEstimatedConsumption().setMediumEnabled(entry.key as String, checked)
            }
            // ── kind 7: update the title and rebuild the filter switches ─────────
            7 -> {
                val newState = input as ActualConsumptionFilter
                val activity = BaseFragment.activityHost
                if (activity != null) {
                    val format = UiUtils.resourceString(R.string.m2go_actual_consumption_r007_title)
                    val instance = x_2.p() as ApplicationImpl
                    // The count comes from the stored filter state, not from newState. Three
                    // mediums with two enabled give 2, and a missing stored filter gives 0.
                    val activeFilters = (instance.getEstimatedConsumption().mediumStatesSubject.value as ActualConsumptionFilter?)
                        ?.counterMediums
                        ?.count { it.value }
                        ?: 0
                    val title = String.format(format, activeFilters)
                    activity.currentTitle = title
                    activity.updateState()
                }
                val fragment = target as ConsumptionFilterFragment
                // The container is emptied first so that rebinding does not duplicate the heading
                // and rows.
                fragment.getFilterContainer().removeAllViews()
                val container = fragment.getFilterContainer()
                val context = fragment.requireContext()
                val heading = HeadlineSecondaryTextView(context).also {
                    it.setText(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r007_filter_title))
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height,
                    // with 8dp margins on every side. The switch rows below get no top margin.
                    val lp = LinearLayout.LayoutParams(-1, -2)
                    val dp8 = UiUtils.dpToPx(8)
                    lp.setMargins(dp8, dp8, dp8, dp8)
                    it.setLayoutParams(lp)
                }
                container.addView(heading)
                for (entry in newState.counterMediums.entries) {
                    val row = fragment.getFilterContainer()
                    val name = entry.key
                    val checked = entry.value
                    // Each row gets its own kind 6 dispatcher capturing its entry, so a toggle is
                    // stored under that entry's key.
                    val listener = ActionDispatcher(entry, 6)
                    val context2 = fragment.requireContext()
                    val switchRow = SwitchRow(context2, null, 0).also {
                        it.setTitle(name as String)
                        it.setChecked(checked)
                        it.setOnCheckedChange { checked -> listener(checked) }
                        val lp = LinearLayout.LayoutParams(-1, -2)
                        val dp8 = UiUtils.dpToPx(8)
                        lp.setMargins(dp8, 0, dp8, dp8)
                        it.setLayoutParams(lp)
                    }
                    row.addView(switchRow)
                }
                Unit
            }
            // ── kind 8: forward the connection state ─────────────────────────────
            8 -> {
                val status = input as ConnectionState?
                val isConnected = status?.let { ConnectionStateSwitchMap.`$SwitchMap$app$network$ConnectionState`[it.ordinal] } == 1
                val indicator = target as ConnectionStateListener
                if (isConnected) indicator.setConnected(true) else indicator.setConnected(false)
            }
            // ── kind 9: pair the snapshot with the filter ────────────────────────
            9 -> {
                val filterState = input as InvoiceFilter
                val snapshot = target as LinkedList<*>
                Pair(snapshot, filterState)
            }
            // ── kind 10: set the range slider values ─────────────────────────────
            10 -> {
                val filterValues = input as InvoiceFilter
                (target as RangeSlider).setValues(listOf(filterValues.startYear.toFloat(), filterValues.endYear.toFloat()))
            }
            // ── kind 11: open the About screen ───────────────────────────────────
            11 -> {
                val activity = target as MainActivityImpl
                activity.navigateTo(FragmentType.FRAGMENT_ABOUT)
            }
            // ── kind 12: copy the text view's text as sensitive clipboard data ───
            12 -> {
                val text = (target as TextView).text
                val context = BaseApplication.instance!!
                val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
                if (clipboard != null) {
                    val clip = ClipData.newPlainText("copied to clipboard", text).apply {
                        val description = getDescription()
                        PersistableBundle().let {
                            // Marking the clip as sensitive asks the system to hide its content in
                            // clipboard previews. Without a clipboard service, nothing is copied
                            // and no toast is shown.
                            it.putBoolean("android.content.extra.IS_SENSITIVE", true)
                            description.setExtras(it)
                        }
                    }
                    clipboard.setPrimaryClip(clip)
                    UiUtils.showToast(BaseApplication.instance!!)
                }
                Unit
            }
            // ── kind 13: show the log file path ──────────────────────────────────
            13 -> {
                val path: String? = (input as DevConfig).logFilePath
                val fileLabel = (target as PlaygroundLoggingView).logFileText
                // A null path shows "No file".
                fileLabel.setText(String.format("Log file: %s", path ?: "No file"))
            }
            // ── kind 14: open the examples screen ────────────────────────────────
            14 -> {
                val pipeline = (target as DevPlaygroundFragment).findNavigator()
                // Without a navigator the examples screen is not shown.
                pipeline?.showDialog(ExamplesFragment())
                Unit
            }
            // ── kind 15: notify the host activity ────────────────────────────────
            15 -> {
                (target as HomeScreenBaseFragment).notifyHostActivity()
            }
            // ── kind 16: map the filter state with the new entries ───────────────
            16 -> {
                val newItems = input as List<*>
                val filterState = (target as ConsumptionRepository).filterState
                val nameMapper = ListMapper(newItems, 1)
                filterState.map(ResultMapper(25, nameMapper))
            }
            // ── kind 17: submit the meter readings when the inputs allow it ──────
            17 -> {
                val screen = target as MeterReportScreen
                val fragment = screen.getFragment() as? MeterReportFragment
                if (fragment != null) {
                    // Inputs are refreshed before validity is read, so the checks see the current
                    // values.
                    fragment.refreshInputs()
                    val primary = fragment.primaryInput
                    if (primary != null && primary.isValid) {
                        // Visibility 0 is View.VISIBLE. Submission happens when the secondary
                        // input is valid, absent or hidden. A missing fragment returns null
                        // instead of Unit.
                        val secondary = fragment.secondaryInput
                        // submit when the secondary input is valid, missing or not visible
                        if (secondary != null && secondary.isValid || fragment.secondaryInput?.visibility != 0) {
                            (screen.getFragment() as? MeterReportFragment)?.let { MeterReportFragment.submitReadings(it) }
                        }
                    }
                    Unit
                } else {
                    null
                }
            }
            // ── kind 18: merge the API result into the validation result ─────────
            18 -> {
                val apiResult = input as GeneralState
                if (apiResult.successful) {
                    // The static selection is cleared only on success, so a failed submit keeps
                    // the chosen method.
                    MeterReportFragment.selectedMethod = null // reset on success
                }
                val previous = target as SubmitResult
                // The validation flag always comes from the previous result. A warning from the
                // API replaces the previous one, but a null warning keeps it.
                SubmitResult(
                    previous.validationSuccessful,
                    apiResult.successful,
                    apiResult.error,
                    apiResult.warning ?: previous.warning,
                )
            }
            // ── kind 19: log a failed mark date deletion ─────────────────────────
            19 -> {
                val throwable = input as Throwable
                val item = target as ConsumptionEntry
                val id = item.transactionId
                val text = item.state
                val message = throwable.message
                // The full stack trace goes into the log line, and a null message appears as
                // "null".
                val trace = throwable.stackTraceToString()
                Logger2.instance.log(
                    null,
                    "ERROR while deleting Invoice mark date - id:" + id + " | state: " + text + " | " + message + " |\n " + trace,
                    "SIVJaltaNexManager",
                    null,
                )
            }
            // ── kind 20: rebuild the payment slip list from the response ─────────
            20 -> {
                val apiResponse = input as JaltaNexPaymentSlipsResponseEnvelope
                // This counts as success only when every level of the nested body is present and
                // success is true. A null anywhere counts as failure.
                val success = apiResponse.body?.response?.body?.success == true
                if (success) {
                    val transactions = apiResponse.body?.response?.body?.data
                    val host = target as InvoiceMarkDateRepository
                    val instance = x_2.p() as ApplicationImpl
                    val parser = ViewHelpers.getDateFormat(instance)
                    // Items are cleared only after a successful response, so a failed response
                    // keeps the previous list.
                    host.items.clear()
                    transactions?.forEach { txn ->
                        val amount = txn.amount?.replace(",", ".")?.toDouble()
                        val type = txn.slip_id
                        val type2 = txn.type
                        val list = txn.transactions
                        val count = list?.size ?: 0
                        // all() on an empty list is true, so a slip with an empty transaction list
                        // gets the invoice label. A null list is false and falls through to the
                        // type. For these labels a count of 0 or 1 selects the singular title.
                        val allAreInvoices = list?.all { it.descriptor?.contains("Abschlag") == true } == true
                        val category = if (allAreInvoices) {
                            if (count > 1) UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_invoices)
                            else UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_invoice)
                        } else when (txn.type) {
                            "payment" -> if (count > 1) UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_payments) else UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_payment)
                            "refund" -> if (count > 1) UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_refunds) else UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_refund)
                            "payout" -> if (count > 1) UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_payouts) else UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_title_payout)
                            else -> ""
                        }
                        val amount2 = txn.amount?.replace(",", ".")?.toDouble()
                        // The server's formatted amount wins. The local two-decimal formatting is
                        // used only when it is absent, and the result is null when both are
                        // missing.
                        val formattedAmount = txn.amount_formatted ?: if (amount != null) x_2.j(amount, 2) else null
                        val expiryDate = txn.date_expire?.let { parser.parse(it) }
                        val feature = InvoiceStatus.parseStatus(txn.state ?: "")
                        val feature2 = InvoiceStatus.parseStatus(txn.state ?: "")
                        val amount3 = txn.amt_open_transactions?.toInt()
                        val list3 = txn.transactions
                        val list2 = list3?.map { item ->
                            val markDate = try {
                                val id = item.transaction_id ?: ""
                                // Blocks the calling thread once per transaction. Any exception,
                                // including a missing mark date, yields null. A missing
                                // transaction id is looked up as the empty string.
                                InvoiceMarkDateRepository.loadMarkDate(id).blockingGet()?.markDate
                            } catch (exception: Exception) {
                                null
                            }
                            val id2 = item.transaction_id
                            val text = item.descriptor
                            val text2 = txn.barcode
                            val amount4 = item.amount?.replace(",", ".")?.toDouble()
                            val text3 = item.amount_formatted
                            val dueDate = item.due_date?.let { parser.parse(it) }
                            val expiryDate2 = item.date_expired?.let { parser.parse(it) }
                            val state = InvoiceStatus.resolveStatus(item.state ?: "", markDate)
                            val status = item.state ?: ""
                            val markDate2 = null
                            // The second status is resolved with a null mark date, so
                            // secondaryState reflects only the server state, while state includes
                            // the local mark.
                            ConsumptionEntry(id2, text, text2, amount4, text3, dueDate, expiryDate2, state, InvoiceStatus.resolveStatus(status, markDate2), markDate)
                        } ?: mutableListOf()
                        val list4 = list2.sortedWith(
                            MultiComparator(ConsumptionComparator(18), 1),
                        )
                        val entity = InvoiceEntity(
                            invoiceNumber = type,
                            invoiceType = type2,
                            invoiceLabel = category,
                            invoiceAmount = amount2,
                            invoiceAmountFormatted = formattedAmount,
                            invoiceDueDate = expiryDate,
                            invoiceStatus = feature,
                            invoicePaymentStatus = feature2,
                            hasOpenTransactions = amount3,
                            consumptions = list4,
                        )
                        // stays true while every consumption has a mark date that is applied locally
                        var allMarked = true
                        for (consumption in list4) {
                            val markedDate = consumption.markDate
                            if (markedDate != null) {
                                val secondaryState = consumption.secondaryState
                                // A mark date is applied when the secondary state is one of the
                                // pending states, or when the state is not yet IN_PROGRESS.
                                // Otherwise the server already shows progress, so the local mark
                                // is deleted asynchronously and any failure is logged through kind
                                // 19.
                                if (secondaryState == InvoiceStatus.PENDING || secondaryState == InvoiceStatus.PENDING_ALL || secondaryState == InvoiceStatus.PENDING_PARTIALLY || consumption.state != InvoiceStatus.IN_PROGRESS) {
                                    InvoiceMarkDateRepository.applyMarkDate(entity, consumption, markedDate)
                                    continue
                                }
                                InvoiceMarkDateRepository.deleteMark(consumption.transactionId)?.subscribe(
                                    ActionRunner(consumption, 3),
                                    ConsumerAdapter(15, ActionDispatcher(consumption, 19)),
                                )
                            }
                            allMarked = false
                        }
                        if (allMarked) {
                            // This overrides the status passed to the constructor above, after the
                            // loop has decided.
                            entity.invoiceStatus = InvoiceStatus.IN_PROGRESS
                        }
                        host.items.add(entity)
                    }
                    GeneralState(true)
                } else {
                    // In this branch success was not true, so success2 is always false. With no
                    // error body, a SivError with empty fields is reported instead.
                    val error = apiResponse.body?.response?.body?.error
                    if (error != null) {
                        val success2 = apiResponse.body?.response?.body?.success == true
                        val genericError = apiResponse.body?.response?.body?.error
                        GeneralState(success2, SIVClient.mapGeneralError(genericError))
                    } else {
                        val genericError = SivError("", "", "")
                        GeneralState(false, genericError)
                    }
                }
            }
            // ── kind 21: true when the item's id equals the captured id ──────────
            21 -> {
                val item = input as SearchTreeItem
                item.id == (target as FragmentId)
            }
            // ── kind 22: dismiss progress and show the error ─────────────────────
            22 -> {
                val throwable = input as Throwable
                val screen = target as ContractCardFragment
                screen.dismissFirstProgress()
                screen.showError(throwable)
            }
            // ── kind 23: store the notification switch and notify the listener ───
            23 -> {
                val newValue = input as Boolean
                BaseApplication.getAppComponent()
                val config = target as NotificationConfig
                val key = config.id
                // The key is the notification prefix followed by the config id. The value is
                // stored before the listener runs, so the listener reads the new value.
                PreferenceStore.putBoolean2(AppPreferences.NOTIFICATION_KEY_PREFIX + key, newValue)
                config.onChanged?.invoke(newValue)
                Unit
            }
            // ── kind 24: select or deselect the customer ─────────────────────────
            24 -> {
                val visible = input as Boolean
                val instance = x_2.p() as ApplicationImpl
                ((instance.getAppContainer()) as PostboxRepository).setCustomerSelected(target as Customer, visible)
            }
            // ── kind 25: show the postbox filter state ───────────────────────────
            25 -> {
                val filter = input as PostboxFilter
                val fragment = target as PostboxFilterFragment
                val dateTo = filter.dateTo
                if (dateTo != null) {
                    val formatted = fragment.dateFormat.format(dateTo)
                    val field = fragment.findInputView(R.id.m2go_postbox_006_date_to) as DateInputView?
                    if (field?.value != formatted) {
                        (fragment.findInputView(R.id.m2go_postbox_006_date_to) as DateInputView?)?.value = formatted
                    }
                } else {
                    val field = fragment.findInputView(R.id.m2go_postbox_006_date_to) as DateInputView?
                    field?.value = ""
                }
                val dateFrom = filter.dateFrom
                if (dateFrom != null) {
                    val formatted2 = fragment.dateFormat.format(dateFrom)
                    val field2 = fragment.findInputView(R.id.m2go_postbox_006_date_from) as DateInputView?
                    if (field2?.value != formatted2) {
                        (fragment.findInputView(R.id.m2go_postbox_006_date_from) as DateInputView?)?.value = formatted2
                    }
                } else {
                    (fragment.findInputView(R.id.m2go_postbox_006_date_from) as DateInputView?)?.value = ""
                }
                // Switch state comes from the repository, not the filter. Switches with no filter
                // entry, a null customer, or an unexpected view type keep their current state.
                for ((key, switchView) in fragment.customerSwitches) {
                    val entry = filter.customers?.get(key)
                    if (entry == null) continue
                    val c = entry.first
                    if (c == null) continue
                    val s = switchView as? M2UISimpleSwitchView ?: continue
                    val repository = ((x_2.p() as ApplicationImpl).getAppContainer()) as PostboxRepository
                    s.setChecked(repository.isCustomerSelected(c))
                }
                fragment.readSwitch?.setChecked(((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).isPrimaryFilterEnabled())
                fragment.unreadSwitch?.setChecked(((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).isSecondaryFilterEnabled())
                val activity3 = BaseFragment.activityHost
                if (activity3 != null) {
                    val format2 = UiUtils.resourceString(R.string.m2go_postbox_006_title)
                    val n = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository
                    // The title count comes from the repository, not from the passed filter.
                    val count2 = n.countActiveFilters()
                    activity3.currentTitle = String.format(format2, count2)
                    activity3.updateState()
                }
                Unit
            }
            // ── kind 26: enable or disable the button ────────────────────────────
            26 -> {
                // The button is enabled exactly when the input is true.
                val isLoading = input as Boolean
                (target as PrimaryButton).setEnabled(isLoading)
            }
            // ── kind 27: pair the filter with the connection state ───────────────
            27 -> {
                val connectionState = input as ConnectionState
                val filter = target as PostboxFilter
                Pair(filter, connectionState)
            }
            // ── kind 28: add the bar to the chart ────────────────────────────────
            28 -> {
                // Bars are appended to the existing values, not replacing them.
                val barRect = input as BarRect
                (target as ChartView).yValues.add(barRect)
                Unit
            }
            // ── else: set the chart's non-null points ────────────────────────────
            else -> {
                // Null points are dropped first, and an all-null list assigns an empty list.
                val nonNull = (input as List<*>).filterNotNull()
                @Suppress("UNCHECKED_CAST")
                (target as MinimalPointChartView).xValues = nonNull as List<android.graphics.PointF>
                Unit
            }
        }
    }
}
