package ui.form

import android.content.Context
import android.util.AttributeSet
import de.daldetra.android.meinsws.master.R

/**
 * Input field for password input.
 *
 * Input fields support functional states ("enabled" and "disabled"). If an input field is disabled,
 * it cannot be edited but only viewed.
 *
 *
 */
open class PasswordInputField(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseInputView(context, attrs, defStyleAttr) {

    /**
     * Final so subclasses cannot swap the layout, which is read during BaseInputView's init.
     */
    final override val fieldLayoutRes: Int
        get() = R.layout.v_m2ui_password_input_view
}
