/*
 * Edits one supplier entry. When its view is created, it looks up the entry for supplierId in the
 * application's image item store, fills the title, description and URL inputs, and shows the
 * entry's icon and images. It also builds an icon picker with the entry's current icon
 * preselected. showEditDialog shows that same picker inside a cancelable alert dialog, so it must
 * run after onViewCreated. Rx subscriptions go into getDisposables(). onDestroy deletes the cached
 * image file and emits false on the store's processing stream.
 */
package app.supplier

import app.dialog.AlertDialogFragment
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import app.ui.ActionClickListener as ClickHandler
import app.builder.DialogBuilder
import app.ui.ImagePickerItem
import app.ui.ImagePickerView
import app.torteto.TorteTo as SupplierImage
import app.supplier.ActionLambda as TorteToCallback
import ui.form.FormInputView
import image.ImageIdsLoader
import java.io.File
import java.lang.ref.WeakReference
import app.clicks.ButtonClickListener
import app.list.M2GoBaseFragment
import fragments.FragmentFactory
import app.meter3.ConsumerAdapter
import app.ui3.BaseFragment
import app.ui3.Navigator
import app.prefs.applySchedulers

open class TorteToFragment : M2GoBaseFragment() {
    /**
     * Icon resource of the loaded entry; it stays null when supplierId is unset or no stored entry
     * matches it.
     */
    var iconResId: Int? = null
    var imageView: ImageView? = null
    var isLoaded = false
    var supplierId: Int? = null
    /**
     * Created once in onViewCreated and read with !! by showEditDialog, so calling the dialog
     * before the view exists throws.
     */
    var imagePicker: ImagePickerView? = null

    companion object {
        @JvmField
        var store: FragmentFactory? = null

        @JvmField
        var userLogin: Int? = null

        /**
         * The host is held weakly, so the shared factory's host check does not keep an old
         * activity reachable; a different host makes getNavigator build a new factory.
         */
        private var storeHost: WeakReference<Any>? = null
    }

    /**
     * Image ids of the loaded entry; it becomes an empty list when the entry has none.
     */
    var imageIds: List<String> = emptyList()

    /**
     * The factory lives in the companion object, so the first call creates it and later
     * instances reuse it while the activity host stays the same; a new host gets a new factory.
     * That first call needs activityHost to be set, or the !! throws.
     */
    final override fun getNavigator(): Navigator {
        val host = BaseFragment.activityHost
        if (store == null || (host != null && storeHost?.get() !== host)) {
            store = FragmentFactory(host!!, 8)
            storeHost = WeakReference(host)
        }
        return store!!
    }

    /**
     * Each access looks the view up again, and the !! throws if the layout lacks this id.
     */
    val descriptionInput: FormInputView
        get() = findInputView(
            R.id.m2go_supplier_area_005_1_input_description,
        )!! as FormInputView

    val titleInput: FormInputView
        get() = findInputView(R.id.m2go_supplier_area_005_1_input_title)!! as FormInputView

    val urlInput: FormInputView
        get() = findInputView(R.id.m2go_supplier_area_005_1_input_url)!! as FormInputView

    fun showEditDialog() {
        activity
        // The dialog is assigned first because the following calls cast it to AlertDialogFragment.
        // Its content is the picker built in onViewCreated, so the selection made there is what
        // the dialog shows.
        DialogBuilder(22, false).apply {
            dialog = AlertDialogFragment()
            setTitle(this@TorteToFragment.title)
            (dialog as AlertDialogFragment).cancelable = true
            (dialog as AlertDialogFragment).customViewFactory = this@TorteToFragment.imagePicker!!
            addButton(
                0,
                R.string._cancel,
                ButtonClickListener(5),
                true,
            )
            // The OK button at index 1 gets this fragment through IconClickListener; the cancel
            // button at index 0 does not.
            addButton(
                1,
                R.string._ok,
                IconClickListener(this@TorteToFragment, 0),
                true,
            )
            (dialog as AlertDialogFragment?)?.show(
                requireActivity().supportFragmentManager,
                requireActivity().javaClass.name,
            )
        }
    }

    final override fun onDestroy() {
        // Cleanup runs only while an activity host is set, because the file path is built from
        // that host's filesDir and the store's fileName.
        BaseFragment.activityHost?.also { context ->
            val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
            // Drop the cached supplier image and tell listeners it is gone
            val file = File("${context.filesDir.absolutePath}/${repository.fileName}")
            // processing emits false only when the file existed at this point.
            if (file.exists()) {
                file.delete()
                repository.processing.onNext(false)
            }
        }
        super.onDestroy()
    }

    final override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Captured from the matched entry so the picker below can preselect that icon.
        var currentIcon: Int? = null

        // Default state with no icon: the add label is shown and the delete label is hidden. This
        // is flipped below when the entry has an icon.
        this.view?.findViewById<TextView>(R.id.icon_delete)?.visibility = View.GONE
        this.view?.findViewById<TextView>(R.id.icon_add)?.visibility = View.VISIBLE

        this.view?.also {
            // If the layout has no R.id.image, imageView stays null and the entry's images are not
            // loaded later.
            val image = it.findViewById<ImageView>(R.id.image) ?: return@also
            imageView = image
            image.setOnClickListener(ClickHandler(26, this, image))
        }

        // This reads only the subject's current value, so if the store has not loaded its items
        // yet, no input is filled.
        supplierId?.let { id ->
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
                .itemsSubject.value
                ?.data
                ?.find { it.id == id }
                ?.let {
                    iconResId = it.icon
                    imageIds = it.imageIds ?: emptyList()

                    titleInput.value = it.title
                    // Description is overwritten only when the entry has one; title and URL are
                    // always assigned.
                    it.description?.let { descriptionInput.value = it }
                    urlInput.value = it.openUrl

                    it.icon?.let { icon ->
                        this.view
                            ?.findViewById<ImageView>(R.id.icon_view)
                            ?.setImageResource(icon)
                        this.view
                            ?.findViewById<TextView>(R.id.icon_delete)
                            ?.visibility = View.VISIBLE
                        this.view
                            ?.findViewById<TextView>(R.id.icon_add)
                            ?.visibility = View.GONE
                    }
                    currentIcon = it.icon
                    // Images animate only when the entry has imageIds and the image view was
                    // found. The disposable is tracked with the fragment's others.
                    if (it.imageIds != null && imageView != null) {
                        val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
                        ImageIdsLoader(it.imageIds!!, repository.imageEndpoint)
                            .animateImage(imageView!!)
                            ?.applySchedulers()
                            ?.subscribe()
                            ?.let { d -> getDisposables().add(d) }
                    }
                }
        }

        // An existing picker is kept, so a recreated view does not reset its selection from
        // currentIcon.
        if (imagePicker == null) {
            imagePicker =
                ImagePickerView().also {
                    it.setItems(
                        SupplierImage.entries
                            .map { image ->
                                ImagePickerItem(
                                    image.id,
                                    image.res,
                                    currentIcon != null && image.res == currentIcon,
                                )
                            }.toCollection(ArrayList())
                    )
                }
        }

        // The store's processing events are delivered to a TorteToCallback for this fragment for
        // as long as the disposable is held.
        val disposable = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
            .processing
            .applySchedulers()
            .subscribe(ConsumerAdapter(24, TorteToCallback(this, 5)))
        disposable?.let { getDisposables().add(it) }
    }
}
