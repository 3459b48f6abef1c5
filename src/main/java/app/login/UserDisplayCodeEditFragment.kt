/*
 * Screen for editing one stored entry's title, description, URL, icon and image. onViewCreated
 * fills the inputs from the store item whose id matches the "id" argument, loads that item's
 * images, builds the icon picker once, and follows the store's processing flag so a processed
 * image gets shown. On destroy, the image file in the app's files directory is deleted and the
 * flag is reset. Saving is handled by TorteToClickListener.
 */
package app.login

import app.meter3.ConsumerAdapter
import app.prefs.UiUtils
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.torteto.TorteTo
import app.ui.ActivityHelper
import app.ui.ImagePickerItem
import app.ui.ImagePickerView
import ui.form.FormInputView
import app.ui3.BaseFragment
import app.ui3.Navigator
import app.list.M2GoBaseFragment
import app.dialog.AlertDialogFragment
import app.clicks.ButtonClickListener
import app.ui.ActionClickListener
import fragments.FragmentFactory
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import java.io.File
import image.ImageIdsLoader

class UserDisplayCodeEditFragment : M2GoBaseFragment() {

    /**
     * The factory is built from the current activity, rebuilt when it changes, and shared through
     * the companion. This throws if no activity host is set.
     */
    override fun getNavigator(): Navigator =
        BaseFragment.activityHost?.let { activity ->
            (sharedInstance?.takeIf { it.context === activity } ?: FragmentFactory(activity, 13).also { sharedInstance = it })
        }!!

    companion object {
        var sharedInstance: FragmentFactory? = null
    }

    /**
     * Set only when the layout has an image view. ActionCallback kind 2 shows the image file here,
     * and image loading needs it to be non-null.
     */
    var imageView: ImageView? = null

    override fun onDestroy() {
        BaseFragment.activityHost?.let { activity ->
            File(activity.filesDir.absolutePath + "/" + (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().fileName).let { file ->
                if (file.exists()) {
                    // The flag returns to false only when the file existed. TorteToClickListener
                    // reads it to decide whether to load the image from file on save.
                    file.delete()
                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().processing.onNext(false)
                }
            }
        }
        super.onDestroy()
    }

	var contentProvider: ImagePickerView? = null
	var iconResId: Int? = null
	/**
	 * The stored item's image ids; saving passes them on unchanged when no image is processing.
	 */
	var imageIds = emptyList<String>()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		this.view?.findViewById<TextView>(R.id.icon_delete)?.visibility = View.GONE
		this.view?.findViewById<TextView>(R.id.icon_add)?.visibility = View.VISIBLE
		this.view?.findViewById<TextView>(R.id.image_delete)?.visibility = View.GONE
		this.view?.findViewById<ImageView>(R.id.image)?.let { image ->
			this.view?.findViewById<TextView>(R.id.image_delete)?.let { button ->
				button.setOnClickListener(MultiClickListener(this, 0, image, button))
			}
			imageView = image
			image.setOnClickListener(ActionClickListener(1, this, image))
		}
		var selectedIconRes: Int? = null
		arguments?.getInt("id")?.let { id ->
			(kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value?.data?.firstOrNull { it.id == id }?.let { item ->
				iconResId = item.icon
				imageIds = item.imageIds ?: emptyList()
				(findInputView(R.id.m2go_supplier_area_005_1_input_title)!! as FormInputView).value = item.title
				item.description?.let { description ->
					(findInputView(R.id.m2go_supplier_area_005_1_input_description)!! as FormInputView).value = description
				}
				(findInputView(R.id.m2go_supplier_area_005_1_input_url)!! as FormInputView).value = item.openUrl
				item.icon?.let { icon ->
					this.view?.findViewById<ImageView>(R.id.icon_view)?.setImageResource(icon)
					this.view?.findViewById<TextView>(R.id.icon_delete)?.visibility = View.VISIBLE
					this.view?.findViewById<TextView>(R.id.icon_add)?.visibility = View.GONE
				}
				// Lets the picker, when first built, mark the entry whose resource equals this
				// icon as selected.
				selectedIconRes = item.icon
				// Loading needs an image view and at least one id. The returned completable may be
				// null, and any subscription is kept with the disposables.
				item.imageIds?.takeIf { imageView != null && it.isNotEmpty() }?.let {
					this.view?.findViewById<TextView>(R.id.image_delete)?.visibility = View.VISIBLE
					ImageIdsLoader(item.imageIds!!, (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().imageEndpoint).animateImage(imageView!!)
						?.let { completable -> UiUtils.applySchedulers(completable) }
						?.subscribe()
						?.let { getDisposables().add(it) }
				}
			}
		}
		// Built once per fragment instance, so a later view rebuild keeps the existing picker,
		// which lists every TorteTo entry.
		if (contentProvider == null) {
			val provider = ImagePickerView()
			contentProvider = provider
			provider.setItems(ArrayList(TorteTo.entries.map { ImagePickerItem(it.id, it.res, it.res == selectedIconRes) }))
		}
		// Each processing value goes to ActionCallback kind 2.
		getDisposables().add(UiUtils.applySchedulers((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().processing)
			.subscribe(ConsumerAdapter(7, ActionCallback(this, 2))))
	}

	/**
	 * Requires onViewCreated to have run, since the picker is read with !!.
	 */
	fun showDialog() {
		val builder = ActivityHelper(22, false)
		builder.dialog = AlertDialogFragment()
		builder.setTitle(title)
		(builder.dialog as AlertDialogFragment).cancelable = true
		(builder.dialog as AlertDialogFragment).customContentProvider = contentProvider!!
		builder.addButton(0, R.string._cancel, ButtonClickListener(5), true)
		builder.addButton(1, R.string._ok, IconToggleListener(this, 0), true)
		(builder.dialog as AlertDialogFragment?)?.show(requireActivity().supportFragmentManager, requireActivity().javaClass.name)
	}
}
