package app.ui3

import grid.HomeScreenBaseFragment

/**
 * The activity's view of its screens: the screen shown now, and the home screen telling it that
 * its cards changed.
 */
interface DataStore
{
    fun currentFragment(): BaseFragment?

    fun onCardsChanged(fragment: HomeScreenBaseFragment)
}
