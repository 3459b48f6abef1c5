/*
 * Enumerates the supported energy media, each pairing a short id, icon and label resource, a
 * report id and a German long name used for lookup. The report ids are resolved through
 * UiUtils.tos once, when the enum class is first initialized. The companion maps stored strings
 * back to constants by exact match.
 */
package app.meter2

import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R

/**
 * order and unit are var on enum singletons, so any change is seen everywhere the constant is
 * used.
 */
enum class EnergyType(
    val id: String,
    val icon: Int,
    val text: Int,
    val reportId: String,
    val longName: String,
     var order: Int,
    var unit: String? = null
) {
    GAS(
        "G",
        R.drawable.ic_naturalgas_enabled,
        R.string.m2go_energy_type_gas,
        UiUtils.tos(R.string.m2go_firebase_report_gas),
        "Gas",
        1
    ),
    ELECTRIC(
        "E",
        R.drawable.ic_electricity_enabled,
        R.string.m2go_energy_type_electric,
        UiUtils.tos(R.string.m2go_firebase_report_electricity),
        "Elektroenergie",
        2
    ),
    WATER(
        "W",
        R.drawable.ic_water_enabled,
        R.string.m2go_energy_type_water,
        UiUtils.tos(R.string.m2go_firebase_report_water),
        "Wasser",
        3
    ),
    HEAT(
        "V",
        R.drawable.ic_heat_enabled,
        R.string.m2go_energy_type_heat,
        UiUtils.tos(R.string.m2go_firebase_report_heat),
        "Wärme",
        4
    ),
    /**
     * Reuses the water icon.
     */
    WASTE_WATER(
        "A",
        R.drawable.ic_water_enabled, R.string.m2go_energy_type_waste_water,
        UiUtils.tos(R.string.m2go_firebase_report_waste_water),
        "Abwasser",
        5
    )
    ;

    companion object {
        /**
         * Matches exact long names such as "Wasser"; null or unknown text yields null.
         */
        fun fromLongName(typename: String?): EnergyType? {
            return when (typename) {
                WATER.longName -> WATER
                ELECTRIC.longName -> ELECTRIC
                HEAT.longName -> HEAT
                GAS.longName -> GAS
                WASTE_WATER.longName -> WASTE_WATER
                else -> null
            }
        }

        fun fromId(id: String?): EnergyType? {
            return when (id) {
                WATER.id -> WATER
                ELECTRIC.id -> ELECTRIC
                HEAT.id -> HEAT
                GAS.id -> GAS
                WASTE_WATER.id -> WASTE_WATER
                else -> null
            }
        }
    }
}
