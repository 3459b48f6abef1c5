/*
 * Handles clicks on the supplier edit screen by driving a TorteToFragment. The save branch
 * validates the inputs, shows progress and runs an Rx pipeline that gets image ids, then creates
 * or updates a TorteToItem in the image item store. The delete branch works from the fragment's
 * supplierId. Results go to FunctionConsumer-wrapped ActionLambda or ErrorLambda instances, which
 * dismiss progress, go back or log. Every subscription is added to the fragment's disposables.
 */
package app.supplier

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import app.chart.ChartDispatchLambda
import common.ActivityHolder
import app.list.BaseRepository as ItemRepository
import app.core.MainActivityBase
import de.daldetra.android.meinsws.master.R
import app.supplier.FunctionConsumer as CallbackConsumer
import app.postbox.M2GoEditFragmentFactory
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.jvm.internal.x_2
import app.postbox2.RxMapper
import app.prefs.UiUtils as RxSchedulers
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import app.torteto.TorteToItem

// mode 0 saves the entry, 1 deletes it, any other mode opens the edit dialog
@Suppress("UNCHECKED_CAST")
class ActionClickListener(
    val host: M2GoEditFragmentFactory,
    val mode: Int
) : View.OnClickListener {

    /**
     * Each branch reads host.fragment at click time, so the listener acts on whatever fragment the
     * host holds when clicked.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                var fragment = host.fragment
                // Clicks are ignored unless the host's fragment is a TorteToFragment.
                fragment = fragment as? TorteToFragment ?: return
                // The store is fetched once here and cast to ItemRepository in both the create and
                // the edit path.
                val repository = (x_2.p() as ApplicationImpl).getImageItemStore()

                // The icon check applies only to a loaded fragment. With isLoaded false the save
                // goes ahead with no picked icon, and with isLoaded true a selection in
                // imagePicker is required.
                if (fragment.titleInput.isValid
                    && fragment.descriptionInput.isValid
                    && fragment.urlInput.isValid
                    && (!fragment.isLoaded || fragment.imagePicker?.selectedItem != null)
                ) {
                    // Progress is shown before any async work. Every success and error callback of
                    // both save paths calls dismissAllProgress, and the missing-item case below
                    // dismisses it directly.
                    fragment.showProgress(
                        R.string.m2go_supplier_area_005_saving_title,
                        R.string.m2go_supplier_area_005_saving_text
                    )
                    // A null supplierId creates a new entry, and any other id edits the stored
                    // entry with that id.
                    val id = fragment.supplierId
                    if (id == null) {
                        // While processing is not true the new item gets an empty image id list,
                        // otherwise the ids come from loadFromFile. The list goes to ActionLambda
                        // mode 0, which builds the item and returns a Single of true, so flatMap
                        // chains the write after the load.
                        val itemRepository = repository as ItemRepository<*>
                        (if (itemRepository.processing.value != true) {
                            Single.just(emptyList<Any?>())
                        } else {
                            itemRepository.loadFromFile(ActivityHolder.activity as? MainActivityBase)
                        })
                            .flatMap(RxMapper(26, ActionLambda(fragment, 0)) as Function<Any, SingleSource<Any>>)
                            .let { RxSchedulers.applySchedulers(it) }
                            .subscribe(
                                CallbackConsumer(27, ActionLambda(fragment, 1)),
                                CallbackConsumer(28, ActionLambda(fragment, 2))
                            )
                            .also { fragment.getDisposables().add(it) }
                    } else {
                        // This is the same choice as in the create path, but when not processing
                        // the fragment's own imageIds become the upstream value.
                        val source = if ((repository as ItemRepository<*>).processing.value != true) {
                            Single.just(fragment.imageIds)
                        } else {
                            ((x_2.p() as ApplicationImpl).getImageItemStore() as ItemRepository<*>)
                                .loadFromFile(ActivityHolder.activity as? MainActivityBase)
                        }
                        // If no item with this id is in itemsData, no save is started and the
                        // progress is dismissed again.
                        val item = (x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value?.data
                            ?.find { (it as TorteToItem).id == id } as TorteToItem?
                        if (item != null) {
                            // The found item's fields are overwritten from the inputs before the
                            // pipeline is subscribed.
                            item.title = fragment.titleInput.value
                            item.description = fragment.descriptionInput.value
                            item.openUrl = fragment.urlInput.value
                            // A newly picked icon wins, and with none picked the fragment's
                            // iconResId is kept. After IconClickListener's remove action both are
                            // null, so the icon is saved as null.
                            item.icon = fragment.imagePicker?.selectedItem?.res ?: fragment.iconResId
                            // Success and failure go to ActionLambda modes 3 and 4, which dismiss
                            // progress and then go back or log.
                            source.flatMap(RxMapper(27, ChartDispatchLambda(item, 8)) as Function<Any, SingleSource<Any>>)
                                .let { RxSchedulers.applySchedulers(it) }
                                .subscribe(
                                    CallbackConsumer(29, ActionLambda(fragment, 3)),
                                    CallbackConsumer(0, ActionLambda(fragment, 4))
                                )
                                .also { fragment.getDisposables().add(it) }
                        } else fragment.dismissAllProgress()
                    }
                } else {
                    // Only the first failing check shows a dialog, in the order title,
                    // description, URL, icon. For example, with title and URL both invalid only
                    // the title error appears. Together the branches cover every way the condition
                    // above can fail, so exactly one dialog is shown.
                    when {
                        !fragment.titleInput.isValid -> fragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_title_error_text,
                            EmptyAction.TITLE_ERROR
                        )

                        !fragment.descriptionInput.isValid -> fragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_description_error_text,
                            EmptyAction.DESCRIPTION_ERROR
                        )

                        !fragment.urlInput.isValid -> fragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_url_error_text,
                            EmptyAction.URL_ERROR
                        )

                        fragment.isLoaded && fragment.imagePicker?.selectedItem == null -> fragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_icon_error_text,
                            EmptyAction.ICON_ERROR
                        )
                    }
                }
            }

            1 -> {
                var fragment = host.fragment
                fragment = fragment as? TorteToFragment ?: return
                val id = fragment.supplierId
                // Without a supplierId the click does nothing, and no progress is shown on this
                // path.
                if (id != null) {
                    val repository = (x_2.p() as ApplicationImpl).getImageItemStore() as ItemRepository<*>
                    // The Completable is built from the repository and the id.
                    val completable = Completable.create(
                        com.google.android.material.sidesheet.b(repository, id)
                    )
                    // andThen(Single.just(true)) turns completion into one value so the success
                    // consumer can run ErrorLambda.BACK_PRESS, while an error reaches LOG_ERROR.
                    val single = completable.andThen(Single.just(true))
                    RxSchedulers.applySchedulers(single)
                        .subscribe(
                            CallbackConsumer(25, ErrorLambda.BACK_PRESS),
                            CallbackConsumer(26, ErrorLambda.LOG_ERROR)
                        )
                        .also { fragment.getDisposables().add(it) }
                }
            }

            2 -> {
                var fragment = host.fragment
                fragment = fragment as? TorteToFragment ?: return
                fragment.showEditDialog()
            }

            else -> {
                var fragment = host.fragment
                fragment = fragment as? TorteToFragment ?: return
                fragment.showEditDialog()
            }
        }
    }
}
