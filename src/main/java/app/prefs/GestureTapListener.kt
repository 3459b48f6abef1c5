package app.prefs

import android.text.style.ClickableSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Taps on a text with links (see [GestureLinkMovementMethod]): a tap on a link runs the link's
 * span; a tap anywhere else runs the click listener of the text, if it has one.
 */
class GestureTapListener(private val method: GestureLinkMovementMethod) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        val widget = method.widget ?: return false
        val buffer = method.buffer ?: return false
        val layout = widget.layout ?: return false

        // The touch point relative to the text, as LinkMovementMethod finds it.
        val x = e.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = e.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())

        val link = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
        if (link != null) {
            link.onClick(widget)
        } else {
            (method.clickHandler.deleteStatement as? View.OnClickListener)?.onClick(widget)
        }
        return true
    }
}
