package app.analytics

/**
 * The analytics ids of a flow: devId for its events, faScreen and faCategory for its screen views.
 */
data class FlowTag(val devId: String, val faScreen: String? = null, val faCategory: String? = null) {
    val debugId: String get() = devId

    val category: String? get() = faCategory
}

/** A flow's ids, under the name the screen map (MultiTaskLambda) uses. */
typealias AnalyticsTag = FlowTag
