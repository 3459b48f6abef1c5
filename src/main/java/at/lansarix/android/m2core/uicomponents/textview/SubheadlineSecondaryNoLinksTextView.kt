package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet

class SubheadlineSecondaryNoLinksTextView(context: Context, attrs: AttributeSet) : SubheadlineSecondaryTextView(context, attrs)
{
    /**
     * Always reports true; the setter ignores its argument, so callers cannot change this.
     */
    override var handlingLinks: Boolean
        get() = true
        set(handling)
        {}
}
