/*
 * Restores the previous home-screen card order on click. The backup that
 * HomeScreenCardManager.saveCardOrder keeps under "home_screen_original_cards" is copied back to
 * "home_screen_cards". applyCardStates then runs on AppHelper's default store, and the fragment
 * notifies its host activity.
 */
package grid

import android.view.View
import app.core.BaseApplication
import app.prefs.PreferenceStore
import app.util.AppHelper

class CardClickListener(private val card: HomeScreenBaseFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppHelper.getDefaultStore().let {
            val preferenceStringValue = BaseApplication.getAppComponent().let {
                PreferenceStore.getString2("home_screen_original_cards", "")
            }

            // With no backup, the current value stays as it is, but card states are still
            // reapplied and the host is still notified.
            if (preferenceStringValue != null) {
                BaseApplication.getAppComponent().let {
                    PreferenceStore.putString2("home_screen_cards", preferenceStringValue)
                }
            }

            it.applyCardStates()
            card.notifyHostActivity()

        }
    }
}
