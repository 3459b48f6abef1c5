/*
 * Links an energy type to internal and external medium names, unit, tag, and visibility flags.
 */
package app.meter2

data class MediumMapping(
    val energyType: EnergyType,
    val nameInternal: String?,
    val nameExternal: String?,
    val unit: String?,
    val energyTypeTag: String?,
    val energyTypeName: String?,
    val hidden: Boolean?,
    val locked: Boolean?
)
