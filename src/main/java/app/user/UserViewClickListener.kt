package app.user

import android.view.View
import androidx.fragment.app.FragmentManager
import app.home.HomeFragment
import at.lansarix.android.m2go.uicomponents.user.UserView

/**
 * Clicks in the user view of the home screen: 0 is the login text, 1 the share icon, which opens
 * the profile picture options like a click on the picture.
 */
class UserViewClickListener(private val userView: UserView, private val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> (runCatching { FragmentManager.findFragment<HomeFragment>(userView) }.getOrNull())?.startLogin()
            else -> userView.findViewById<View>(de.daldetra.android.meinsws.master.R.id.profile_image)?.performClick()
        }
    }
}
