/*
 * A generic view that iterates a private set of graphics under a private lock in onDraw. While the
 * set is empty, as it is after construction, nothing is drawn beyond the base view.
 */
package at.lansarix.android.m2core.domain.features.qrcodescanner.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.example.ui.ViewHelpers

class GraphicOverlay<T>(context: Context, attrs: AttributeSet): View(context, attrs)
{
	private val lock = Any()
	private val graphics: MutableSet<T> = HashSet()

	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		synchronized(lock)
		{
			for (graphic in graphics)
			{
				ViewHelpers.requireNull(graphic)
				// Any registered graphic ends drawing with a NullPointerException
				throw NullPointerException()
			}
		}
	}

}
