package app.cards

import android.content.Context
import android.util.AttributeSet

/**
 * A card row whose texts may run over several lines (the row layout, variant 1).
 */
class MultilineCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs, 1)
