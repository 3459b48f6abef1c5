package app.core

import de.daldetra.android.meinsws.master.R

/**
 * The styled attributes the page indicators read, in the order of their indexes: orientation,
 * background, centered, fillColor, pageColor, radius, snap, strokeColor, strokeWidth for the
 * circles; the display format for the text indicator.
 */
object StyleableAttrs
{
    @JvmField
    val circlePageIndicator: IntArray = R.styleable.CirclePageIndicator

    @JvmField
    val textPageIndicator: IntArray = R.styleable.TextPageIndicator
}
