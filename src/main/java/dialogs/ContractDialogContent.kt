package dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.input.InputContentProvider
import app.prefs.UiUtils
import app.ui.PickerContent
import de.daldetra.android.meinsws.master.R
import java.text.NumberFormat
import java.util.Locale
import ui.form.BaseInputView
import ui.form.VoiceNumberFieldSpec

/**
 * Content of the dialog that asks for the annual consumption of a contract: the dialog's standard
 * layout with a number input, and for HT/NT contracts a second one for the NT consumption. Each
 * input is prefilled with the given value and shows the energy type's unit.
 */
class ContractDialogContent(
    val inputValuePrimary: VoiceNumberFieldSpec,
    val inputValueSecondary: VoiceNumberFieldSpec,
    val dialogTitle: Int,
    val primaryFieldValue: Any,
    val secondaryFieldValue: Any,
    val inputUnit: String,
    val isHtNt: Boolean,
    val callback: ContractDialogCallback?,
) : PickerContent, InputContentProvider {
    override val config = InputContentProvider.Config(isHtNt)

    override var input: BaseInputView? = null
        private set

    override var secondInput: BaseInputView? = null
        private set

    override val secondInputEnabled: Boolean
        get() = isHtNt && secondInput != null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.dialog_custom_alert, parent, false) as LinearLayout
        // The inputs go above the button row, which is the layout's last child.
        var index = view.childCount - 1
        val label = TextView(view.context)
        label.text = UiUtils.toDisplayString(dialogTitle)
        view.addView(label, index++)

        inputValuePrimary.suffix = inputUnit
        val primary = inputValuePrimary.createField(view.context)
        primary.value = format(primaryFieldValue)
        view.addView(primary, index++)
        input = primary

        if (isHtNt) {
            inputValueSecondary.suffix = inputUnit
            val secondary = inputValueSecondary.createField(view.context)
            secondary.value = format(secondaryFieldValue)
            view.addView(secondary, index)
            secondInput = secondary
        }
        return view
    }

    // A consumption is shown in the German form without grouping, e.g. 3000,5; "" stays empty.
    private fun format(value: Any): String {
        if (value !is Number) return value.toString()
        return NumberFormat.getInstance(Locale.GERMAN).apply { isGroupingUsed = false }.format(value)
    }
}
