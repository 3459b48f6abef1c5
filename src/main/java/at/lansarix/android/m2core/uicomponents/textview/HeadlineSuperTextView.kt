/*
 * Link-handling text view that applies the super primary headline style in init; it has no style
 * hook to override.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

open class HeadlineSuperTextView(context: Context, attr: AttributeSet?) :
    LinkTextView(context, attr)
{
    init
    {
        setTextAppearance(R.style.text_headline_super_primary)
    }
}
