package app.login

import android.view.View

/**
 * Click listener that runs the given action. Only listener 8 accepts a missing action.
 */
class ClickActionListener(
    private val action: (() -> Any?)?,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (index == 8) {
            // Index 8 tolerates a missing action; any other index throws on null.
            action?.invoke()
        } else {
            action!!.invoke()
        }
    }
}
