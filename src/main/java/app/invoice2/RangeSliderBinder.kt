/*
 * Moves both slider thumbs to an invoice filter's start and end years, then attaches a listener
 * that writes thumb changes back.
 */
package app.invoice2

import com.google.android.material.slider.RangeSlider
import invoice.InvoiceFilter

class RangeSliderBinder(val slider: RangeSlider) : (InvoiceFilter) -> Unit {
    override fun invoke(invoiceFilter: InvoiceFilter) {
        slider.values = listOf(invoiceFilter.startYear.toFloat(), invoiceFilter.endYear.toFloat())
        slider.addOnChangeListener(SliderChangeListener(0))
    }
}
