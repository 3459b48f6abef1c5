package app.invoice3

import java.util.Date

object InvoiceStatuses {

    /**
     * Parses [.status] from primitives to enum.
     *
     * @return [InvoiceStatus] based on primitive status
     */
    fun parseStatus(status: String): InvoiceStatus {
        // A bare "pending" is rewritten so that it matches the "pending-all" status string.
        val nStatus = if ("pending" == status) "pending-all" else status

        for (enumValue in InvoiceStatus.values()) {
            if (enumValue.status == nStatus) {
                return enumValue
            }
        }

        // Unknown strings fall back to DEFAULT instead of failing.
        return InvoiceStatus.DEFAULT
    }

    /**
     * Without a paid date the status is looked up as it is; with one, a pending status
     * becomes [InvoiceStatus.IN_PROGRESS] and any other becomes [InvoiceStatus.DEFAULT].
     */
    fun resolveStatus(status: String, paidDate: Date?): InvoiceStatus {
        if (paidDate == null) {
            for (enumValue in InvoiceStatus.values()) {
                if (enumValue.status == status) {
                    return enumValue
                }
            }
            return InvoiceStatus.DEFAULT
        }
        // With a paid date, only these three pending strings map to IN_PROGRESS. Unlike
        // parseStatus, "pending" is not rewritten first.
        val listOf = listOf(
                InvoiceStatus.PENDING,
                InvoiceStatus.PENDING_ALL,
                InvoiceStatus.PENDING_PARTIALLY
        )
        for (invoiceStatus in listOf)
            if (invoiceStatus.status == status)
                return InvoiceStatus.IN_PROGRESS
        return InvoiceStatus.DEFAULT
    }


}
