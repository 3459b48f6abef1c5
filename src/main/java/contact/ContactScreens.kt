package contact

import android.view.View
import app.list.M2GoBaseFragment
import app.ui3.ScreenBuilder
import at.lansarix.android.m2core.domain.features.contact.managers.Contact
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory
import feedback.FeedbackFragment

/** The contact screen; the fragment factory adds a card per contact and the tags of its web contacts. */
class ContactFragment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 0)
    val webFragmentTags: MutableSet<String> = mutableSetOf()
}

/** The feedback form opened from a contact's mail entry. */
class ContactFeedbackFragment : FeedbackFragment()

/**
 * A click on one entry of a contact (a phone number, an e-mail address): the contact acts on its
 * entry at [itemIndex] from the screen being built. Modes 0 and 1 are a phone row's card action and
 * its bound listener, 2 and 3 the actions of the mail rows.
 */
class ContactItemClickAction(
    private val contact: Contact,
    private val builder: ScreenBuilder,
    private val itemIndex: Int,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        contact.onClick(builder.getFragment(), itemIndex)
    }
}
