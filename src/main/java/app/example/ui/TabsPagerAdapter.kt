/*
 * Backs a pager with either a supplied fragment list or ExampleTabsProvider's tabs, choosing by
 * mode and casting the untyped items field on every call. In example mode the tabs are built on
 * the first getItem or getPageTitle.
 */
package app.example.ui

import androidx.fragment.app.Fragment

class TabsPagerAdapter : androidx.fragment.app.FragmentPagerAdapter {
  // 0: lazily built example tabs, 1: the fragment list given to the constructor
  private val mode: Int
  private val items: Any

  constructor(
          fragmentManager: androidx.fragment.app.FragmentManager,
          fragments: List<Fragment>
  ) : super(fragmentManager) {
    mode = 1
    this.items = fragments
  }

  constructor(
          fragmentManager: androidx.fragment.app.FragmentManager
  ) : super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    mode = 0
    items = lazy(ExampleTabsProvider)
  }

  override fun getCount(): Int {
    return when (mode) {
      // Fixed at 2 without forcing the lazy list, so it must match the count that
      // ExampleTabsProvider returns.
      0 -> 2
      else -> (items as List<*>).size
    }
  }

  override fun getItem(position: Int): Fragment {
    return when (mode) {
      0 -> ((items as Lazy<*>).value as List<*>)[position] as Fragment
      else -> (items as List<*>)[position] as Fragment
    }
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return when (mode) {
      0 -> (((items as Lazy<*>).value as List<*>)[position] as app.ui3.FirstTimeSetupFragment).title
      else -> super.getPageTitle(position)
    }
  }
}
