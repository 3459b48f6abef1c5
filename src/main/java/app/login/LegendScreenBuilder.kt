package app.login

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.prefs.UiUtils
import app.ui3.ScreenBuilder

/**
 * Screen builder of the chart example, whose legend entries are small squares in the series'
 * colours.
 */
class LegendScreenBuilder(context: Context) : ScreenBuilder(context) {
    companion object {
        /** A legend square filled with [color], given as "#RRGGBB". */
        @JvmStatic
        fun createLegendView(context: Context, color: String): View {
            val size = UiUtils.dpToPx(16)
            return View(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(size, size)
                setBackgroundColor(Color.parseColor(color))
            }
        }
    }
}
