/*
 * Runs one of several completion callbacks picked by mode, casting target to the type that mode
 * expects, so a target of another type throws ClassCastException. Modes 0 and 6 and any unlisted
 * mode close all progress indicators of an M2GoBaseFragment. Modes 2, 4, 5 and 7 close only the
 * first one. Mode 1 emits false on the session manager's loadingSubject, and mode 3 logs the
 * invoice's id and paid flag.
 */
package app.invoice2

import app.list.M2GoBaseFragment
import app.customer.CustomerSessionManager
import app.log.Logger2
import invoice.Invoice
import io.reactivex.functions.Action

class ActionRunner(val target: Any, val mode: Int) : Action {
    override fun run() {
        when (mode) {
            0 -> {
                (target as M2GoBaseFragment).dismissAllProgress()
            }
            1 -> {
                (target as CustomerSessionManager).loadingSubject.onNext(false)
            }
            2 -> {
                (target as M2GoBaseFragment).dismissFirstProgress()
            }
            3 -> {
                val invoice = target as Invoice
                "Invoice mark date successfully deleted - id:${invoice.id} | paid: ${invoice.paid}".also {

                    Logger2.instance.log(null, it, "SIVJaltaNexManager", null)
                }
            }
            4 -> {
                (target as M2GoBaseFragment).dismissFirstProgress()
            }
            5 -> {
                (target as M2GoBaseFragment).dismissFirstProgress()
            }
            6 -> {
                (target as M2GoBaseFragment).dismissAllProgress()
            }
            7 -> {
                (target as M2GoBaseFragment).dismissFirstProgress()
            }
            else -> {
                (target as M2GoBaseFragment).dismissAllProgress()
            }
        }
    }
}
