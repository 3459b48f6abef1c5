package app.core

import android.view.animation.Animation
import app.ui3.BaseFragment
import grid.HomeScreenBaseFragment
import java.util.Observable

/**
 * The lifecycle hooks that BaseApplication forwards, in module order, to each module that also
 * implements this interface. A hook a module does not override does nothing.
 */
interface ModuleListener {
    fun createFragmentAnimation(fragmentBase: BaseFragment, transit: Int, enter: Boolean, nextAnim: Int): Animation? = null

    fun attachActivity(activity: BaseActivity) {}

    fun onFragmentCreated(fragmentBase: HomeScreenBaseFragment) {}

    fun onMainActivityCreated(mainActivityBase: MainActivityBase) {}

    fun onFragmentUpdate(fragmentBase: HomeScreenBaseFragment, o: Observable, arg: Any?) {}

    fun onMainActivityUpdate(fragmentBase: MainActivityBase, o: Observable, arg: Any?) {}

    fun onFragmentBaseUpdate(fragmentBase: BaseFragment, o: Observable, arg: Any?) {}

    fun onApplicationCreate(app: BaseApplication) {}

    fun onActivityStart(activity: BaseActivity) {}

    fun onFragmentStart(fragmentBase: HomeScreenBaseFragment) {}

    fun onFragmentStop(fragmentBase: HomeScreenBaseFragment) {}

    fun onMainActivityResume(fragmentBase: MainActivityBase) {}
}
