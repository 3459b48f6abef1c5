/*
 * Composite view that inflates a layout with an icon, a single text and a text container; showText
 * and showTexts each hide the other's view. A click listener set on it reaches the text, the icon
 * and the frame.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import linktext.TextLinkFormattedText

open class TextLinkTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{
    @LayoutRes
    open fun getLayoutResId() = R.layout.v_m2ui_text_link
    
    
    init
    {
        // Attaches the inflated views as children, so findViewById below finds them; the layout
        // comes from getLayoutResId.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
    }
    
    fun setIconResource(@DrawableRes resId: Int)
    {
        findViewById<ImageView>(R.id.icon).apply {
            setImageResource(resId)
        }
    }
    
    fun showText(text: Any)
    {
        findViewById<SubheadlineTextView>(R.id.text).apply {
            this.text = UiUtils.toDisplayString(text)
            this.visibility = VISIBLE
        }
        findViewById<LinearLayout>(R.id.texts).visibility = View.GONE
    }
    
    fun showTexts(texts: List<TextLinkFormattedText>)
    {
        findViewById<SubheadlineTextView>(R.id.text).visibility = View.GONE
        findViewById<LinearLayout>(R.id.texts).apply {
            visibility = View.VISIBLE
            
            // Appends one view per entry and never clears earlier ones, so repeated calls
            // accumulate; an empty list shows the container unchanged.
            texts.forEach { ftext ->
                SubheadlineTextView(context).apply {
                    text = UiUtils.toDisplayString(ftext.text)
                    
                    // A null color keeps the style's default; otherwise the value is treated as a
                    // color resource id.
                    ftext.color?.let { color -> setTextColor(resources.getColor(color)) }
                    
                    
                }.also { addView(it) }
            }
        }
    }
    
    override fun setOnClickListener(callback: View.OnClickListener?)
    {
        findViewById<SubheadlineTextView>(R.id.text).apply {

            // Only the single text is tinted; views added by showTexts keep their colors.
            this.setTextColor(resources.getColor(R.color.m2ui_text_link))
            this.setOnClickListener(callback)
        }

        findViewById<ImageView>(R.id.icon).setOnClickListener(callback)

        super.setOnClickListener(callback)
    }
}
