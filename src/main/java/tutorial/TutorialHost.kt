package tutorial

/**
 * An activity that shows the app tutorial: its pages are [getTutorialPages2], and the tutorial
 * state is kept under [tutorialTag].
 */
interface TutorialHost : DocumentLinkListener {
    val tutorialTag: String

    fun getTutorialPages2(): List<InfoFragment>

    override fun items(): List<*>? = getTutorialPages2()

    fun finishTutorial()

    /** Closing the tutorial marks it as seen. */
    override fun onTutorialClosed() = finishTutorial()

    fun resetTutorial()

    fun cancelTutorial()
}
