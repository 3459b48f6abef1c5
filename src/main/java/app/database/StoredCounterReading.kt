/*
 * Immutable stored reading; timestamp, primary value and counter, meter and customer number are
 * required, while the secondary values, image fields and reportMethod may be null.
 */
package app.database

data class StoredCounterReading(
    @JvmField val id: String,
    @JvmField val timestamp: Long,
    @JvmField val readingPrimary: Double,
    @JvmField val readingSecondary: Double?,
    @JvmField val counterIdPrimary: String,
    @JvmField val counterIdSecondary: String?,
    @JvmField val meterId: String,
    @JvmField val customerNumber: String,
    @JvmField val imageName: String?,
    @JvmField val image64: String?,
    @JvmField val reportMethod: String?
)
