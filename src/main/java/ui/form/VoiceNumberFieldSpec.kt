/*
 * Builds a NumberInputField from optional digit limits, defaulting to 5 integer digits and 1
 * fraction digit. It then applies the shared settings and configures the voice button. The button
 * is shown only when onVoiceInput is set, and onTapCatcher becomes the field's input-click
 * callback.
 */
package ui.form

import android.content.Context
import android.view.View
import app.clicks.ButtonClickListener
import app.login.ClickActionListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.daldetra.android.meinsws.master.R

/**
 * Field for numeric input with an optional voice input button.
 *
 */
class VoiceNumberFieldSpec(fieldId: Int) : FieldSpec(fieldId) {

    var maxIntegerDigits: Int? = null
    var maxFractionDigits: Int? = null

    var onVoiceInput: (() -> Any?)? = null
    var onTapCatcher: (() -> Unit)? = null

    override fun createField(context: Context): NumberInputField {

        val field = NumberInputField(
            context, maxIntegerDigits ?: 5,
            maxFractionDigits ?: 1, onTapCatcher
        )
        applyTo(field)

        // Copied to a local value so the null check below can smart-cast; a mutable property
        // cannot be smart-cast.
        val onVoiceInput = onVoiceInput
        field.findViewById<FloatingActionButton>(R.id.voice_input)?.also { mic ->

            if (onVoiceInput == null) {
                // The hidden button still gets a ButtonClickListener.
                mic.visibility = View.GONE
                mic.setOnClickListener(ButtonClickListener(9))
            } else {
                mic.visibility = View.VISIBLE
                mic.setOnClickListener(ClickActionListener(onVoiceInput, 8))
            }
        }

        return field
    }


}
