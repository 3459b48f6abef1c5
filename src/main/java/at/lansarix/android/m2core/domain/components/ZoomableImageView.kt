/*
 * Shows a bitmap through an image matrix, fitting and centering it on each measure pass and
 * keeping translation bounds for zooming. setImageBitmap records the bitmap size, and onMeasure
 * needs that size before it can compute the fit scale. Scale gestures and touches are handed to
 * separate listener objects created in init.
 */
package at.lansarix.android.m2core.domain.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import app.cards.TouchDispatcher
import app.ui3.ZoomScaleListener

import kotlin.math.min

class ZoomableImageView(context: Context, attr: AttributeSet) : AppCompatImageView(context, attr)
{

	val minScale = 1f
	val maxScale = 3f

	var scale = 1f

	val scaleMatrix: Matrix
	val matrixValues: FloatArray

	var mode = NONE
	val scaleDetector: ScaleGestureDetector

	// Remember some things for zooming
	val lastPoint = PointF()
	val startPoint = PointF()

	var overflowX = 0f
	var overflowY = 0f
	var translateY = 0f
	var translateX = 0f
	var minTranslateY = 0f
	var minTranslateX = 0f
	var viewHeight = 0f
	var viewWidth = 0f

	var imageHeight: Float = 0f
	var imageWidth: Float = 0f

	init
	{
		isClickable = true
		scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(this))
		scaleMatrix = Matrix()
		// The first onMeasure overwrites this with setScale.
		scaleMatrix.setTranslate(1f, 1f)
		matrixValues = FloatArray(9)
		imageMatrix = scaleMatrix
		scaleType = ImageView.ScaleType.MATRIX
		setOnTouchListener(TouchDispatcher(this, 3))
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
		// calculate the scale that fits the image into the view
		val scaleX = viewWidth / imageWidth
		val scaleY = viewHeight / imageHeight
		val scale = min(scaleX, scaleY)
		scaleMatrix.setScale(scale, scale)
		imageMatrix = scaleMatrix
		// The fit scale lives only in the matrix. The field goes back to 1 so that zoom is
		// measured relative to the fitted size.
		this.scale = 1f
		// center the image
		val redundantYSpace = viewHeight - scale * imageHeight
		val redundantXSpace = viewWidth - scale * imageWidth
		// Example: a 1000x500 view and a 2000x2000 image give a fit of 0.25 and a 500x500 image.
		// That means translateX is 250, translateY is 0, and overflowX becomes 500, the displayed
		// image width.
		translateY = redundantYSpace / 2
		translateX = redundantXSpace / 2
		scaleMatrix.postTranslate(translateX, translateY)
		overflowX = viewWidth - 2 * translateX
		overflowY = viewHeight - 2 * translateY
		// At zoom 1 this reduces to -2 * translateX, which is -500 in the example above.
		minTranslateX = viewWidth * this.scale - viewWidth - 2 * translateX * this.scale
		minTranslateY = viewHeight * this.scale - viewHeight - 2 * translateY * this.scale
		imageMatrix = scaleMatrix
	}

	override fun setImageBitmap(bm: Bitmap)
	{
		super.setImageBitmap(bm)
		imageHeight = bm.height.toFloat()
		imageWidth = bm.width.toFloat()
	}

	companion object
	{
		const val NONE = 0
	}
}
