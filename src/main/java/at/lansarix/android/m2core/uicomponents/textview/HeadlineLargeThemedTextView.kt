/*
 * Large headline view returning the themed style from the hook; its sole constructor is the one
 * that reads the hook.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

class HeadlineLargeThemedTextView(context: Context, attrs: AttributeSet)
    :
        HeadlineLargeTextView(context, attrs)
{
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_headline_large_themed
}
