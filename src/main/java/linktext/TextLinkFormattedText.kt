/*
 * Pairs display text with an optional color, which defaults to null.
 */
package linktext

data class TextLinkFormattedText(
    val text: String,
    val color: Int? = null,
)
