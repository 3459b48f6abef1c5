package app.consumption3

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

abstract class SharedStateHolder: M2GoBaseFragment() {
    final override fun getNavigator(): Navigator {
            // The activity host must already be set; the !! throws otherwise.
            val ctx = BaseFragment.activityHost!!

            // Built once per activity host and reused by every subclass.
            if (sharedState == null || sharedHost !== ctx) {
                sharedState = FragmentFactory(ctx, 2)
                sharedHost = ctx
            }

            return sharedState!!
        }

    companion object {
        // Created on first use and shared by all subclasses
        @JvmField
        var sharedState: FragmentFactory? = null

        private var sharedHost: Any? = null
    }
}
