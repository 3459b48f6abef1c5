/*
 * Hands every touch on a link-bearing TextView to a GestureDetector whose listener receives this
 * object. Before each event the widget and buffer are stored so the listener can read them, and
 * false is always returned.
 */
package app.prefs

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView
import app.database.ReadingDao

class GestureLinkMovementMethod(val clickHandler: ReadingDao, context: Context) : LinkMovementMethod() {
    /**
     * Null until the first touch.
     */
    var widget: TextView? = null
    var buffer: Spannable? = null
    val tag = javaClass.simpleName
    val gestureDetector = GestureDetector(context, GestureTapListener(this))

    // Keeps the touched text for the gesture listener and leaves the event to the detector
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        this.widget = widget
        this.buffer = buffer
        gestureDetector.onTouchEvent(event)
        return false
    }
}
