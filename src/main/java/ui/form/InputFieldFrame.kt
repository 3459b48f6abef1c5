package ui.form

import android.content.Context
import android.util.AttributeSet

/**
 * A form input view whose container layout a subclass may swap, see NoPaddingFrameContainer.
 */
open class InputFieldFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FormInputView(context, attrs, defStyleAttr)
