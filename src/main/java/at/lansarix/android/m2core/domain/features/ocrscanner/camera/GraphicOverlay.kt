/*
 * A generic view whose onDraw walks a private set of graphics while holding its lock, so code that
 * syncs on the same lock can't change the set mid-iteration. With the set empty, as it is after
 * construction, drawing does nothing beyond the base view.
 */
package at.lansarix.android.m2core.domain.features.ocrscanner.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.example.ui.ViewHelpers

//==================================================================================================

class GraphicOverlay<T> (context: Context,
                         attrs  : AttributeSet) : View(context, attrs)
{
	private val lock = Any()
	private val graphics = HashSet<T>()

	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		synchronized(lock)
		{
			val iter: Iterator<T> = graphics.iterator()
			while (iter.hasNext())
			{
				val target : T = iter.next()
				ViewHelpers.requireNull(target)
				// Any registered graphic ends drawing with a NullPointerException
				throw NullPointerException()
			}
		}
	}
}

//==================================================================================================
