/*
 * Pixel offsets, rotation in degrees and pulse end scales for a TapHint icon.
 */
package com.galrotia.actiontutorials.hints

data class TapHintOptions(
    val xOffset: Int = 0,
    val yOffset: Int = 0,
    val rotation: Int = 0,
    val scaleX: Float = 0.9f,
    val scaleY: Float = 0.9f
) {
}
