/*
 * Handles the keyboard's Done action on a field's EditText by hiding the keyboard and then calling
 * the owning field's onDone callback.
 */
package ui.form

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.prefs.UiUtils

class DoneActionListener(private val owner: BaseInputView) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val field = owner
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    UiUtils.hideKeyboard(v)
                    field.onDone?.invoke()
                }
            }

        }
        // Returning false leaves the action unconsumed, so the framework's default handling, such
        // as moving focus on Next, still runs.
        return false
    }
}
