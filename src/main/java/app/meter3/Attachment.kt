package app.meter3

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

/**
 * Base of the meter list screens (MeterRemindCard): they navigate through the meter screens'
 * FragmentFactory, kind 3, as MeterDetailFragment does.
 */
abstract class Attachment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 3)
}
