/*
 * Collects the main activity's drawer and image-result callbacks, with kind choosing how a result
 * is read. An activity result becomes an InputStream, which is passed to a handler picked by the
 * activity's imageHandlerId. The handler's Single runs through applySchedulers, and its errors are
 * only logged. Drawer clicks reach onDrawerItemSelected through the activity's itemHandlers map,
 * and the navigation icon acts as back. Touching a disabled item shows the blocking message of
 * that item or its first sub item as a toast.
 */
package app.core

import android.annotation.SuppressLint
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.OnTouchListener
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import io.reactivex.Single
import app.analytics.LogCategory
import app.log.Logger2
import app.prefs.applySchedulers
import app.prefs.showToast

class MainActivityCallbacks(

    private val activity: MainActivityBase,

    private val kind: Int
) : Drawer.OnDrawerItemClickListener,
    ActivityResultCallback<Any?>,
    OnTouchListener<IItem<*, *>>,
    Drawer.OnDrawerNavigationListener
{
    @SuppressLint("CheckResult")
    override
    fun onActivityResult(resultObject: Any?)
    {
        // kind 1 delivers a picked content uri, any other kind the success flag of a taken picture
        val pickedUri = if (kind == 1) resultObject as Uri? else null
        // Kind 1 always counts as success, even with a null uri; that uri then throws at the !!
        // below, and the catch logs it.
        val isSuccess = if (kind != 1) resultObject as Boolean else true

        if (!isSuccess) {
            Logger2.error(null, "Picture taking was NOT success", "MainActivityBase", null)

            return
        }

        try {
            val inputStream =
                if (kind != 1) {
                    // activity.imageUri must already be set when a picture result arrives.
                    activity.contentResolver.openInputStream(activity.imageUri!!)
                } else {
                    activity.contentResolver.openInputStream(pickedUri!!)
                }

            // A null stream skips the handlers without logging.
            inputStream?.let { stream ->
                val impl = activity as MainActivityImpl
                (when (impl.imageHandlerId) {
                    "user_manager_image_handler" -> {
                        val userManager = (BaseApplication.instance!! as ApplicationImpl).getCustomerSessionManager()
                        // Both user-manager ids behave the same: kind 1 calls handleImage, and
                        // other kinds call handleImageUpload.
                        if (kind == 1) {
                            userManager.handleImage(impl, stream, impl.imageHandlerId)
                        } else {
                            userManager.handleImageUpload(impl, stream, impl.imageHandlerId)
                        }
                    }
                    "user_display_code_manager_image_handler" -> {
                        val userManager = (BaseApplication.instance!! as ApplicationImpl).getCustomerSessionManager()
                        if (kind == 1) {
                            userManager.handleImage(impl, stream, impl.imageHandlerId)
                        } else {
                            userManager.handleImageUpload(impl, stream, impl.imageHandlerId)
                        }
                    }
                    "suppier_area_manager_image_handler" -> {
                        (BaseApplication.instance!! as ApplicationImpl).getImageItemStore().importStream(impl, stream)
                    }
                    else -> {
                        // Only this branch closes the stream here; the other branches hand it to
                        // their handler. Single.just(false) keeps the subscribe chain the same for
                        // every branch.
                        stream.close()
                        Single.just(false)
                    }
                }).applySchedulers().subscribe({ _ -> }, { e ->
                    Logger2.error(e, e.message ?: "", "MainActivityBase", LogCategory.M2LogCategoryGeneral)
                })
            }
        }
        catch (e: Throwable)
        {
            // Catches failures to open the stream and anything thrown while building the Single;
            // errors emitted later go to the subscribe error callback instead.
            Logger2.error(e, e.message ?: "", "MainActivityBase", LogCategory.M2LogCategoryGeneral)
        }
    }

    // Returns false in every case; exceptions from the lookup or from onDrawerItemSelected are
    // printed, not rethrown.
    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>?): Boolean {
        if (drawerItem != null) {
            try {
                (activity).itemHandlers[drawerItem.getIdentifier()]?.let {
                    try {
                        (it.store as MainActivityBase?)?.onDrawerItemSelected(drawerItem.getIdentifier())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    // Always reports the click as handled after calling onBackPressed.
    override fun onNavigationClickListener(clickedView: View?) = (activity.onBackPressed().let { true })

    override fun onTouch(view: View, event: MotionEvent, fastAdapter: IAdapter<IItem<*, *>>, item: IItem<*, *>?, position: Int): Boolean {
        val drawerItem = item as IDrawerItem<*, *>?
        var consumed = false
        // Only ACTION_DOWN on a disabled item is consumed; other events and enabled items return
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawerItem != null && !drawerItem.isEnabled()) {
            // an item without sub items is checked itself
            val subItemToCheck =
                if (drawerItem.subItems != null) {
                    // An empty sub item list gives null, so no message is looked up, but the touch
                    // is still consumed.
                    if (drawerItem.subItems.size > 0) drawerItem.subItems.get(0) as IDrawerItem<*, *> else null
                } else {
                    drawerItem
                }
            val errorTextToShow =
                if (subItemToCheck != null) {
                    val idOfItemToCheck = subItemToCheck.getIdentifier()
                    val updaterOfItemToCheck = (activity).itemHandlers[idOfItemToCheck]
                    // The blocking message is requested only when a handler with a store exists; a
                    // failing lookup counts as no message.
                    if (updaterOfItemToCheck != null && updaterOfItemToCheck.store != null) {
                        try {
                            BaseApplication.appHolder.getAppInstance().createFeatureRegistry().getBlockingMessage(updaterOfItemToCheck.id, updaterOfItemToCheck.typeId, null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }

            if (!errorTextToShow.isNullOrEmpty()) {
                showToast(activity, errorTextToShow)
            }
            consumed = true
        }
        return consumed
    }
}
