package at.lansarix.android.m2core.uicomponents.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton

import app.clicks.ButtonClickListener

import de.daldetra.android.meinsws.master.R

/**
 * Text button with its own default styles
 */
open class TextButton : AppCompatButton {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.applyStyle()
    }

    /**
     * Constructor with a possible default style to be set
     *
     * Does not call [applyStyle], so the given style is used as is
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        //Do nothing here!
    }

    /**
     * Applies all style settings of the button
     */
    open fun applyStyle() {
        this.setBackgroundResource(R.drawable.m2ui_button_background_text_states)
        this.height = this.resources.getDimensionPixelSize(R.dimen.button_height)
        this.setTextAppearance(R.style.button_text)
        if (compoundDrawables.getOrNull(0) == null) {
            setPadding(
                this.resources.getDimensionPixelSize(R.dimen.text_button_side_padding),
                this.paddingTop,
                this.resources.getDimensionPixelSize(R.dimen.text_button_side_padding),
                this.paddingBottom)
        } else {
            // Both branches currently use the same text padding, whether or not there is a left
            // icon.
            setPadding(
                this.resources.getDimensionPixelSize(R.dimen.text_button_side_padding),
                this.paddingTop,
                this.resources.getDimensionPixelSize(R.dimen.text_button_side_padding),
                this.paddingBottom)
        }

        // The tint depends on isEnabled, so it is kept in a method that setEnabled can call again.
        updateTextTint()
        this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        this.minWidth = this.resources.getDimensionPixelSize(R.dimen.button_min_width)
        // Like the padding and height, this is reset every time applyStyle runs, replacing any
        // earlier click listener.
        this.setOnClickListener(ButtonClickListener(1))
    }

    fun updateTextTint() {
        if (this.isEnabled) {
            compoundDrawables.getOrNull(0)?.setTint(this.resources.getColor(R.color.m2ui_button_text_secondary))
        } else
            compoundDrawables.getOrNull(0)?.setTint(this.resources.getColor(R.color.m2ui_button_text_disabled))
    }

    /**
     * Sets the tint for the new state
     *
     * @param enabled Current state
     */
    final override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateTextTint()
    }

}
