package app.analytics

import android.os.Parcelable

/**
 * Something that sends analytics events when run: a single event (see [BaseAnalyticsEvent]) or
 * a list of them (see [ItemList]).
 */
interface Attachment : Parcelable {
    fun executeAll()
}

/** An event or list of events, under the names its users give it. */
typealias ItemModel = Attachment

typealias CardAnimator = Attachment

typealias TrackingEvent = Attachment
