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
        // Every non-digit is stripped, so "12,50" becomes 1250, "1.5" becomes 15, and empty input
        // becomes 0.0.
        val number = rawText.replace("\\D".toRegex(), "").toDoubleOrNull() ?: 0.0
        owner.setValue(number, false)
      }
      hideKeyboard(view)
    }
  }
}
