package tutorial

import androidx.fragment.app.Fragment

/**
 * An activity that shows the app tutorial: its pages are [getTutorialPages2], and the tutorial
 * state is kept under [tutorialTag].
 */
interface TutorialHost : DocumentLinkListener {
    val tutorialTag: String

    fun getTutorialPages2(): List<InfoFragment>

    override fun getFragments(): List<Fragment>? = getTutorialPages2()

    fun finishTutorial()

    fun resetTutorial()

    fun cancelTutorial()
}
