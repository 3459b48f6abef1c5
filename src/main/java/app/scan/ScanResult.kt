/*
 * Holds one recognized reading, its obis code and an optional image.
 */
package app.scan

import android.graphics.Bitmap

data class ScanResult(
    val scanResult: String,
    val obis: String?,
    val imagePath: String? = null,
    val bitmap: Bitmap? = null
)
