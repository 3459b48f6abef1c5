/*
 * Text view that sends every non-null text, from the layout's text attribute or later setText
 * calls, through UiUtils.setLinkifiedText with a link callback that does nothing.
 */
package at.lansarix.android.m2core.uicomponents

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.prefs.UiUtils

/**
 * Custom view that renders HTML passed via text container into a clickable content.
 */
class HtmlTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private var isRendering = false
    
    init {
        val a: TypedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        text = a.getText(0)
        a.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // If setLinkifiedText sets text on this view, that nested call sees isRendering and goes
        // straight to super.setText instead of starting over.
        if (!isRendering && text != null) {
            isRendering = true
            UiUtils.setLinkifiedText(this, text, this::onPostLinkClicked, null)
            isRendering = false
        }
        else
            super.setText(text, type)
    }

    private fun onPostLinkClicked(url: String) {
    }
}
