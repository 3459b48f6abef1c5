/*
 * Open input view that only forwards its context, attributes and default style attribute to
 * BaseInputView.
 */
package ui.form

import android.content.Context
import android.util.AttributeSet

open class FormInputView(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : BaseInputView(context, attrs, defStyleAttr)
