package app.consumption3

import app.list.BaseListFragment
import app.ui3.ActivityHolder
import app.ui3.Navigator
import fragments.FragmentFactory

abstract class SharedStateHolder: BaseListFragment() {
    final override val navigator: Navigator
        get() {
            // The activity host must already be set; the !! throws otherwise.
            val ctx = ActivityHolder.activityHost!!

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
