/*
 * Click listener that sends each click to the activity's fragment navigator; both kind branches
 * call onNavigationClick, so kind does not change the result.
 */
package app.session

import android.view.View
import app.core.MainActivityBase

class ActivityClickListener(@JvmField val activity: MainActivityBase, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(kind) {
            0 -> activity.fragmentNavigator.onNavigationClick()
            else -> activity.fragmentNavigator.onNavigationClick()
        }
    }
}
