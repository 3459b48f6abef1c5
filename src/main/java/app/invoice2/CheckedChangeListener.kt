/*
 * Reacts to checkbox, switch or chip toggles according to mode. Modes 0 and 1 add the target
 * enum's name to the invoice filter in the filter repository when checked, and ask the repository
 * to remove it when unchecked. Mode 2 copies the state onto a chip. Any other mode stores the
 * state as the screenProtection preference and sets or clears a window flag on the fragment's
 * activity.
 */
package app.invoice2

import android.widget.CompoundButton
import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.chip.Chip
import dev.playground.DevPlaygroundFragment
import invoices.InvoicePaymentType
import invoices.InvoiceType

class CheckedChangeListener(val target: Any, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                val ft = target as InvoiceType
                if (isChecked) {
                    val store = (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                    val filterId = ft.name
                    val subject = store.filterSubject
                    // already part of the filter
                    if (subject.value?.filteredTypes?.contains(filterId) == true) {
                        return
                    }
                    // Requires filterSubject to hold a value, because !! throws otherwise. The
                    // list is copied, so the previous state object stays unchanged.
                    val current = subject.value!!
                    val updated = subject.value!!.filteredTypes.toMutableList()
                    updated.add(filterId)
                    subject.onNext(current.copy(filteredTypes = updated))
                } else {
                    (BaseApplication.instance as ApplicationImpl).getFilterRepository().removeExcludedFilter(ft.name)
                }
            }
            1 -> {
                val pt = target as InvoicePaymentType
                if (isChecked) {
                    val store = (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                    val filterId = pt.name
                    val subject = store.filterSubject
                    // already part of the filter
                    if (subject.value?.filteredPaymentTypes?.contains(filterId) == true) {
                        return
                    }
                    val current = subject.value!!
                    val updated = subject.value!!.filteredPaymentTypes.toMutableList()
                    updated.add(filterId)
                    subject.onNext(current.copy(filteredPaymentTypes = updated))
                } else {
                    (BaseApplication.instance as ApplicationImpl).getFilterRepository().removeSelectedFilter(pt.name)
                }
            }
            2 -> (target as Chip).isChecked = isChecked
            else -> {
                val devPlaygroundFragment = target as DevPlaygroundFragment
                (BaseApplication.instance as ApplicationImpl).getPreferenceManager().putBoolean(
                    "screenProtection",
                    isChecked,
                )
                if (isChecked) {
                    // Safe calls skip the flag change when the fragment has no activity or window,
                    // but the preference above is still written.
                    devPlaygroundFragment.activity?.window?.addFlags(8192);
                } else {
                    devPlaygroundFragment.activity?.window?.clearFlags(8192);
                }
            }
        }
    }
}
