/*
 * Text link view that overrides getLayoutResId, so the parent's init inflates the no-padding
 * layout instead of the default one.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import de.daldetra.android.meinsws.master.R

class TextLinkTextViewNoPadding @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextLinkTextView(context, attrs)
{
    @LayoutRes override fun getLayoutResId() = R.layout.v_m2ui_text_link_no_padding
}
