package tutorial

/** One tutorial page. */
typealias TutorialItem = InfoFragment
