/*
 * Routes non-null text set on the view through UiUtils linkification and sends link clicks to an
 * overridable hook.
 */
package linktext

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.prefs.UiUtils

abstract class LinkTextView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs) {

    // Guards against re-entry while the linkified text is being applied
    open var handlingLinks = false

    final override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (!handlingLinks && text != null) {
            handlingLinks = true
            // Any setText call made while the flag is set, including nested ones, reaches the
            // superclass unchanged.
            UiUtils.setLinkifiedText(this, text, { url -> onPostLinkClicked(url) }, null)
            handlingLinks = false
        } else {
            super.setText(text, type)
        }
    }

    /**
     * Does nothing unless overridden.
     */
    protected open fun onPostLinkClicked(url: String?) = Unit
}
