package app.analytics

/**
 * An analytics event: it is sent by [log], and only when [isValid].
 */
abstract class BaseAnalyticsEvent : Attachment {
    abstract fun isValid(): Boolean

    abstract fun log()

    override fun executeAll() {
        if (isValid()) log()
    }
}
