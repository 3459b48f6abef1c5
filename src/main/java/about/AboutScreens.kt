package about

/** The dynamic terms-of-use screen: web content under the name the fragment factory uses. */
typealias M2GoAboutTosFragment = at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
