package app.callbacks

import app.meter2.EnergyType
import app.meter2.Meter2
import app.meter3.MeterRemindCard
import app.meter4.MeterNaming

/**
 * A function that keeps the values its call site captured; [kind] selects what it does with the
 * value it receives. Kind 13 (the meter card's name dialog): the stored name of [meter] was
 * loaded, and the card's input dialog opens with it.
 */
class CapturingFunction(
    val target: Any?,
    val kind: Int,
    val meter: Any?,
    val energyType: Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        (target as MeterRemindCard).showInputDialog(meter as Meter2, energyType as EnergyType, value as MeterNaming?)
        return Unit
    }
}
