/*
 * A button that styles itself in code as a primary button. Both constructors pass the theme's
 * buttonStyle attribute to the superclass and then call applyStyle. applyStyle sets the
 * background, height, text appearance, padding, icon tint, centring, minimum width and click
 * listener. Padding and tint depend on the left compound drawable, so they reflect only the
 * drawables present when applyStyle runs.
 */
package at.lansarix.android.m2core.uicomponents.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatButton

import app.clicks.ButtonClickListener

import de.daldetra.android.meinsws.master.R

/**
 * Primary button with its own default styles
 */
open class PrimaryButton : AppCompatButton {

    /**
     * Passes the theme's button style attribute as the default style attribute, then applyStyle sets
     * the primary values in code.
     */
    constructor(context: Context) : super(context, null, androidx.appcompat.R.attr.buttonStyle) {
        this.applyStyle()
    }

    /**
     * XML attributes are applied by the superclass first, so applyStyle then overrides any
     * background, height, padding or text appearance they set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, androidx.appcompat.R.attr.buttonStyle) {
        this.applyStyle()
    }

    /**
     * Applies all style settings of the button
     */
    fun applyStyle() {
        this.setBackgroundResource(R.drawable.m2ui_button_background_primary_states)
        this.height = this.resources.getDimensionPixelSize(R.dimen.button_height)
        this.setTextAppearance(R.style.button_primary)
        // Index 0 of compoundDrawables is the left drawable. With an icon there, only the left
        // padding switches to the icon-specific dimension, and the right padding keeps the plain
        // side padding.
        if (compoundDrawables.getOrNull(0) == null) {
            setPadding(
                this.resources.getDimensionPixelSize(R.dimen.button_side_padding),
                this.paddingTop,
                this.resources.getDimensionPixelSize(R.dimen.button_side_padding),
                this.paddingBottom
            )
        } else {
            setPadding(
                this.resources.getDimensionPixelSize(R.dimen.button_side_padding_with_icon),
                this.paddingTop,
                this.resources.getDimensionPixelSize(R.dimen.button_side_padding),
                this.paddingBottom
            )
        }
        // The icon tint is chosen from isEnabled once, at the moment applyStyle runs.
        if (this.isEnabled) {
            compoundDrawables.getOrNull(0)?.setTint(this.resources.getColor(R.color.m2ui_button_text_primary))
        } else
            compoundDrawables.getOrNull(0)?.setTint(this.resources.getColor(R.color.m2ui_button_text_disabled))

        this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        this.minWidth = this.resources.getDimensionPixelSize(R.dimen.button_min_width)
        // Any click listener set before applyStyle is replaced by this one.
        this.setOnClickListener(ButtonClickListener(0))
    }

}
