package app.consumption

import android.view.View

/**
 * The click listener of a dialog button that needs no follow-up, such as "Abbrechen": the dialog
 * closes itself when the button is pressed. [kind] only names the call site.
 */
class EmptyResponse(private val kind: Int) : View.OnClickListener
{
    override fun onClick(v: View?) {}
}
