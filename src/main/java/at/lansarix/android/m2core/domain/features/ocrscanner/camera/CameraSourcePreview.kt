/*
 * Hosts a camera SurfaceView, wired to a CameraSurfaceCallback with mode 0, and lays out its
 * children during onLayout. The camera surface is scaled to cover the whole frame at the fixed 4:3
 * ratio of 320x240, turned to 240x320 in portrait. It is centred so any overflow is cropped
 * equally on both sides. An OverlayWithRectangle child is instead given exactly the frame, so its
 * mask matches the visible area.
 */
package at.lansarix.android.m2core.domain.features.ocrscanner.camera

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup
import app.camera.CameraSurfaceCallback
import app.log.Logger2

class CameraSourcePreview (private val mContext: Context, attrs: AttributeSet) : ViewGroup(mContext, attrs)
{
	init
	{
		val surfaceView = SurfaceView(mContext)
		surfaceView.holder.addCallback(CameraSurfaceCallback(this, 0))
		addView(surfaceView)
	}

	override fun onLayout(changed: Boolean,
	                      left   : Int,
	                      top    : Int,
	                      right  : Int,
	                      bottom : Int)
	{
		// Orientations other than landscape and portrait are logged and treated as landscape.
		fun isPortraitMode(): Boolean
		{
			when (mContext.resources.configuration.orientation)
			{
				Configuration.ORIENTATION_LANDSCAPE -> return false
				Configuration.ORIENTATION_PORTRAIT  -> return true
				else ->
				{
					Logger2.w(message = "isPortraitMode returning false by default",
					          tag = "CameraSourcePreview")
					return false
				}
			}
		}

		var width = 320
		var height = 240
		if (isPortraitMode()) // Swap width & height
		{
			height = 320
			width = 240
		}

		val frameWidth  = right - left
		val frameHeight = bottom - top
		var widthScaleFactor = frameWidth.toFloat() / width.toFloat()
		var heightScaleFactor = frameHeight.toFloat() / height.toFloat()

		var lefterOffset = 0
		var toperOffset = 0
		// The larger scale factor wins, so the surface covers the frame. Example: a 1080x1920
		// portrait frame gives factors 4.5 and 6, so width becomes 1440, the left offset 180, and
		// the surface spans -180 to 1260.
		if (widthScaleFactor > heightScaleFactor)
		{
			height = (height.toFloat() * widthScaleFactor).toInt()
			toperOffset = (height - frameHeight) / 2
			width = frameWidth
		}
		else
		{
			width = (width.toFloat() * heightScaleFactor).toInt()
			lefterOffset = (width - frameWidth) / 2
			height = frameHeight
		}

		val childCount = childCount
		for (index in 0 until childCount)
		{
			val view = getChildAt(index)

			if (view is OverlayWithRectangle)
			{
				view.layout(0, 0, frameWidth, frameHeight)
			}
			else
			{
				view.layout(-1 * lefterOffset,
				            -1 * toperOffset,
				            width - lefterOffset,
				            height - toperOffset)
			}
		}
	}
}
