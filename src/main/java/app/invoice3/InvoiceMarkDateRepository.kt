package app.invoice3

import app.core.BaseApplication
import app.invoice3.entity.ConsumptionEntry
import app.invoice3.entity.InvoiceEntity
import app.invoice3.entity.LoadState
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

class InvoiceMarkDateRepository {


    /** The payment slips of the last successful load, filled by the slip response's parser. */
    val items: ArrayList<InvoiceEntity> = ArrayList()

    /**
     * Starts with LoadState(true), so every new subscriber gets that state at once until another
     * is emitted.
     */
    val stateSubject: BehaviorSubject<LoadState> = BehaviorSubject.createDefault(LoadState(true))

    /** While set, the down-payment overview leaves out its check button. */
    var blockRemind: Boolean = false

    /** The slip detail applies a mark through the repository it holds. */
    fun applyMarkDate(entity: InvoiceEntity?, invoice: ConsumptionEntry?, markDate: Date?) =
            Companion.applyMarkDate(entity, invoice, markDate)

    /** The slip detail removes a mark through the repository it holds. */
    fun deleteMark(invoiceId: String?): Completable? = Companion.deleteMark(invoiceId)

    companion object {


        fun deleteMark(invoiceId: String?): Completable? {
            // The database is opened even when there is nothing to delete.
            val database = M2GoDatabase.getDatabase(BaseApplication.appHolder.getApplication().applicationContext)
            // Returns null, not a Completable, when invoiceId is null, so callers must handle a
            // null result.
            return invoiceId?.let {
                database.paidInvoiceDao().deleteMark(it)
            }
        }


        fun loadMarkDate(invoiceId: String): Single<InvoiceMarkDate> =
                M2GoDatabase.getDatabase(BaseApplication.appHolder.getApplication().applicationContext)
                        .paidInvoiceDao()
                        .loadMark(invoiceId)
                        .map {
                            // The stored millisecond count is turned back into a Date, e.g. 0
                            // becomes the Unix epoch.
                            InvoiceMarkDate(it.invoiceId ?: invoiceId, Date(it.markDateMillis))
                        }


        // Does nothing unless both entity and invoice are given. A null markDate clears the paid
        // date and leaves the invoice status as it is.
        fun applyMarkDate(entity: InvoiceEntity?, invoice: ConsumptionEntry?, markDate: Date?) {
            if (entity != null && invoice != null) {
                invoice.markDate = markDate
                if (markDate != null) {
                    if (invoice.state == InvoiceStatus.PENDING || invoice.state == InvoiceStatus.PENDING_ALL || invoice.state == InvoiceStatus.PENDING_PARTIALLY) {
                        invoice.state = InvoiceStatus.IN_PROGRESS
                    }
                }
                if (entity.consumptions.all { it.state == InvoiceStatus.IN_PROGRESS }) {
                    entity.invoiceStatus = InvoiceStatus.IN_PROGRESS
                }


                if (markDate != null) {
                    if (invoice.state == InvoiceStatus.PENDING || invoice.state == InvoiceStatus.PENDING_ALL || invoice.state == InvoiceStatus.PENDING_PARTIALLY) {
                        invoice.state = InvoiceStatus.IN_PROGRESS
                    }
                }
                // The entity becomes IN_PROGRESS only when every consumption is, otherwise it
                // takes the server's payment status. An empty consumptions list counts as all IN_PROGRESS.
                entity.invoiceStatus =
                        if (entity.consumptions.all { it.state == InvoiceStatus.IN_PROGRESS })
                            InvoiceStatus.IN_PROGRESS else entity.invoicePaymentStatus
            }
        }
    }
}
