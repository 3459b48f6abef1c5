package app.invoices

import filter.FilterRepository
import invoice.Invoice
import invoice.InvoiceFilter
import invoices.BillingSetupLambda
import invoices.InvoicesFilteredResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Calendar

/**
 * Kind 0 turns the invoices of one customer into a stream of those the current invoice filter lets
 * through, paired with that filter; every new filter emits again. Any other kind stores a billing
 * setup response in the repository.
 */
class RepositoryAction(
    private val repository: FilterRepository,
    private val kind: Int,
) : Function<Any, Any>, Consumer<Any> {

    override fun apply(t: Any): Any = if (kind == 0) {
        @Suppress("UNCHECKED_CAST")
        val invoices = t as List<Invoice>

        repository.filterSubject.map { filter -> InvoicesFilteredResult(invoices.filter { matches(it, filter) }, filter) }
    } else {
        BillingSetupLambda(repository, 1).invoke(t)
    }

    override fun accept(t: Any) {
        apply(t)
    }

    /**
     * Empty type lists restrict nothing. An invoice without a bill date is kept whatever the
     * years are.
     */
    private fun matches(invoice: Invoice, filter: InvoiceFilter): Boolean {
        val year = invoice.billDate?.let { Calendar.getInstance().apply { time = it }.get(Calendar.YEAR) }

        return (!filter.onlyOpened || !invoice.paid) &&
            (year == null || year in filter.startYear..filter.endYear) &&
            (filter.filteredTypes.isEmpty() || invoice.type in filter.filteredTypes) &&
            (filter.filteredPaymentTypes.isEmpty() || invoice.paymentType in filter.filteredPaymentTypes)
    }
}
