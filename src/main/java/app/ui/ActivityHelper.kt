package app.ui

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dialog.AlertDialogFragment
import app.dialog.ButtonConfig
import app.prefs.FragmentCallbacks
import app.prefs.UiUtils
import app.ui3.FirstTimeSetupFragment
import app.ui3.FragmentId
import app.ui3.ScreenBuilder
import app.ui3.ScreenListener
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import de.daldetra.android.meinsws.master.R

/**
 * kind selects the behaviour:
 * - 22 builds an [AlertDialogFragment] set as [dialog]: title, message, buttons, choice items.
 * - 2 closes the update screen given as target on the back key.
 * - 1, 5 and 19 handle the back key while the fragment given as target is resumed: the app goes
 *   to the background instead of leaving that screen.
 * - 11 receives the storage permission result for the PDF screen given as target.
 * - 9 runs the action given as target once the permission it waits for is granted.
 * - 3 and 18 bind the icon rows of the edit screens built by the builder given as target: the add
 *   row opens the icon picker, the delete row removes the icon. 23 hands the salutation spinner of
 *   the address screen to its fragment.
 * - 0 (target a search fragment) opens the FAQ item of a tapped tip.
 */
class ActivityHelper(@JvmField val target: Any?, @JvmField val kind: Int) : FragmentCallbacks, ScreenListener, () -> Boolean {

    constructor(kind: Int, flag: Boolean) : this(null, kind)

    constructor(target: Any?) : this(target, 0)

    var dialog: DialogFragment? = null

    var dialogFragment: DialogFragment?
        get() = dialog
        set(value) { dialog = value }

    var fragment: DialogFragment?
        get() = dialog
        set(value) { dialog = value }

    private val alert: AlertDialogFragment get() = dialog as AlertDialogFragment

    fun setTitle(title: Any?) {
        alert.title12 = UiUtils.toDisplayString(title)
    }

    fun setMessage(message: Any?) {
        alert.description = if (message is CharSequence) message else UiUtils.toDisplayString(message)
    }

    fun setDescription(message: Any?) = setMessage(message)

    fun setText(message: Any?) = setMessage(message)

    /**
     * Adds a button: flags is the slot and the kind of the button (0 left, 1 to 3 right); with
     * dismiss the dialog closes after the listener ran.
     */
    @JvmOverloads
    fun addButton(flags: Int, textResId: Any?, clickListener: View.OnClickListener? = null, dismiss: Boolean = true) {
        alert.buttonConfigs[flags] = ButtonConfig(flags, UiUtils.toDisplayString(textResId), clickListener, dismiss)
    }

    /** A right button that only closes the dialog. */
    fun setPositiveButton(text: Any?) = addButton(1, text, null, true)

    fun setButtonText(text: Any?) = setPositiveButton(text)

    fun setOkStringId(text: Any?) = setPositiveButton(text)

    /** Single choice items; the picked item's view id is its index. */
    fun setItems(items: Array<CharSequence?>, checkedItem: Int, listener: View.OnClickListener?) {
        alert.items = items.map { it ?: "" }.toTypedArray()
        alert.checkedItem = checkedItem
        alert.singleChoice = true
        alert.itemClickListener = listener
    }

    fun setChoiceItems(items: Array<CharSequence>, checkedItem: Int, listener: View.OnClickListener?) =
        setItems(items.map { it }.toTypedArray(), checkedItem, listener)

    fun show(fragmentManager: FragmentManager?, tag: String?) {
        if (fragmentManager != null) dialog?.show(fragmentManager, tag)
    }

    /** Back key handler (kinds 1, 5, 19): true when the back press was handled here. */
    fun handleBackPressed(): Boolean = invoke()

    override fun invoke(): Boolean {
        when (kind) {
            1, 5, 19 -> {
                (target as Fragment).activity?.moveTaskToBack(true)
                return true
            }
            2 -> {
                (target as app.ui3.BaseFragment).trackCondition("")
                return true
            }
        }
        return false
    }

    /** A tapped tip (kind 0) opens its item in the search fragment given as target. */
    fun gotoLocal(id: FragmentId) {
        (target as app.renronia.RenroNiaSearchFragment).onCardIdSelected(id)
    }

    override fun onItemBound(layoutId: Int, view: View?, parentContainer: LinearLayout, parentFragment: FirstTimeSetupFragment, position: Int) {
        when (kind) {
            3 -> when (layoutId) {
                R.layout.v_input_icon_add -> view?.setOnClickListener(app.login.TorteToClickListener(target as ScreenBuilder, 1))
                R.layout.v_input_icon_delete -> (parentFragment as? app.login.UserDisplayCodeEditFragment)?.let {
                    view?.setOnClickListener(app.login.IconToggleListener(it, 1))
                }
            }
            18 -> when (layoutId) {
                R.layout.v_input_icon_add -> view?.setOnClickListener(app.supplier.ActionClickListener(target as app.postbox.M2GoEditFragmentFactory, 2))
                R.layout.v_input_icon_delete -> (parentFragment as? app.supplier.TorteToFragment)?.let {
                    view?.setOnClickListener(app.supplier.IconClickListener(it, 1))
                }
            }
            23 -> if (layoutId == R.layout.v_spinner_m2ui_item) {
                (parentFragment as? app.userdata.BillingAddressFragment)?.let { fragment ->
                    fragment.salutationSpinner = view?.findViewById<M2UISpinner>(R.id.spinner)
                    fragment.salutationSpinner?.setItems(fragment.options)
                }
            }
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        when (kind) {
            11 -> if (granted) (target as broadcast.PdfFragment).downloadPdf()
            9 -> if (granted) (target as () -> Any?).invoke()
        }
    }
}

/** The dialog builder, under the name the meter screens use. */
typealias AlertBuilder = ActivityHelper
