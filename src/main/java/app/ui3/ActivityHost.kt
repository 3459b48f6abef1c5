package app.ui3

import app.core.MainActivityBase

/** The activity that hosts the screens (BaseFragment.mainActivity). */
val activityHost: MainActivityBase?
    get() = BaseFragment.mainActivity
