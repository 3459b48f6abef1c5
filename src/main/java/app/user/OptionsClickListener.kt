package app.user

import android.view.View
import androidx.fragment.app.DialogFragment
import app.core.MainActivityBase
import at.lansarix.android.app.ApplicationImpl
import java.io.File
import kotlin.jvm.internal.x_2

/**
 * The rows of the profile picture bottom sheet: 0 takes a photo, 1 picks an image, 2 deletes
 * the stored picture of the selected customer. Every row closes the sheet.
 */
class OptionsClickListener(
    private val dialog: DialogFragment,
    private val activity: MainActivityBase,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        when (index) {
            0 -> activity.takePhoto(IMAGE_HANDLER_ID)
            1 -> activity.requestImagePick(IMAGE_HANDLER_ID)
            else -> {
                val manager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                val state = manager.getState() ?: return
                File(activity.filesDir, manager.profileImageFileName(state.selected.customerId)).delete()
                // Publishing the record again lets the user view show the dummy picture.
                manager.stateSubject.onNext(state)
            }
        }
    }

    companion object {
        // The handler id under which the picked or taken image is stored as the profile picture
        const val IMAGE_HANDLER_ID = "user_manager_image_handler"
    }
}
