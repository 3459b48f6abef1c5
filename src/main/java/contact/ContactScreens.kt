package contact

import app.list.M2GoBaseFragment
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
