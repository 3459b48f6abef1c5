/*
 * Pairs a reading type tag with its display name.
 */
package app.meter2

data class ReadingType2(
    val tag: String,
    val name: String
)
