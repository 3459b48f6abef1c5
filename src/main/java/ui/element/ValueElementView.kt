/*
 * Shows a single value as text in an inflated layout, converting it with UiUtils.toDisplayString.
 */
package ui.element

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.prefs.UiUtils
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import de.daldetra.android.meinsws.master.R

class ValueElementView(context: Context) : FrameLayout(context, null, 0) {
  init {
    LayoutInflater.from(context).inflate(R.layout.v_m2ui_empty_element, this, true)
  }

  @JvmField
  var value: Any? = null
  fun setValue(value: Any?) {
    this.value = value

    // A null value is stored but leaves the previously shown text unchanged.
    if (value != null) {
      findViewById<SubheadlineTextView>(R.id.text)?.let {
        it.text = UiUtils.toDisplayString(this.value)
      }
    }
  }
}
