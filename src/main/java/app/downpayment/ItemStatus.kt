package app.downpayment

import de.daldetra.android.meinsws.master.R

/**
 * State of a down payment: OPEN ones may still fall due, LOCKED ones are settled. [text] is the
 * label shown under the due date.
 */
enum class ItemStatus(val text: Int) {
    OPEN(R.string.m2go_down_payments_status_open),
    LOCKED(R.string.m2go_down_payments_status_locked)
}
