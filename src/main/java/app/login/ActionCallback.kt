/*
 * Handles results for the entry edit screen, with the branch picked by kind. TorteToClickListener
 * uses kind 0 for a finished save, which dismisses progress and goes back, and kind 1 for an
 * error, which dismisses progress and logs the Throwable. UserDisplayCodeEditFragment uses kind 2
 * for the store's processing flag: when the flag is true, the image file is shown and the image
 * delete control is revealed.
 */
package app.login

import android.net.Uri
import android.view.View
import android.widget.TextView
import app.log.Logger2
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import java.io.File

class ActionCallback(
    val fragment: UserDisplayCodeEditFragment,
    val kind: Int
) : kotlin.jvm.internal.Lambda<Unit>(1), Function1<Any?, Unit> {
	override fun invoke(t: Any?) {
        when (this.kind) {
            0 -> {
                this.fragment.dismissAllProgress()
                BaseFragment.activityHost?.onBackPressed()
            }
            1 -> {
                this.fragment.dismissAllProgress()

                Logger2.instance.log(
                    t as Throwable,
                    t.message ?: "",
                    "MGoUserDisplayCodeEditFragment",
                    null)
            }
            else -> {
                // For kind 2 the argument must be a Boolean, or the cast throws.
                if (t as Boolean) {
                    (BaseFragment.activityHost)?.let { activity ->
                        fragment.imageView?.apply {
                            // When the stored image file is absent, the URI is null and the view
                            // is given no image.
                            setImageURI(File(activity.filesDir.absolutePath + "/" + (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().fileName).let { file ->
                                if (file.exists()) {
                                    Uri.fromFile(file)
                                } else null
                            })
                        }
                        fragment.view?.findViewById<TextView>(R.id.image_delete)?.visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
}
