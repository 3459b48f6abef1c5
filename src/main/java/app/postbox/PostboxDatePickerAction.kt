/*
 * Runs as a lambda that shows a date picker for one of the postbox filter's date fields.
 */
package app.postbox

import de.daldetra.android.meinsws.master.R
import ui.form.DateInputView

// Opens the date picker for the "from" (kind 0) or "to" date field
class PostboxDatePickerAction(
  private val factory: M2GoEditFragmentFactory,
  private val kind: Int
) : () -> Unit {
  override fun invoke() {
    // Does nothing unless the factory's fragment is a PostboxFilterFragment. Any kind other than 0
    // picks the "to" field, and a missing input view is ignored.
    val fragment = this.factory.getFragment() as? PostboxFilterFragment ?: return
    when (this.kind) {
      0 -> (fragment.findInputView(R.id.m2go_postbox_006_date_from) as DateInputView?)?.let {
      fragment.showBirthdatePicker(it)
      }
      else -> (fragment.findInputView(R.id.m2go_postbox_006_date_to) as DateInputView?)?.let {
        fragment.showBirthdatePicker(it)
      }
    }
  }
}
