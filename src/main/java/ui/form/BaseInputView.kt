/*
 * Builds a labelled text field from two inflated layouts and holds its validation state. The
 * constructor inflates the container layout and nests the field layout inside it. It then attaches
 * a text watcher, a focus listener and an editor-action listener to the inner EditText. A caller,
 * usually FieldSpec.applyTo, then fills in rules, warnings, filters and helper text. refreshState
 * runs the rules against the current value and passes the first match to applyState, which sets
 * the message and recolours the TextInputLayout.
 */
package ui.form

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import com.google.android.material.textfield.TextInputLayout
import de.daldetra.android.meinsws.master.R
import feedback.FieldWatcher

/**
 * Base class for a custom input field. Input fields display a text input component with an optional
 * text label.
 *
 * Input fields support functional states ("enabled" and "disabled"). If an input field is disabled,
 * it cannot be edited but only viewed.
 *
 * The value of an input field is applied to the ui automatically and can be accessed directly.
 */
abstract class BaseInputView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * FieldSpec.applyTo installs this array on the EditText. Subclasses override the getter to
     * append their own filters after this one.
     */
    open val filters: Array<InputFilter> = arrayOf(TextRangeFilter())
    var validator: ((String) -> Boolean)? = null
    var valueCheck: ((String) -> Boolean)? = null

    // Set from the field spec: the value is read without leading and trailing blanks.
    var trimValue: Boolean = false
    var helperText: String? = null
    /**
     * Checked in list order before warnings. The first rule whose predicate returns true for the
     * current value decides the message shown.
     */
    val rules = arrayListOf<InputRule>()
    /**
     * Consulted only when no entry in rules matches the current value.
     */
    val warnings = arrayListOf<InputRule>()

    /**
     * Both are assigned in init, and only when the container layout holds
     * R.id.input_field_container; otherwise any later access throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var inputLayout: TextInputLayout
    internal lateinit var inputEdit: EditText

    /**
     * Colours read from the freshly inflated layout. They are kept so applyState can restore them
     * after applyColor has overwritten them.
     */
    private var defaultHintColor: ColorStateList? = null
    private var hintColor: ColorStateList? = null

    /**
     * Function invoked when the user taps the "Done" key on the software keyboard.
     *
     */
    var onDone: (() -> Unit)? = null

    /**
     * containerLayoutRes and fieldLayoutRes are open getters called here, during superclass
     * construction. Overrides must therefore return constants and not read subclass fields, which
     * are not yet initialised at this point.
     */
    init {

        val container =
            LayoutInflater.from(context).inflate(containerLayoutRes, this, true)

        // The field layout is inflated with this view as parent only for its layout params
        // (attachToRoot is false). It is then added to the inner container frame.
        container.findViewById<FrameLayout>(R.id.input_field_container)
            ?.addView(LayoutInflater.from(context).inflate(fieldLayoutRes, this, false).also {

                inputLayout = it.findViewById<TextInputLayout>(R.id.text_field)
                inputEdit = it.findViewById<EditText>(R.id.text_input)

                defaultHintColor = inputLayout.defaultHintTextColor
                hintColor = inputLayout.hintTextColor

                inputEdit.addTextChangedListener(FieldWatcher(this, 1))
                // A later setOnFocusChangeListener call replaces this listener, because that
                // override writes to the same EditText.
                inputEdit.onFocusChangeListener = InputFocusListener(this)
                inputEdit.setOnEditorActionListener(DoneActionListener(this))
            })
    }

    protected open val containerLayoutRes: Int
        get() = R.layout.v_m2ui_input_field_container

    protected open val fieldLayoutRes: Int
        get() = R.layout.v_m2ui_input_view

    /**
     * Value of the input field
     */
    open var value: String
        get() = inputEdit.text.toString().let { if (trimValue) it.trim() else it }
        set(value) {
            // setText fires the TextWatchers added in init, so text set in code is seen the same
            // way as typed text.
            inputEdit.setText(value)
        }

    /**
     * Also false when only a warning matches, because findFirstError falls back to the warnings
     * list.
     */
    val isValid: Boolean
        get() = findFirstError() == null

    /**
     * Checks and sets validity of the editable
     *
     */
    fun refreshState() {
        // When no rule matches, both arguments are null, so applyState falls through to its
        // warnings branch or its enabled branch and clears the message.
        findFirstError().also {
            applyState(it?.text, it?.type)
        }
    }

    private fun findFirstError(): InputRule? {

        // Example: with rules [mandatory, pattern] and the value "  ", the mandatory rule matches
        // first and is returned; the pattern rule is never evaluated.
        return rules.firstOrNull {
            it.invalidIf(value)
        } ?: findWarning()
    }

    fun findWarning(): InputRule? {

        return warnings.firstOrNull {
            it.invalidIf(value)
        }
    }

    /**
     * Takes the first matching branch. A message with ERROR, WARNING or INFO severity becomes the
     * helper text, tinted by severity. With no message, a field that has warnings gets its text
     * cleared and the ok colour. Otherwise an enabled field gets back its own helperText and the
     * default Material colours. A disabled field with no warnings and no message, or a message
     * with a null severity, leaves the layout unchanged.
     */
    fun applyState(error: String?, errorType: Severity?) {

        val layout = inputLayout

        when {
            error != null && errorType == Severity.ERROR -> {
                layout.helperText = error
                applyColor(layout, R.color.input_field_error)
            }

            error != null && errorType == Severity.WARNING -> {
                layout.helperText = error
                applyColor(layout, R.color.text_input_hint)
            }

            error != null && errorType == Severity.INFO -> {
                layout.helperText = error
                applyColor(layout, R.color.input_field_ok)
            }

            warnings.size > 0 -> {
                layout.error = null
                layout.helperText = null
                applyColor(layout, R.color.input_field_ok)
            }

            layout.editText?.isEnabled == true -> {
                layout.error = null
                layout.helperText = helperText
                layout.defaultHintTextColor = defaultHintColor
                layout.hintTextColor = hintColor
                layout.setHelperTextColor(
                    resources.getColorStateList(
                        com.google.android.material.R.color.mtrl_indicator_text_color,
                        context.theme
                    )
                )
                layout.setBoxStrokeColorStateList(
                    resources.getColorStateList(
                        com.google.android.material.R.color.mtrl_filled_stroke_color,
                        context.theme
                    ))
            }
        }
    }

    /**
     * Applies one colour state list to the default hint, the focused hint, the helper text and the
     * box stroke, so every part of the field shows the same state.
     */
    private fun applyColor(inputLayout: TextInputLayout, @ColorRes color: Int) {
        val c = resources.getColorStateList(color, context.theme)

        inputLayout.defaultHintTextColor = c
        inputLayout.hintTextColor = c
        inputLayout.setHelperTextColor(c)
        inputLayout.setBoxStrokeColorStateList(c)
    }

    fun setLabel(value: String) {
        inputLayout.hint = value
    }

    fun setVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so a hidden field takes no space in the form.
        this.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputEdit.isEnabled = enabled
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // When the layout has a click_catcher view, it gets the same listener and is shown only
        // while a listener is set; passing null hides it.
        findViewById<View>(R.id.click_catcher)?.let {
            it.visibility = if (listener == null) View.GONE else View.VISIBLE
            it.setOnClickListener(listener)
        }
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        // Forwards to the EditText instead of this frame, replacing the InputFocusListener set in
        // init.
        inputEdit.onFocusChangeListener = l
    }

    companion object {
        @Suppress("unused")
        const val ID_NONE = 0
    }

}
