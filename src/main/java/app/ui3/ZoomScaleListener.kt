/*
 * Handles pinch-zoom on a ZoomableImageView by clamping the gesture's scale factor to the view's
 * limits and applying it to the view's scaleMatrix. It then pulls the translation back within
 * bounds when zooming out. The listener reads and writes the view's scale, limits, sizes and
 * matrix values directly.
 */
package app.ui3

import android.graphics.Matrix
import android.view.ScaleGestureDetector
import at.lansarix.android.m2core.domain.components.ZoomableImageView

class ZoomScaleListener(val zoomView: ZoomableImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        var mScaleFactor = detector.scaleFactor
        val origScale = zoomView.scale
        // Example: scale 2, factor 2, maxScale 3 gives 4, which is clamped to 3, and the factor
        // becomes 3 / 2 = 1.5, so the matrix grows only as far as the limit.
        zoomView.scale = zoomView.scale * mScaleFactor
        if (zoomView.scale > zoomView.maxScale) {
            zoomView.scale = zoomView.maxScale
            mScaleFactor = zoomView.maxScale / origScale
        } else if (zoomView.scale < zoomView.minScale) {
            zoomView.scale = zoomView.minScale
            mScaleFactor = zoomView.minScale / origScale
        }
        val width = zoomView.viewWidth
        val height = zoomView.viewHeight
        // Example: width 100, scale 2, translateX 0 gives 2*100 - 100 - 0 = 100, so x may range
        // from -100 to 0.
        zoomView.minTranslateX = zoomView.scale * width - width - zoomView.translateX * 2 * zoomView.scale
        zoomView.minTranslateY = zoomView.scale * height - height - zoomView.translateY * 2 * zoomView.scale
        if (zoomView.overflowX * zoomView.scale <= width || zoomView.overflowY * zoomView.scale <= height) {
            // Content fits in at least one direction: scale around the view's center
            zoomView.scaleMatrix.postScale(mScaleFactor, mScaleFactor, (width / 2).toFloat(), (height / 2).toFloat())
            // Only shrinking can expose empty space, so the translation is corrected only when the
            // factor is below 1.
            if (mScaleFactor < 1) {
                zoomView.scaleMatrix.getValues(zoomView.matrixValues)
                val x = zoomView.matrixValues[Matrix.MTRANS_X]
                val y = zoomView.matrixValues[Matrix.MTRANS_Y]
                if (mScaleFactor < 1) {
                    // When the scaled content is narrower than the view, only y is corrected;
                    // otherwise only x is.
                    if (Math.round(zoomView.overflowX * zoomView.scale) < width) {
                        // Shifting by -(y + minTranslateY) puts y exactly at -minTranslateY; a
                        // positive y is shifted back to 0.
                        if (y < -zoomView.minTranslateY) zoomView.scaleMatrix.postTranslate(0f, -(y + zoomView.minTranslateY))
                        else if (y > 0) zoomView.scaleMatrix.postTranslate(0f, -y)
                    } else {
                        if (x < -zoomView.minTranslateX) zoomView.scaleMatrix.postTranslate(-(x + zoomView.minTranslateX), 0f)
                        else if (x > 0) zoomView.scaleMatrix.postTranslate(-x, 0f)
                    }
                }
            }
        } else {
            // Content overflows in both directions, so it scales around the fingers' focus point
            // and both axes are corrected.
            zoomView.scaleMatrix.postScale(mScaleFactor, mScaleFactor, detector.focusX, detector.focusY)
            zoomView.scaleMatrix.getValues(zoomView.matrixValues)
            val x = zoomView.matrixValues[Matrix.MTRANS_X]
            val y = zoomView.matrixValues[Matrix.MTRANS_Y]
            if (mScaleFactor < 1) {
                if (x < -zoomView.minTranslateX) zoomView.scaleMatrix.postTranslate(-(x + zoomView.minTranslateX), 0f)
                else if (x > 0) zoomView.scaleMatrix.postTranslate(-x, 0f)
                if (y < -zoomView.minTranslateY) zoomView.scaleMatrix.postTranslate(0f, -(y + zoomView.minTranslateY))
                else if (y > 0) zoomView.scaleMatrix.postTranslate(0f, -y)
            }
        }
        // Returning true marks the event handled, so the next scaleFactor is measured from this
        // event.
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Returning true accepts the gesture, so onScale calls follow.
        zoomView.mode = 2
        return true
    }
}
