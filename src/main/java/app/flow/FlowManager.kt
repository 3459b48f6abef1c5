package app.flow

import app.analytics.AnalyticsBase
import app.analytics.TrackingHost
import app.util.AppHelper

/** The app's analytics, under the name the flow code uses. */
typealias FlowManager = AnalyticsBase

val flowManager: FlowManager get() = FlowManager.getInstance()

fun buildFeatureOpenEvent(host: TrackingHost) = AppHelper.buildFeatureOpenEvent(host)
