package meter

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

/** The meter reading list; the builder adds its layouts and MultiTaskLambda mode 4 binds the list. */
class M2GoMeterReadingListFragment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 3)
}
