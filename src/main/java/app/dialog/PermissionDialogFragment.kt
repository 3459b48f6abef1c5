/*
 * Shows a permission explanation dialog built from fragment arguments: title, permission,
 * description, button texts and an optional content layout. onCreateView inflates the base layout,
 * and onViewCreated then reads the arguments, sets up a toolbar whose close icon cancels the
 * dialog, and adds the optional content into alert_dialog_content. When a permission is given, the
 * content shows that permission group's label and tinted icon; when none is given, the content's
 * own image is tinted. Left and right buttons go into the option bar and reach callbacks through
 * DialogClickListener. The visible flag and showToolbar control whether the toolbar or the inline
 * title is shown.
 */
package app.dialog

import android.content.DialogInterface
import android.content.pm.PermissionGroupInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.common.PermissionDialogListener
import kotlin.jvm.internal.getPermissionGroup
import app.ui3.BaseDialogFragment
import at.lansarix.android.m2core.domain.components.OptionBar
import de.daldetra.android.meinsws.master.R

class PermissionDialogFragment : BaseDialogFragment() {
    var title13: String? = null
    var description: String? = null
    var permission: String? = null
    var leftButtonText: String? = null
    var rightButtonText: String? = null
    /**
     * onViewCreated resets it to false; onPause calls registerHost only while it is true.
     */
    var dismissPending = false
    /**
     * Read in onViewCreated: when true the toolbar is shown and the inline permission title
     * hidden, and the reverse when false. showToolbar sets it later but updates only the toolbar.
     */
    var visible = false
    var callbacks: PermissionDialogListener? = null
    var cancelListener: DialogInterface.OnCancelListener? = null

    override fun onCancel(dialog: DialogInterface) {
        try {
            val listener = cancelListener
            if (listener != null) {
                // Passes the fragment's own dialog, not the received interface; listener
                // exceptions are swallowed so super.onCancel always runs.
                listener.onCancel(this.dialog)
            }
        } catch (e1: Exception) {
        }
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the base layout is built here; content and buttons are added in onViewCreated.
        return inflateContent(this, R.layout.alert_dialog_base_layout, inflater, container)
    }

    override fun onPause() {
        if (dismissPending) {
            registerHost()
        } else {
            dismissPending = false
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dismissPending = false

        // 0 means no extra content layout; value below is then null and the block is skipped.
        var layout = 0
        arguments?.let { bundle ->
            layout = bundle.getInt("arg_layout", 0)
            title13 = bundle.getString("arg_title")
            permission = bundle.getString("arg_permission")
            description = bundle.getString("arg_description")
            leftButtonText = bundle.getString("arg_leftbuttontext")
            rightButtonText = bundle.getString("arg_rightbuttontext")
        }

        val activity = activity
        // Everything below, the buttons included, is skipped when the fragment has no activity.
        if (activity != null) {
            toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            val toolbar = toolbar
            if (toolbar != null) {
                toolbar.title = title13
                toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.material_white))
                toolbar.setNavigationIcon(R.drawable.ic_appbar_close)
                // Kind 0 cancels the dialog, which leads to onCancel and cancelListener.
                toolbar.setNavigationOnClickListener(DialogClickListener(this, 0))
                toolbar.setNavigationContentDescription(R.string._close)
                toolbar.visibility = if (visible) View.VISIBLE else View.GONE
            }

            val value: Int? = if (layout == 0) null else layout
            if (value != null) {
                value?.let {
                    val inflate = activity.layoutInflater.inflate(it, null)
                    if (inflate != null) {
                        // Without a permission, the layout's own image is tinted with the theme
                        // colour in place of a group icon.
                        if (permission.isNullOrEmpty()) {
                            var wrap: Drawable? = null
                            inflate.findViewById<ImageView>(R.id.permission_image)?.let { v ->
                                v.drawable?.let { drawable ->
                                    wrap = DrawableCompat.wrap(drawable)
                                    DrawableCompat.setTint(
                                        wrap!!,
                                        ContextCompat.getColor(activity, R.color.theme_primary)
                                    )
                                }
                                // If the image had no drawable, wrap stays null and the image is
                                // cleared.
                                v.setImageDrawable(wrap)
                            }
                        } else {
                            val tv: TextView? = inflate.findViewById(R.id.permission_alert_icon_title)
                            val tv2: TextView? = inflate.findViewById(R.id.permission_alert_icon_text)
                            val iv: ImageView? = inflate.findViewById(R.id.permission_image)
                            val tvt: TextView? = inflate.findViewById(R.id.permission_alert_title)
                            // Shown only while the toolbar, which carries the title, is hidden.
                            tvt?.let { tv ->
                                tv  .visibility = if (visible) View.GONE else View.VISIBLE
                            }
                            // Any failure in the lookup yields null, which hides the label view
                            // below.
                            val str: String? = permission?.let { perm: String ->
                                try {
                                    getPermissionGroup(
                                        activity,
                                        perm
                                    )?.loadLabel(activity.packageManager)
                                } catch (e: Exception) {
                                    null
                                }?.toString()
                            }
                            var wrap: Drawable? = null
                            // A second lookup for the icon; any exception leaves wrap null, so the
                            // image is hidden.
                            permission?.let { perm: String ->
                                try {
                                    getPermissionGroup(activity, perm)?.let { pinfo: PermissionGroupInfo ->
                                        pinfo.loadIcon(activity.packageManager)?.let { drawable ->
                                            val wrapped = DrawableCompat.wrap(drawable)
                                            DrawableCompat.setTint(wrapped, ContextCompat.getColor(activity,R.color.theme_primary))
                                            wrap = wrapped
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            if (tv != null) {
                                // An empty or missing label hides the view, and the same holds for
                                // the description and the icon below.
                                if (str!= null && str.isNotEmpty()) {
                                    tv.text = str
                                } else {
                                    tv.visibility = View.GONE
                                }
                            }
                            if (tv2 != null) {
                                val j = description
                                if (j != null && j.isNotEmpty()) {
                                    tv2.text = j
                                } else
                                    tv2.visibility = View.GONE
                            }
                            if (iv != null) {
                                if (wrap != null) {
                                    iv.setImageDrawable(wrap)
                                } else {
                                    iv.visibility = View.GONE
                                }

                            }
                        }
                        // Added only if the base layout has alert_dialog_content; otherwise the
                        // inflated view is not shown.
                        view.findViewById<ViewGroup>(R.id.alert_dialog_content)?.let { vg ->
                            vg.addView(inflate)
                        }
                    }
                }
            }
            // The base layout must contain optionBar; a missing view throws here because the type
            // is non-null.
            val bar: OptionBar = view.findViewById(R.id.optionBar)
            // Left uses kind 1 and right uses kind 2; a missing text leaves that button out.
            leftButtonText?.let { OptionBar.addPrimaryButton(bar, it, DialogClickListener(this, 1)) }
            rightButtonText?.let { OptionBar.addPrimaryButton(bar, it, DialogClickListener(this, 2)) }
        }
    }

    /**
     * Before view creation this only sets the flag that onViewCreated reads; afterwards it changes
     * only the toolbar's visibility.
     */
    fun showToolbar() {
        visible = true
        toolbar?.visibility = View.VISIBLE
    }

}
