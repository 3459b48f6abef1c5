/*
 * Holds the callbacks that ActionClickListener plugs into its save pipelines, chosen by mode. Mode
 * 0 turns a list of image ids into a new TorteToItem write, 1 and 3 handle success, and 2 and 4
 * handle failure. Any other mode refreshes the fragment's image view from a file. Modes other than
 * 0 return Unit because the function type needs a result.
 */
package app.supplier

import android.net.Uri
import at.lansarix.android.app.ApplicationImpl
import common.ActivityHolder
import app.list.ItemUpdateCompletable
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2
import app.log.Logger2
import app.torteto.TorteToItem
import java.io.File

class ActionLambda(
    val fragment: TorteToFragment,
    val mode: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (mode) {
            // This mode runs through RxMapper in the create flatMap, where obj is the upstream
            // list, either empty or from loadFromFile. The unchecked cast does not check element
            // types.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val imageIds = obj as List<String>
                val repository = (x_2.p() as ApplicationImpl).getImageItemStore()
                // The new item reads the same inputs the click handler validated, and with no icon
                // selected the icon is null.
                val item = TorteToItem(
                    0,
                    fragment.titleInput.value,
                    fragment.descriptionInput.value,
                    fragment.isLoaded,
                    fragment.urlInput.value,
                    fragment.imagePicker?.selectedItem?.res,
                    null,
                    imageIds,
                    0
                )
                // flatMap emits true once the write completes, or passes on the write's error.
                val completable = Completable.create(ItemUpdateCompletable(repository, item, 0))
                return completable.andThen(Single.just(true))
            }
            1 -> {
                fragment.dismissAllProgress()
                ActivityHolder.activity?.onBackPressed()
                return Unit
            }
            2 -> {
                val throwable = obj as Throwable
                fragment.dismissAllProgress()
                // A null message is logged as an empty string.
                Logger2.instance.error(
                    throwable,
                    throwable.message ?: "",
                    "TorteToEdit",
                    null
                )
                return Unit
            }
            3 -> {
                fragment.dismissAllProgress()
                ActivityHolder.activity?.onBackPressed()
                return Unit
            }
            4 -> {
                val throwable = obj as Throwable
                fragment.dismissAllProgress()
                Logger2.instance.error(
                    throwable,
                    throwable.message ?: "",
                    "TorteToEdit",
                    null
                )
                return Unit
            }
            else -> {
                // Only a true result updates the image. The path is the store's fileName under the
                // activity's files directory, and a missing file clears the image by passing null.
                val result = obj as Boolean
                if (result) {
                    // Nothing happens without a current activity or image view.
                    ActivityHolder.activity?.let { context ->
                        fragment.imageView?.let { imageView ->
                            val file =
                                File(context.filesDir.absolutePath
                                        + "/" +
                                        (x_2.p() as ApplicationImpl).getImageItemStore()
                                            .fileName
                                )
                            imageView.setImageURI(if (file.exists()) Uri.fromFile(file) else null)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
