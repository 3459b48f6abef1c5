package app.login

import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import app.invoice2.CheckedChangeListener
import app.invoice2.InvoiceFilterFragment
import at.lansarix.android.app.ApplicationImpl
import invoices.InvoicePaymentType
import kotlin.jvm.internal.x_2

/**
 * Builds the invoice filter's payment type rows (kind 7): one switch per shown payment type in
 * [holder], on when the type is part of the current filter. A switch adds or removes its type
 * through CheckedChangeListener mode 1.
 */
class ErrorHandler(
    private val kind: Int,
    private val holder: LinearLayout?,
    private val fragment: InvoiceFilterFragment,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val types = value as List<*>
        if (holder != null) {
            holder.removeAllViews()
            val selected = (x_2.p() as ApplicationImpl).getFilterRepository().filterSubject.value?.filteredPaymentTypes.orEmpty()
            types.map { it as InvoicePaymentType }.filter { !it.hide }.forEach { type ->
                val switch = SwitchCompat(fragment.requireContext())
                switch.text = type.name
                switch.isChecked = selected.contains(type.name)
                switch.setOnCheckedChangeListener(CheckedChangeListener(type, 1))
                holder.addView(switch)
            }
        }
        return Unit
    }
}
