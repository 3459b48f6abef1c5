package app.cards

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/*
Description: Smooth scroller that moves three times slower than the default one
*/
class SlowSmoothScroller (context: Context) : LinearSmoothScroller (context)
{
	/* Calculate speed per pixel and set scroll speed - higher value corresponds to scrolling at a slower speed */
	public override fun calculateSpeedPerPixel (displayMetrics: DisplayMetrics): Float
	{
		// Tripling the time per pixel makes any distance take three times as long.
		return super.calculateSpeedPerPixel (displayMetrics) * 3
	}

	/* Get snap preference */
	public override fun getVerticalSnapPreference (): Int
	{
		// The view is scrolled only until it is fully visible, and it may end up at either edge.
		return SNAP_TO_ANY
	}
}
