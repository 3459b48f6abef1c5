package app.grid

/** The activity that hosts the home screen and its app tutorial. */
interface HomeScreenHost {
    fun isTutorialEnabled(): Boolean

    fun getTutorialName(): String

    fun startTutorial()
}
