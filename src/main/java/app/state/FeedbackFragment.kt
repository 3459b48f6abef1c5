package app.state

/** The contact feedback form under the name the mail contacts use. */
typealias FeedbackFragment = contact.ContactFeedbackFragment
