/*
 * Serves as an RxJava completion action that calls dismissAllProgress on its owning fragment,
 * whatever state number it carries.
 */
package app.contracts2

import io.reactivex.functions.Action

class ContractAction(val owner: ContractDetailFragment3, private val actionState: Int) : Action {

    override fun run() {
        when (actionState) {
            0 -> owner.dismissAllProgress()
            else -> owner.dismissAllProgress()
        }
    }
}
