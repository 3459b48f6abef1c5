package userdata

import android.view.View

import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.ui3.ScreenBuilder

/**
 * Opens the user data section behind one card of the user data screen. The card numbers follow
 * the card order: 0 personal data, 1 phone, 2 address, 3 bank data, any other value consents.
 */
class UserDataCardAction(
    private val builder: ScreenBuilder,
    private val card: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val target = when (card) {
            0 -> FragmentId.FRAGMENT_M2GO_USER_DATA_PERSONAL
            1 -> FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT
            2 -> FragmentId.FRAGMENT_M2GO_USER_DATA_ADDRESS
            3 -> FragmentId.FRAGMENT_M2GO_USER_DATA_BANK_DATA
            else -> FragmentId.FRAGMENT_M2GO_USER_DATA_CONSENTS
        }
        // Nothing opens while the built fragment is not a feature screen.
        (builder.fragment as? M2GoBaseFragment)?.navigate(target)
    }
}
