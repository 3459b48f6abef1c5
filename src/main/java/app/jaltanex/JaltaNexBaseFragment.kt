package app.jaltanex

import android.os.Bundle
import app.list.M2GoBaseFragment
import fragments.FragmentFactory
import app.ui3.BaseFragment
import app.ui3.Navigator

/**
 * The helper sits in the companion, so it is built from whichever activity is host on first access
 * and reused afterwards even if the host changes.
 */
open class JaltaNexBaseFragment : M2GoBaseFragment() {

  // One navigator is created lazily and shared by all via cash wallet screens
  override fun getNavigator(): Navigator {
      val activity = BaseFragment.activityHost!!
      if (sharedHelper == null) {
        sharedHelper = FragmentFactory(activity, 1)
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
  }
}
