/*
 * Holds the user header, built by inflating v_user_view into this layout, with click listeners and
 * tooltips for the login and share controls. loadProfileImage first resets the picture to the
 * dummy avatar. If the record has a customer with an id, it shows that customer's image file from
 * the app files directory, when the file exists, and makes the picture clickable. The nested
 * OptionsDialogFragment is a bottom sheet whose third button appears only when its arguments ask
 * for it. It attaches listeners indexed 0 to 2 only when it is hosted by a MainActivityBase.
 */
package at.lansarix.android.m2go.uicomponents.user

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.callbacks.Callback2
import app.core.BaseApplication
import app.core.MainActivityBase
import app.customer.CustomerSessionManager
import app.customer2.CustomerRecord
import app.login.MultiClickListener
import app.prefs.UiUtils
import app.user.OptionsClickListener
import app.user.UserViewClickListener

import at.lansarix.android.app.ApplicationImpl

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import de.daldetra.android.meinsws.master.R

import java.io.File

/**
 * The constructor needs an AttributeSet, so the view is meant to be created from a layout.
 */
class UserView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs)
{
    // Constants
    //----------

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }


    // Members
    //--------

    var profileDialog  : OptionsDialogFragment?           = null
    var activityRef    : MainActivityBase?                = null
    @JvmField
    var onClickListener: View.OnClickListener?            = null
    var profileBinding : Callback2?       = null


    // Functions
    //----------

    init
    {
        (context.getSystemService("layout_inflater") as LayoutInflater)
            .inflate(R.layout.v_user_view, this, true)

        //region Views
        //------------

        this.findViewById<TextView>(R.id.login)?.setOnClickListener(UserViewClickListener(this, 0))

        // The safe call skips the tooltip and the listener when the layout has no share view.
        this.findViewById<ImageView>(R.id.share)?.apply {
            this.tooltipText = UiUtils.toDisplayString(
                value = R.string.m2go_structure_r013_1_share_image_tooltip
            )

            // this@UserView is needed because inside apply, this is the ImageView.
            setOnClickListener(UserViewClickListener(this@UserView, 1))
        }

        // There is no safe call here, so the layout must contain profile_image.
        this.findViewById<ImageView>(R.id.profile_image).apply {
            this.tooltipText = UiUtils.toDisplayString(
                value = R.string.m2go_structure_r013_1_user_picture_tooltip
            )
        }

        //endregion
    }

    /**
     * Loads the profile image based on the given record instance
     */
    fun loadProfileImage(activity: MainActivityBase, record: CustomerRecord?, fragment: Fragment)
    {
        // The declared type is non-null, so a missing profile_image view fails here.
        val picture: ImageView = findViewById(R.id.profile_image)

        // Set the default picture aka. "dummy avatar"
        picture.apply {
            // The reset comes first, so a view reused for another record never keeps an old
            // picture when the new record has no image.
            setImageResource(R.drawable.ic_userpic_dummy)
        }

        // Without a customer or customer id, only the dummy avatar is set, and any listener
        // already on the picture stays in place.
        record?.customer?.let { customer ->
            customer.customerId?.let { customerId ->
                val manager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()

                // Load and show the profile picture (if available)
                val profilePicturePath: String = "${activity.filesDir.absolutePath}/" +
                        manager.profileImageFileName(customerId)

                // The path is the absolute files directory, a slash, then the file name the
                // session manager gives for this customerId.
                File(profilePicturePath).let { file ->
                    val f: Uri? = if (file.exists()) Uri.fromFile(file) else null

                    // The image is replaced only when the file exists; otherwise the dummy avatar
                    // stays.
                    f?.let { uri ->
                        picture.setImageURI(uri)
                    }
                }

                // Register a callback on the user picture
                picture.setOnClickListener(
                    MultiClickListener(
                        this,
                        9,
                        activity,
                        customerId
                    )
                )
            }
        }
    }

    /**
     * The internal constructor limits creation to the same module.
     */
    class OptionsDialogFragment internal constructor(): BottomSheetDialogFragment()
    {
        //region Setup
        //------------

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, b: Bundle?): View? =
            inflater.inflate(R.layout.m2go_bottom_sheet_options_dialog, container, false)

        /**
         * This only delegates to the base class and adds no behavior of its own.
         */
        override fun onDismiss(dialog: DialogInterface)
        {
            super.onDismiss(dialog)
        }

        override fun onViewCreated(view: View, b: Bundle?)
        {
            super.onViewCreated(view, b)

            // Missing arguments or a missing key both give false, so the delete option stays
            // hidden by default.
            val showDelete: Boolean = arguments?.let {
                it.getBoolean("show_delete_option")
            } ?: false

            // The delete button is only shown on request
            if (showDelete) {
                // Only showing is handled here; otherwise the layout's own visibility for button3
                // applies.
                this.view?.findViewById<LinearLayout>(R.id.button3)?.apply {
                    this.visibility = View.VISIBLE
                }
            }

            // Register the button listeners
            (activity as? MainActivityBase)?.let { activity ->
                this.view?.findViewById<LinearLayout>(R.id.button1)?.apply {
                    // Each listener receives the dialog, the host activity and the button's index,
                    // 0 to 2. If the host is not a MainActivityBase, no button gets a listener.
                    this.setOnClickListener(
                        OptionsClickListener(this@OptionsDialogFragment, activity, 0)
                    )
                }

                this.view?.findViewById<LinearLayout>(R.id.button2)?.apply {
                    this.setOnClickListener(
                        OptionsClickListener(this@OptionsDialogFragment, activity, 1)
                    )
                }

                // button3 gets its listener even when it was not made visible above.
                this.view?.findViewById<LinearLayout>(R.id.button3)?.apply {
                    this.setOnClickListener(
                        OptionsClickListener(this@OptionsDialogFragment, activity, 2)
                    )

                }
            }
        }

        //endregion
    }
}
