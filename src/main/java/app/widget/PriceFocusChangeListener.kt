package app.widget

import android.view.View
import app.prefs.hideKeyboard
import com.google.android.material.textfield.TextInputEditText

/**
 * Applies the typed value to the stepper when the input loses focus
 */
class PriceFocusChangeListener(val owner : NumberStepperView, val input : TextInputEditText) : View.OnFocusChangeListener
{
  /**
   * @see View.OnFocusChangeListener.onFocusChange
   */
  override fun onFocusChange(view : View?, hasFocus : Boolean) : Unit
  {
    if(hasFocus == false) {
      run {
        val rawText = input.text.toString()
        // A comma is read as the decimal separator and every other non-digit except the dot is stripped,
        // so "12,50" becomes 12.5, "1.5" stays 1.5, and empty or unreadable input becomes 0.0.
        val number = rawText.replace(',', '.').replace("[^\\d.]".toRegex(), "").toDoubleOrNull() ?: 0.0
        // isInRange sets a value outside the bounds to the bound itself and tells its listener.
        if (owner.isInRange(number)) owner.setValue(number, false)
      }
      hideKeyboard(view)
    }
  }
}
