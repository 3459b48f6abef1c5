/*
 * Picks one of many sort orders by the integer given at construction, and casts both arguments to
 * the type that order expects, so callers must pass elements of the matching type or the cast
 * throws ClassCastException. Orders that pass o2 before o1 sort descending. Keys come from dates,
 * energy-type order values, enum ordinals or ids. Most orders use Kotlin's compareValues, which
 * places null keys before non-null ones.
 */
package app.consumption

import at.lansarix.android.app.ApplicationImpl
import app.auth.UserCardItem
import invoice.Invoice
import app.invoice.InvoiceListItem as InvoiceSummary
import app.contract.AdditionalData
import app.contract.Contract
import app.meter2.CounterReading
import app.meter2.Meter2
import app.consumption2.ConsumptionDatePoint
import app.consumption2.ConsumptionEntry
import consumption.ActualConsumptionEntry
import consumption.PartialActualConsumptionEntry
import app.model.Message
import app.downpayment.DownPayment2
import app.downpayment.PartialDownPayment2
import app.core.BaseApplication
import app.list.DateFormats
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConsumptionComparator(
    val _kind: Int
) : java.util.Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = when (_kind) {
        // Dates are parsed with the API date format; a null or unparsable string maps to
        // Long.MAX_VALUE, so such entries sort after every valid date.
        0 -> compareValuesBy(
            o1 as String?, o2 as String?
        ) { date ->
            date?.let {
                try {
                    DateFormats.apiDateFormat().parse(it)?.time
                } catch (e: Throwable) {
                    Long.MAX_VALUE
                }
            } ?: Long.MAX_VALUE
        }
        1 -> compareValuesBy(o2 as PartialActualConsumptionEntry, o1 as PartialActualConsumptionEntry) { it.mediumName }
        // Descending text order with null treated as an empty string, so nulls land at the end;
        // for example "b", null, "a" sorts to "b", "a", null.
        2 -> compareValues(o2 as String? ?: "", o1 as String? ?: "")
        // Kinds 3 and 4 give the same ascending order by from; PreviousDataMapper uses both.
        3 -> compareValues((o1 as ActualConsumptionEntry?)?.from, (o2 as ActualConsumptionEntry?)?.from)
        4 -> compareValues((o1 as ActualConsumptionEntry?)?.from, (o2 as ActualConsumptionEntry?)?.from)
        5 -> compareValuesBy(o1 as UserCardItem, o2 as UserCardItem) { it.id }
        6 -> compareValuesBy(o2 as ActualConsumptionEntry, o1 as ActualConsumptionEntry) { it.from }
        7 -> compareValuesBy(o2 as ActualConsumptionEntry, o1 as ActualConsumptionEntry) { it.from }
        8 -> compareValuesBy(o1 as InvoiceSummary, o2 as InvoiceSummary) { it.date }
        9 -> compareValuesBy(o2 as Invoice, o1 as Invoice) { it.billDate }
        10 -> compareValuesBy(o2 as CounterReading, o1 as CounterReading) { it.date }
        11 -> compareValuesBy(o2 as ConsumptionDatePoint, o1 as ConsumptionDatePoint) { it.to }
        12 -> compareValuesBy(o1 as ConsumptionDatePoint, o2 as ConsumptionDatePoint) { it.to }
        13 -> compareValuesBy(o1 as ConsumptionEntry, o2 as ConsumptionEntry) { it.energyType.order }
        14 -> compareValuesBy(o1 as ConsumptionDatePoint, o2 as ConsumptionDatePoint) { it.to }
        15 -> compareValuesBy(o2 as CounterReading, o1 as CounterReading) { it.date }
        16 -> compareValuesBy(o1 as Meter2, o2 as Meter2) { it.meterType?.order }
        17 -> compareValuesBy(o2 as CounterReading, o1 as CounterReading) { it.date }
        18 -> compareValuesBy(o1 as app.invoice3.entity.ConsumptionEntry, o2 as app.invoice3.entity.ConsumptionEntry) { it.state.ordinal }
        19 -> {
            // For contracts given as key-value lists, the valid_from value is parsed as
            // day.month.year, and a missing or unparsable date counts as the current time. Because
            // d1 comes from o2, the result is newest first.
            val d1 = (o2 as List<AdditionalData>).firstOrNull { ad -> ad.key == "valid_from" }?.value?.let { dateString ->
                try {
                    SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(dateString)
                } catch (e: ParseException) {
                    Date()
                }
            } ?: Date()
            val d2 = (o1 as List<AdditionalData>).firstOrNull { ad -> ad.key == "valid_from" }?.value?.let { dateString ->
                try {
                    SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(dateString)
                } catch (e: ParseException) {
                    Date()
                }
            } ?: Date()
            compareValues(d1, d2)
        }
        // Contracts without an energy type get Int.MAX_VALUE and so sort after all others.
        20 -> compareValuesBy(o1 as Contract, o2 as Contract) { it.energyType?.order ?: Int.MAX_VALUE }
        21 -> compareValuesBy(o2 as Message, o1 as Message) { it.date.time }
        // The key is whether the string equals the selected customer's number; false sorts before
        // true, and because the arguments are swapped, the matching number comes first.
        22 -> compareValuesBy(o2 as String?, o1 as String?) {
            it == (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.value?.customer?.customerNumber
        }
        // The order value is compared as text, so an order of 10 sorts before 9 here, unlike in
        // kind 25.
        23 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.order.toString() }
        24 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.ordinal }
        25 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.order }
        26 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.ordinal }
        27 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.order }
        28 -> compareValuesBy(o1 as PartialDownPayment2, o2 as PartialDownPayment2) { it.energyType.ordinal }
        else -> compareValuesBy((o1 as Map.Entry<*, *>).value as DownPayment2, (o2 as Map.Entry<*, *>).value as DownPayment2) { it.dueDate }
    }
}
