/*
 * Text with a colour resource; the defaults use the primary colour, text-only the secondary.
 */
package app.selection

import de.daldetra.android.meinsws.master.R

class StationLabel(
    val text: String,
    val color: Int
) {
    constructor(): this("Mesh-Station", R.color.m2ui_text_primary)
    constructor(text: String): this(text, R.color.m2ui_text_secondary)
}
