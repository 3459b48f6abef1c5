/*
 * Hosts a camera SurfaceView tied to a CameraSurfaceCallback with mode 1 and stretches every child
 * to the view's full bounds, with no aspect correction or cropping offset.
 */
package at.lansarix.android.m2core.domain.features.qrcodescanner.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.ViewGroup
import app.camera.CameraSurfaceCallback

class CameraSourcePreview(mContext: Context, attrs: AttributeSet) : ViewGroup(mContext, attrs)
{
	init
	{
		val surfaceView = SurfaceView(mContext)
		surfaceView.holder.addCallback(CameraSurfaceCallback(this, 1))
		addView(surfaceView)
	}

	override fun onLayout(changed: Boolean,
	                      left  : Int,
	                      top   : Int,
	                      right : Int,
	                      bottom: Int)
	{
		val w = right - left
		val h = bottom - top
		for (i in 0 until childCount)
		{
			// Children are placed at 0,0 in local coordinates, sized to the given bounds.
			this.getChildAt(i).layout(0, 0, w, h)
		}
	}
}
