package app.invoice3

import de.daldetra.android.meinsws.master.R
import java.util.Date

/**
 * State of a payment slip or of one of its transactions, as the server names it in [status].
 * [text] is the label shown on the card and [color] the colour of the card's status.
 */
enum class InvoiceStatus(val status: String, val text: Int, val color: Int) {
    PENDING("pending", R.string.m2go_via_cash_wallet_status_pending, R.color.text_input_error),
    PENDING_ALL("pending-all", R.string.m2go_via_cash_wallet_status_pending, R.color.text_input_error),
    PENDING_PARTIALLY("pending-partially", R.string.m2go_via_cash_wallet_status_pending_partially, R.color.text_input_error),
    IN_PROGRESS("in-progress", R.string.m2go_via_cash_wallet_status_in_progress, R.color.theme_primary),
    PAID("paid", R.string.m2go_via_cash_wallet_status_paid, R.color.status_the_good),
    INVALIDATED("invalidated", R.string.m2go_via_cash_wallet_status_invalidated, R.color.grey_normal),
    DEFAULT("", R.string.m2go_via_cash_wallet_status_default, R.color.grey_normal);

    companion object {
        fun parseStatus(status: String): InvoiceStatus = InvoiceStatuses.parseStatus(status)

        fun resolveStatus(status: String, paidDate: Date?): InvoiceStatus = InvoiceStatuses.resolveStatus(status, paidDate)
    }
}
