/*
 * Field spec that creates a FormInputView for its label and passes the view to applyTo before
 * returning it.
 */
package ui.form

import android.content.Context

import androidx.annotation.StringRes

class FormInputItem(
    @StringRes label: Int
) : FieldSpec(label) {

    private val useSimpleView = true

    override fun createField(context: Context): FormInputView {
        val result = if (useSimpleView) FormInputView(context) else {
            NoPaddingFrameContainer(context)
        }
        applyTo(result)
        return result
    }

}
