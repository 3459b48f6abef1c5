package app.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * Validates the typed text and applies it as the stepper's value
 */
class PriceTextWatcher(val owner : NumberStepperView) : TextWatcher
{
  /**
   * The previous text value
   */
  var previousText : String? = null

  /**
   * @see TextWatcher.afterTextChanged
   */
  override fun afterTextChanged(s : Editable) : Unit
  {
    val newText = s.toString()

    // An edit that leaves the text unchanged does nothing.
    if(previousText != newText) {

      if((newText.isNullOrBlank() == true)) {
        owner.setValid(false)
        return
      }

      val rawText = (newText ?: "")
      // A comma is read as the decimal separator and every other non-digit except the dot is
      // stripped, so "12,5" parses as 12.5.
      val number : Double? = rawText.replace(',', '.').replace("[^\\d.]".toRegex(), "").toDoubleOrNull()

      if((number == null) == true) {
        owner.setValid(false)
        return
      }

      // A value the validator rejects is not applied, and the valid state stays as it was.
      if(owner.valueValidator?.invoke(number) == false) {
        return
      }

      owner.setValid(true)

      val selectionStart = owner.editText?.selectionStart ?: 0
      val selectionEnd = owner.editText?.selectionEnd ?: 0

      // setValue can replace the text, so the saved cursor is restored and clamped to the new
      // length. setSelection throws if an index is past the end.
      owner.setValue(number, fromEditText = true)
      owner.editText?.also {
        it.setSelection(

          selectionStart.coerceIn(0, it.length()),
          selectionEnd.coerceIn(0, it.length())

        )
      }

    }

  }

  /**
   * @see TextWatcher.beforeTextChanged
   */
  override fun beforeTextChanged(s : CharSequence, start : Int, count : Int, after : Int) : Unit
  {
    previousText = s.toString()
  }

  /**
   * @see TextWatcher.onTextChanged
   */
  override fun onTextChanged(s : CharSequence, start : Int, before : Int, count : Int) : Unit
  {
  }
}
