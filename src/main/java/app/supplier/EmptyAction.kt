/*
 * Supplies no-op callbacks for the validation dialogs, where the four shared instances differ only
 * in mode.
 */
package app.supplier

import kotlin.jvm.internal.Lambda

class EmptyAction(arity: Int, val mode: Int) : Lambda<Unit>(arity), () -> Unit {

    override fun invoke() {
    }

    companion object {
        val TITLE_ERROR = EmptyAction(0, 0)
        val DESCRIPTION_ERROR = EmptyAction(0, 1)
        val URL_ERROR = EmptyAction(0, 2)
        val ICON_ERROR = EmptyAction(0, 3)
    }
}
