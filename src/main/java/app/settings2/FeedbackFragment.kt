package app.settings2

/** The feedback screen under the name the feedback result handling uses. */
typealias FeedbackFragment = feedback.FeedbackFragment
