/*
 * Supplies named no-argument callbacks for dialog buttons. Each constant carries its own
 * continuation number, but invoke does nothing in every branch, so calling any of them has no
 * effect.
 */
package app.login

import kotlin.jvm.internal.Lambda

class UnitProvider(
    arity: Int,
    private val continuation: Int,
) : Lambda<Unit>(arity), () -> Unit {

    override fun invoke() {
        when (this.continuation) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            else -> Unit
        }
    }

    companion object {
        val CANCEL = UnitProvider(0, 1)
        val CLOSE = UnitProvider(0, 3)
        val DISMISS = UnitProvider(0, 4)
        val LATER = UnitProvider(0, 5)
        val OK = UnitProvider(0, 0)
        val RETRY = UnitProvider(0, 2)
    }
}
