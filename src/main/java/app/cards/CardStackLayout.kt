package app.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import de.daldetra.android.meinsws.master.R

/**
 * LinearLayout that stacks card cells, each wrapped in a holder layout.
 */
open class CardStackLayout : LinearLayout {

    /**
     * Controls the border design between the cards
     */
    private var dividerStyle = DividerStyle.BLANK

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This getter runs from the superclass constructor path, so an override must not read
        // subclass fields; they are not initialised yet.
        paddingStyle?.let { paddingSpec ->
            // set padding to 0 on left and right to make sure that the cards extend the
            // whole width of the view
            setPadding(
                resources.getDimensionPixelSize(R.dimen.cardview_item_no_padding),
                resources.getDimensionPixelSize(paddingSpec.topPadding),
                resources.getDimensionPixelSize(R.dimen.cardview_item_no_padding),
                resources.getDimensionPixelSize(paddingSpec.bottomPadding)
            )
        } ?: setPadding(
            resources.getDimensionPixelSize(R.dimen.cardview_item_no_padding),
            resources.getDimensionPixelSize(PaddingSpec.TOP_BOTTOM_PADDING.topPadding),
            resources.getDimensionPixelSize(R.dimen.cardview_item_no_padding),
            resources.getDimensionPixelSize(PaddingSpec.TOP_BOTTOM_PADDING.bottomPadding)
        )
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    /**
     * null selects the default TOP_BOTTOM_PADDING spec.
     */
    open val paddingStyle: PaddingSpec?
        get() = null
    /**
     * @return resource id of the layout which is inflated
     */
    open val holderLayoutId: Int
        get() = R.layout.v_m2ui_cardview_stacked_holder

    /**
     * Each child is wrapped in an inflated holder; null children are ignored. childCount includes
     * dividers and holders from earlier calls, so it is 0 only for the first card.
     */
    final override fun addView(child: View?) {
        child?.let {
            val inflater = LayoutInflater.from(context)
            val holder = inflater.inflate(holderLayoutId, null, false)
            val holderArea = holder.findViewById<FrameLayout>(R.id.holder)
            holderArea.addView(child)
            // add a separator in front of every card but the first (always for LINE_WITH_TOP)
            if (dividerStyle == DividerStyle.BLANK && childCount > 0) {
                // BLANK inserts a BaseCardView as the separator instead of an inflated divider.
                super.addView(BaseCardView(context))
            } else if (dividerStyle == DividerStyle.LINE && childCount > 0) {
                val divider = LayoutInflater
                    .from(context)
                    .inflate(R.layout.v_m2ui_cardview_stacked_divider, null, false)
                super.addView(divider)
            } else if (dividerStyle == DividerStyle.LINE_WITH_TOP) {
                // LINE_WITH_TOP skips the childCount check, so the first card also gets a divider
                // above it.
                val divider = LayoutInflater
                    .from(context)
                    .inflate(R.layout.v_m2ui_cardview_stacked_divider, null, false)
                super.addView(divider)
            }
            super.addView(holder)
        }
    }

    /**
     * Sets the [DividerStyle] for this layout.
     */
    fun setDividerStyle(style: DividerStyle) {
        // Only cards added after this call use the new style; existing separators stay.
        this.dividerStyle = style
    }
}
