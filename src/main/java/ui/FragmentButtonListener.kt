package ui

import android.view.View
import app.userdata.ConnectedUsersFragment

/**
 * The cancel button of the remove dialog of the connected users: the swiped row is shown again.
 */
class FragmentButtonListener(private val fragment: ConnectedUsersFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.adapter?.notifyDataSetChanged()
    }
}
