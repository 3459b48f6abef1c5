package app.spinner

import android.view.View
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner

/**
 * Kind 0 handles a click on the spinner itself. Any other kind treats the clicked view as an item
 * and reads the selection from its id.
 */
class SpinnerClickListener(
  private val spinner: M2UISpinner,
  private val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      // Opens the spinner (its own click shows the item list), but only while it is enabled
      0 -> if (spinner.isEnabled) spinner.performClick()

      // The clicked item view's id becomes the new selection; the spinner refreshes and tells its
      // selection listener, if one is set.
      else -> spinner.setSelectedIndex(view.id)
    }
  }
}
