package app.user

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.chart.ChartDispatchLambda
import app.home.HomeFragment
import at.lansarix.android.m2go.uicomponents.user.UserView

/**
 * Clicks in the user view of the home screen: 0 is the login text, 1 the share icon, which opens
 * the user's display code from the home screen (ChartDispatchLambda kind 18).
 */
class UserViewClickListener(private val userView: UserView, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val home = runCatching { FragmentManager.findFragment<HomeFragment>(userView) }.getOrNull() ?: return
        when (index) {
            0 -> home.startLogin()
            else -> ChartDispatchLambda(home, 18)(Bundle())
        }
    }
}
