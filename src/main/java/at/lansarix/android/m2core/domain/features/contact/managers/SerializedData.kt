/*
 * Top-level shape of the remote contact config: header titles plus contact entries.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

class SerializedData(
    val title: String?, val titleOnline: String?, val data: List<SerializedContact>
)
