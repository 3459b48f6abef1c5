/*
 * Auto-complete field that shows its full suggestion list on click or when it gains focus, with no
 * typed text needed, and closes the list when the keyboard's Done action fires.
 */
package at.lansarix.android.m2core.uicomponents

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class CustomAutoCompleteTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatAutoCompleteTextView(context, attrs, R.attr.autoCompleteTextViewStyle), View.OnClickListener,
    TextView.OnEditorActionListener {

    init {
        this.setOnClickListener(this)
        // Suppresses the full-screen extract editor and makes the keyboard's action key Done.
        this.imeOptions =
            EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        this.setOnEditorActionListener(this)
    }

    override fun enoughToFilter(): Boolean {
        // Allowing filtering at any text length, including empty, is what lets the unfiltered list
        // appear.
        return true
    }

    override fun onClick(view: View?) {
        // Filtering on an empty string fills the list with every suggestion before it opens.
        this.performFiltering("", 0)
        this.showDropDown()
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dismissDropDown()
        }
        // Returning false means the action is never consumed here, so default handling still runs.
        return false
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            performFiltering("", 0)
            // Any failure while opening the list on focus is ignored.
            try {
                this.showDropDown()
            } catch (e: Throwable) {

            }
        }
    }

    override fun showDropDown() {
        super.showDropDown()
        invalidate()
    }
}
