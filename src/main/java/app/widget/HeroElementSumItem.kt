package app.widget

/**
 * A class representing a number stepper
 */
data class HeroElementSumItem(val view : NumberStepperView?) : HeroElementItem()
