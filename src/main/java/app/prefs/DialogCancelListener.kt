/*
 * Cancelling the dialog makes the host UrlOpener show its results.
 */
package app.prefs

import android.content.DialogInterface

class DialogCancelListener(private val host: UrlOpener):
    DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        host.showResults()
    }
}
