/*
 * Dims the camera preview with half-transparent black, then erases a rounded window with a fixed
 * 1.45 width-to-height ratio, leaving that area clear. The margins along the shorter side set the
 * window's size. Its vertical place comes from an offset ratio that depends on whether the view is
 * wider than tall.
 */
package at.lansarix.android.m2core.domain.features.ocrscanner.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * Draws an overlay to gray out non interesting parts of the camera preview.
 *
 */
class OverlayWithRectangle( context: Context,
                            attrs  : AttributeSet?) :
		FrameLayout(context, attrs, 0)
{
	private val horizontalMargin = 20.0f
	private val portraitOffsetRatio = 0.3f
	private val verticalMargin = 40.0f
	private val landscapeOffsetRatio = 0.2f
	private val cornerRadius = 20.0f
	private val aspectRatio = 1.45f

	private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
	private val srcOverMode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

	init
	{
		// A software layer gives the view its own buffer, so the CLEAR pass erases only the
		// dimming drawn here.
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
	}

	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		val gray50transparent = 128
		maskPaint.color = Color.BLACK;
		maskPaint.alpha = gray50transparent;
		maskPaint.xfermode = srcOverMode
		canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), maskPaint)

		maskPaint.xfermode = clearMode

		val volumeWithWidthIsHigherThanHeight = width > height

		if (volumeWithWidthIsHigherThanHeight)
		{
			// Example for a 1920x1080 canvas: height 1000, width 1450, left 235, top 216 - 200 =
			// 16. Top is the ratio times the free vertical space, so the spare height splits 20:80
			// above and below.
			val rectHeight = (canvas.height.toFloat() - 2 * verticalMargin)
			val rectWidth = rectHeight * aspectRatio
			val left = (canvas.width - rectWidth) / 2
			val top = (canvas.height.toFloat() * landscapeOffsetRatio) -
					(landscapeOffsetRatio * rectHeight)
			val right = left + rectWidth
			val bottom = top + rectHeight
			canvas.drawRoundRect(RectF(left, top, right, bottom),
			                     cornerRadius,
			                     cornerRadius,
			                     maskPaint)
		}
		else
		{
			// Example for 1080x1920: width 1040, height about 717, left 20, top about 361,
			// splitting the spare height 30:70.
			val rectWidth = canvas.width.toFloat() - (2 * horizontalMargin)
			val rectHeight = rectWidth / aspectRatio
			val left = (canvas.width - rectWidth) / 2
			val top = (canvas.height.toFloat() * portraitOffsetRatio) -
					(portraitOffsetRatio * rectHeight)
			val right = left + rectWidth
			val bottom = top + rectHeight
			canvas.drawRoundRect(RectF(left, top, right, bottom),
			                     cornerRadius,
			                     cornerRadius,
			                     maskPaint)
		}
	}
}

//==================================================================================================
