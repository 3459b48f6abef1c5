package app.analytics

import app.ui3.FragmentId

/**
 * Contains the mappings of Flow Fragment IDs to DevIds
 */
class FlowTagMap : HashMap<FragmentId, FlowTag>() {
    fun putWithAdditionalIds(
        id: FragmentId,
        tags: FlowTag,
        vararg additionalIds: FragmentId
    ) {
        // The main id and every additional id map to the same tags, replacing any existing
        // entries.
        put(id, tags)
        for (additionalId in additionalIds) {
            put(additionalId, tags)
        }
    }
}
