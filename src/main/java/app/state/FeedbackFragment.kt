package app.state

/** The feedback screen (F8) under the name the navigation table and the contact managers use. */
typealias FeedbackFragment = feedback.FeedbackFragment
