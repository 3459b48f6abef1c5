/*
 * Click handling for the entry edit screen, chosen by kind and applied only when the builder's
 * fragment is a UserDisplayCodeEditFragment. Kind 0 first validates the title, description and URL
 * inputs. If all are valid, it copies them and the chosen icon into the matching stored item and
 * runs the save chain, reporting through ActionCallback kinds 0 and 1. Otherwise it shows one
 * error dialog. Any other kind opens the fragment's picker dialog.
 */
package app.login

import app.login.ResultMapper as FunctionAdapter
import app.meter3.ConsumerAdapter
import app.prefs.UiUtils
import app.ui3.ScreenBuilder
import android.view.View
import ui.form.FormInputView
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import app.chart.ChartDispatchLambda

class TorteToClickListener(
    val fragment: ScreenBuilder,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.kind) {
            0 -> {
                (fragment.getFragment() as? UserDisplayCodeEditFragment)?.let { editFragment ->
                    val navigationService = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
                    if ((editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_title)!! as FormInputView).isValid &&
                        (editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_description)!! as FormInputView).isValid &&
                        (editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_url)!! as FormInputView).isValid
                    ) {
                        editFragment.showProgress(R.string.m2go_supplier_area_005_saving_title, R.string.m2go_supplier_area_005_saving_text)
                        // If the processing flag is false or has no value yet, the current image
                        // ids pass straight on, e.g. null gives Single.just(imageIds). While an
                        // image is processing, it is loaded from file first and the chain waits
                        // for that load. The cast to Any lets both branches share one type.
                        val single: Single<Any> = if (!(navigationService.processing.value ?: false)) {
                            Single.just(editFragment.imageIds)
                        } else {
                            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().loadFromFile(BaseFragment.activityHost).cast(Any::class.java)
                        }
                        // The entry is found by the "id" argument. If no entry matches, nothing is
                        // subscribed here and the progress is dismissed again.
                        val item = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value?.data?.firstOrNull {
                            // With no arguments bundle this compares against null and never
                            // matches. A bundle without "id" yields 0, which matches an item with
                            // id 0.
                            it.id == editFragment.arguments?.getInt("id")
                        }
                        if (item != null) {
                            item.title = (editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_title)!! as FormInputView).value
                            item.description = (editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_description)!! as FormInputView).value
                            item.openUrl = (editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_url)!! as FormInputView).value
                            val selectedItem = editFragment.contentProvider?.selectedItem
                            // An icon selected in the picker wins. Without a selection, the icon
                            // read from the item when the screen was built is kept, and it may be
                            // null.
                            item.icon = if (selectedItem != null) selectedItem.res else editFragment.iconResId
                            val disposable = UiUtils.applySchedulers(
                                single.flatMap(FunctionAdapter(1, ChartDispatchLambda(item, 8)) as Function<Any, SingleSource<Any>>)
                            ).subscribe(
                                ConsumerAdapter(8, ActionCallback(editFragment, 0)),
                                ConsumerAdapter(9, ActionCallback(editFragment, 1))
                            )
                            // Kept with the fragment's disposables so the subscription ends with
                            // the fragment.
                            editFragment.getDisposables().add(disposable)
                        } else editFragment.dismissAllProgress()
                        // After a valid submit the method ends here, so the error dialogs below
                        // are never reached.
                        return
                    }
                    // Only one dialog is shown: for the first invalid field, checked in title,
                    // description, URL order. Each dialog passes the InputErrorAction for that
                    // field.
                    if (!(editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_title)!! as FormInputView).isValid) {
                        editFragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_title_error_text,
                            InputErrorAction.TITLE_ERROR
                        )
                    } else if (!(editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_description)!! as FormInputView).isValid) {
                        editFragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_description_error_text,
                            InputErrorAction.DESCRIPTION_ERROR
                        )
                    } else if (!(editFragment.findInputView(R.id.m2go_supplier_area_005_1_input_url)!! as FormInputView).isValid) {
                        editFragment.showInfoDialog(
                            R.string.m2go_supplier_area_005_error_title,
                            R.string.m2go_supplier_area_005_url_error_text,
                            InputErrorAction.URL_ERROR
                        )
                    }
                }
            }
            1 -> {
                (fragment.getFragment() as? UserDisplayCodeEditFragment)?.showDialog()
            }
            else -> {
                (fragment.getFragment() as? UserDisplayCodeEditFragment)?.showDialog()
            }
        }
    }

}
