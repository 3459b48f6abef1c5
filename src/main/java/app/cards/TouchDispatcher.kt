/*
 * Routes a view's touches to one of four handlers chosen by mode. Mode 0 feeds a GestureDetector,
 * 1 a TapHint, 2 hit-tests the chart's filtered points, and any other value pans and clicks a
 * ZoomableImageView. For the image, this listener drives the image's own mode field (1 for one
 * finger down, 2 once a second pointer lands, 0 on release). It also keeps the image's lastPoint
 * and startPoint, which later move and up events depend on.
 */
package app.cards

import android.graphics.Matrix
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import at.lansarix.android.m2core.domain.components.ZoomableImageView

import app.chart.ConsumptionChartView2

import com.galrotia.actiontutorials.hints.TapHint

import kotlin.math.pow

class TouchDispatcher(obj: Any, mode: Int) : View.OnTouchListener {

    private val target = obj
    val mode = mode

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                return (target as GestureDetector).onTouchEvent(event)
            }
            1 -> return (target as TapHint).handleInterceptTouch(v, event)
            2 -> {
                // Each point is hit-tested by squared distance against a radius of 12. A touch 5
                // px right of and 5 px below a point gives 25 + 25 = 50, which is at most 144, so
                // the touch is consumed.
                val iterable = (target as ConsumptionChartView2).filteredItems as Iterable<*>?
                // consume touches within 12px of one of the points
                if (iterable != null) iterable.forEach { obj ->
                    val pointF = obj as PointF
                    if (((event.x - pointF.x).toDouble()).pow(2.0).toFloat() +
                        (event.y - pointF.y).toDouble().pow(2.0).toFloat() <= (12.0).pow(2.0)
                    ) {
                        return true
                    }
                }
                // A touch near no point, or a chart with no points, clicks the view on ACTION_DOWN
                // and returns false so the event is not consumed.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) v.performClick()
                return false
            }
            else -> {
                val target2 = target as ZoomableImageView
                val none = ZoomableImageView.NONE
                // The scale detector sees every event before any panning is computed.
                target2.scaleDetector.onTouchEvent(event)
                val matrix = target2.matrix
                val matrixValues = target2.matrixValues
                matrix.getValues(matrixValues)

                // The image's current translation, read from its matrix; the move branch clamps
                // against it.
                var f = matrixValues[Matrix.MTRANS_X]
                var f2 = matrixValues[Matrix.MTRANS_Y]

                val pointF = PointF(event.x, event.y)
                val action = event.actionMasked
                val startPoint = target2.startPoint
                val lastPoint = target2.lastPoint
                if (action == MotionEvent.ACTION_DOWN) {
                    lastPoint[event.x] = event.y
                    startPoint.set(lastPoint)
                    // set the mode flag
                    target2.mode = 1
                } else if (action == MotionEvent.ACTION_UP) {
                    // when done reset the flags
                    target2.mode = 0
                    val abs = kotlin.math.abs(pointF.x - startPoint.x).toInt()
                    val abs2 = kotlin.math.abs(pointF.y - startPoint.y).toInt()
                    // An up event less than 3 px from the gesture's start on both axes counts as a
                    // tap. A drift of 2 px and 1 px clicks; 3 px on either axis does not.
                    if (abs < 3 && abs2 < 3) {
                        target2.performClick()
                    }
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        lastPoint[event.x] = event.y
                        startPoint.set(lastPoint)
                        target2.mode = 2
                    } else if (action == MotionEvent.ACTION_POINTER_UP) {
                        target2.mode = 0
                    }
                } else if (target2.mode == 2 || target2.mode == 1 && target2.scale > target2.minScale) {
                    val f3 = pointF.x - lastPoint.x
                    val f4 = pointF.y - lastPoint.y

                    val f5 = Math.round(target2.overflowX * target2.scale).toFloat()
                    val f6 = Math.round(target2.overflowY * target2.scale).toFloat()
                    // When the scaled content is narrower than the view, there is no horizontal
                    // pan and only the vertical move is clamped; the next branch does the same for
                    // height.
                    if (f5 < target2.viewWidth) {
                        // Keeps the Y translation within [-minTranslateY, 0]. With the current Y
                        // at -10 and a move of +25, the sum 15 exceeds 0, so the image moves by 10
                        // and rests at 0.
                        val f7 = f2 + f4
                        if (f7 > 0.0f) {
                            f2 = -f2
                        } else if (f7 < (-target2.minTranslateY)) {
                            f2 = -(f2 + target2.minTranslateY)
                        } else {
                            f2 = f4
                        }
                        f = 0.0f
                    } else if (f6 < target2.viewHeight) {
                        val f8 = f + f3
                        if (f8 > 0.0f) {
                            f = -f
                        } else if (f8 < (-target2.minTranslateX)) {
                            f = -(f + target2.minTranslateX)
                        } else {
                            f = f3
                        }
                        f2 = 0.0f
                    } else {
                        // Content larger than the view on both axes is clamped the same way on
                        // each axis: X within [-minTranslateX, 0] and Y within [-minTranslateY,
                        // 0].
                        val f9 = f + f3
                        if (f9 > 0.0f) {
                            f = -f
                        } else if (f9 < (-target2.minTranslateX)) {
                            f = -(f + target2.minTranslateX)
                        } else {
                            f = f3
                        }

                        val f10 = f2 + f4
                        if (f10 > 0.0f) {
                            f2 = -f2
                        } else if (f10 < (-target2.minTranslateY)) {
                            f2 = -(f2 + target2.minTranslateY)
                        } else {
                            f2 = f4
                        }
                    }
                    matrix.postTranslate(f, f2)
                    // lastPoint advances only when a pan was applied, so the next move's delta is
                    // measured from here.
                    lastPoint[pointF.x] = pointF.y
                }
                target2.setImageMatrix(matrix)
                target2.invalidate()
                // This branch reapplies the matrix and redraws on every event, and it always
                // consumes the event.
                return true // indicate event was handled
            }
        }
    }
}
