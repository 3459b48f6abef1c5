package app.meter3

import android.os.Bundle
import android.view.View
import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

/**
 * Base of the meter list screens (MeterRemindCard): they navigate through the meter screens'
 * FragmentFactory, kind 3, as MeterDetailFragment does, and bind their views once the view exists.
 */
abstract class Attachment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 3)

    abstract fun bindViews(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
