/*
 * When invoked, hides the progress bar in the given root view and ignores the Boolean argument.
 * Kinds 0 and 1 throw if the view has no such bar, while other kinds skip it.
 */
package app.login

import android.view.View
import android.widget.ProgressBar
import de.daldetra.android.meinsws.master.R

class ProgressBarHider(
    val kind: Int,
    val rootView: View
) : kotlin.jvm.internal.Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        when (this.kind) {
            0 -> {
                rootView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            1 -> {
                rootView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            else -> {
                rootView.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            }
        }
    }
}
