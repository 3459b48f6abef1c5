/*
 * Forwards a click to the callback by action code: 0 and 2 pass false, 1 passes true, and any
 * other code passes the clicked view.
 */
package app.meter3

import android.view.View
import app.callbacks.Callback2

class CallbackClickListener(
    val action: Int,
    val callback: Callback2
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> callback.invoke(false)
            1 -> callback.invoke(true)
            2 -> callback.invoke(false)
            3 -> callback.invoke(view)
            else -> callback.invoke(view)
        }
    }
}
