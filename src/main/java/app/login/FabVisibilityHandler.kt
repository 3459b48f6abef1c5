package app.login

import android.view.View
import app.core.BaseApplication
import app.firebase.FirebaseData
import at.lansarix.android.app.ApplicationImpl
import app.customer.CustomerSessionManager
import com.leinardi.android.speeddial.SpeedDialView
import de.daldetra.android.meinsws.master.R

/**
 * Index 0 maps the list data to the user manager's loading flags,
 * any other index shows or hides the FAB menu for an emitted flag
 */
class FabVisibilityHandler(
    private val fragment: CardListFragment,
    private val index: Int,
) : (Any) -> Any {
    /**
     * Index 0 expects FirebaseData and index 1 or above a Boolean; a wrong type throws
     * ClassCastException.
     */
    override fun invoke(data: Any): Any {
        return when (index) {
            0 -> {
                val firebaseData = data as FirebaseData<*>
                val userManager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager() as CustomerSessionManager
                // Each loading flag of the user manager becomes a pair of this data and that flag.
                userManager.loadingSubject.map(ResultMapper(3, BooleanToStatusMapper(firebaseData, 0)))
            }
            else -> {
                val visible = data as Boolean
                // The view is null before creation or after destruction, and then nothing changes.
                val fabMenu = fragment.view?.findViewById<SpeedDialView>(R.id.fab_menu)
                if (fabMenu != null) {
                    fabMenu.visibility = if (!visible) View.GONE else View.VISIBLE
                }
                Unit
            }
        }
    }
}
