package linktext

/** A section title: the headline text view under the name the screen builders use. */
typealias TitleTextView = at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
