package app.analytics

/**
 * The analytics ids of a flow: devId for its events, faScreen for its screen views.
 */
data class FlowTag(val devId: String, val faScreen: String? = null)
