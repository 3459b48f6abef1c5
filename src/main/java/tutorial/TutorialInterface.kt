package tutorial

/** The tutorial callbacks under the name AppHelpers uses. */
typealias TutorialInterface = DocumentLinkListener
