package ui.form

import android.content.Context
import android.util.AttributeSet

/**
 * A password field whose container layout a subclass may swap, see NoPaddingInputFieldContainer.
 */
open class InputFieldContainer(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : PasswordInputField(context, attrs, defStyleAttr)
