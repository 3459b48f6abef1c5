package app.jaltanex

import android.os.Bundle
import java.lang.ref.WeakReference
import app.list.M2GoBaseFragment
import fragments.FragmentFactory
import app.ui3.BaseFragment
import app.ui3.Navigator

/**
 * The helper sits in the companion, so it is built from whichever activity is host on first access
 * and reused afterwards until the host changes, when it is built again.
 */
open class JaltaNexBaseFragment : M2GoBaseFragment() {

  // One navigator is created lazily and shared by all via cash wallet screens
  override fun getNavigator(): Navigator {
      val activity = BaseFragment.activityHost!!
      if (sharedHelper == null || helperHost?.get() !== activity) {
        sharedHelper = FragmentFactory(activity, 1)
        helperHost = WeakReference<Any>(activity)
      }
      return sharedHelper!!
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this, the menu callbacks in the subclasses are never invoked.
    setHasOptionsMenu(true)
  }

  companion object {
    private var sharedHelper: FragmentFactory? = null
    private var helperHost: WeakReference<Any>? = null
  }
}
