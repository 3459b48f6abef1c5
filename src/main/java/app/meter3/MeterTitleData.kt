/*
 * Pairs a meter id and energy type with its title and description views.
 */
package app.meter3

import android.widget.TextView
import app.meter2.EnergyType

data class MeterTitleData(
    val meterId: String,
    val titleView: TextView,
    val energyType: EnergyType,
    val descView: TextView?,
)
