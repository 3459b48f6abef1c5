package app.invoices

import app.auth.GeneralState
import app.list.DateFormats
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import filter.FilterRepository
import app.prefs.toDisplayString
import invoice.AdditionalData
import invoice.Invoice
import invoices.InvoiceColumn
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads the bills of one customer once the billing settings are there. The bills are stored in
 * the repository's invoice map under the customer number, where the list and detail screens read
 * them. A failed settings state is passed on without a request.
 */
class BillingRequestLambda(
    private val customerNumber: String,
    private val repository: FilterRepository,
) : Function<GeneralState, SingleSource<GeneralState>> {

    override fun apply(state: GeneralState): SingleSource<GeneralState> {
        if (!state.successful) {
            return Single.just(state)
        }

        return SIVClient.getBills(customerNumber).map { envelope ->
            val body = envelope.body?.response?.body
            val invoices = body?.data.orEmpty().map { toInvoice(it) }

            // A copy is emitted, so subscribers holding the previous map keep it unchanged.
            val map = HashMap(repository.mapSubject.value ?: HashMap())
            map[customerNumber] = invoices
            repository.mapSubject.onNext(map)

            GeneralState(body?.success == true, SIVClient.mapGeneralError(body?.error))
        }
    }

    private fun text(map: PropertyMap, column: InvoiceColumn): String =
        repository.getFieldValue(map, column, false).orEmpty()

    private fun toInvoice(map: PropertyMap): Invoice {
        val location = text(map, InvoiceColumn.LOCATION_ID)
        val billDate = text(map, InvoiceColumn.BILL_DATE).takeIf { it.isNotEmpty() }?.let {
            SimpleDateFormat(DateFormats.DISPLAY_PATTERN, Locale.GERMANY).parse(it)
        }

        // The other displayed columns with a value become the detail rows, in column order. Bill
        // date and gross price have rows of their own on the detail card.
        val additional = InvoiceColumn.values()
            .filter { it.shouldBeDisplayed && it.mapKey.isNotEmpty() && it.defaultText != 0 && it != InvoiceColumn.BILL_DATE && it != InvoiceColumn.PRICE_GROSS }
            .mapIndexedNotNull { index, column ->
                text(map, column).takeIf { it.isNotEmpty() }?.let { AdditionalData(toDisplayString(column.defaultText), it, column.mapKey, index) }
            }

        return Invoice(
            id = text(map, InvoiceColumn.BILL_NUMBER),
            locations = if (location.isEmpty()) null else listOf(location),
            priceGross = text(map, InvoiceColumn.PRICE_GROSS),
            billDate = billDate,
            url = text(map, InvoiceColumn.DOWNLOAD_URL),
            additionalData = additional,
            type = text(map, InvoiceColumn.BILL_CLASS_NAME),
            paymentType = text(map, InvoiceColumn.PAYMENT_TYPE).takeIf { it.isNotEmpty() },
            paid = text(map, InvoiceColumn.IS_OPEN) != "true",
        )
    }
}
