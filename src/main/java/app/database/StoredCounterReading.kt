package app.database

/**
 * The primary reading and counter id are required. The secondary pair, the image and the report
 * method are optional.
 */
data class StoredCounterReading(
    val id: String,
    val timestamp: Long,
    val readingPrimary: Double,
    val readingSecondary: Double?,
    val counterIdPrimary: String,
    val counterIdSecondary: String?,
    val meterId: String,
    val customerNumber: String,
    val imageName: String?,
    val image64: String?,
    val reportMethod: String?
)
