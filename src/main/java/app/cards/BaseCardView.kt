/*
 * A FrameLayout card row that picks one of three layouts by a variant number fixed at
 * construction, or, through the one-argument constructor, becomes a fixed-height splitter with no
 * layout inflated. The variant drives both layoutResId and isEnabled. bindCard shows exactly one
 * of the two status text views, fills it through CardViews, then hands the view to
 * UiHelper.bindCardView. The companion bindStatus does the same binding for an existing view, but
 * only into the small text view.
 */
package app.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.security.UiHelper
import de.daldetra.android.meinsws.master.R

open class BaseCardView : FrameLayout, ViewHost {
    val layoutVariant: Int

    // Splitter row: fixed height, no layout inflated
    constructor(context: Context) : super(context, null, 0) {
        layoutVariant = 3
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.card_view_item_splitter_height))
    }

    /**
     * layoutResId is open and is called here, during the base constructor, so an override must not
     * rely on its own class's fields.
     */
    constructor(context: Context, attrs: AttributeSet? = null, layoutVariant: Int) : super(context, attrs, 0) {
        this.layoutVariant = layoutVariant
        LayoutInflater.from(context).inflate(layoutResId(), this, true)
    }

    override fun getView(): View = this

    /**
     * Variant 0 is enabled unless this is an ExtendedHeaderCardView, and variant 1 is always
     * enabled. Every other variant, including the splitter's 3, is enabled unless this is a
     * SimpleHeaderCardView, so a splitter returns true.
     */
    override fun isEnabled() = when (layoutVariant) {
        0 -> this !is ExtendedHeaderCardView
        1 -> true
        else -> this !is SimpleHeaderCardView
    }

    /**
     * Any variant other than 0 or 1 maps to the simple layout. The splitter's 3 would too, but its
     * constructor never inflates.
     */
    open fun layoutResId(): Int = when (layoutVariant) {
        0 -> R.layout.v_m2ui_cardview_extended_item
        1 -> R.layout.v_m2ui_cardview_row_item
        else -> R.layout.v_m2ui_cardview_simple_item
    }


    fun bindCard(card: Card, listener: View.OnClickListener? = null) {
        val statusIconView = findViewById<ImageView>(R.id.card_status_icon)
        val statusTextView = findViewById<TextView>(R.id.card_status_text)
        val statusBigTextView = findViewById<TextView>(R.id.card_status_text_big)
        // The small status_text view takes the text only when countValue is null and variant is 0.
        // For example, a card with countValue 5 uses the big view, and the next line hides
        // status_text.
        val largeTextView = if (card.countValue == null && card.variant == 0) statusTextView else statusBigTextView
        val smallTextView = if (card.countValue == null && card.variant == 0) statusBigTextView else statusTextView
        largeTextView.visibility = View.VISIBLE; smallTextView.visibility = View.GONE
        statusIconView?.let { CardViews.bindStatusIcon(context, card, it) }
        // Title text is used only when there is no statusText but there is a statusLabel. The
        // click listener and the activity (null unless the context is a FragmentActivity) reach
        // only that branch.
        if (null == card.statusText && null != card.statusLabel) {
            CardViews.bindTitleText(context, card, largeTextView, context as? FragmentActivity, listener)
        } else {
            CardViews.bindDescription(context, card, largeTextView)
        }
        UiHelper.bindCardView(this, card)
    }

    companion object {
        /**
         * Unlike bindCard, this leaves visibility alone, never uses the big text view, skips views
         * the layout lacks, and passes no listener.
         */
        fun bindStatus(view: BaseCardView, card: Card) {
            val statusIconView = view.findViewById<ImageView>(R.id.card_status_icon)
            val statusTextView = view.findViewById<TextView>(R.id.card_status_text)
            statusIconView?.let { CardViews.bindStatusIcon(view.context, card, it) }
            if (null == card.statusText && null != card.statusLabel) {
                statusTextView?.let { CardViews.bindTitleText(view.context, card, it, view.context as? FragmentActivity, null) }
            } else statusTextView?.let { CardViews.bindDescription(view.context, card, it) }
            UiHelper.bindCardView(view, card)
        }
    }
}
