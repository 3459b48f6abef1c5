package app.consumption3

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

abstract class SharedStateHolder: M2GoBaseFragment() {
    final override fun getNavigator(): Navigator {
            // The activity host must already be set; the !! throws otherwise.
            val ctx = BaseFragment.activityHost!!

            // Built once and reused by every subclass, even when a later activity host differs.
            if (sharedState == null) {
                sharedState = FragmentFactory(ctx, 2)
            }

            return sharedState!!
        }

    companion object {
        // Created on first use and shared by all subclasses
        @JvmField
        var sharedState: FragmentFactory? = null
    }
}
