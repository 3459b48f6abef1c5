/*
 * Returns the fixed value for any input after casting it to Boolean when kindEqualderValue is 0,
 * otherwise to GeneralState.
 */
package app.meter4

import app.auth.GeneralState

class ConstantValueFunction(val value: GeneralState, val kindEqualderValue: Int): (Any?) -> GeneralState {
    override fun invoke(p1: Any?): GeneralState {
        return if(kindEqualderValue == 0) {
            (p1 as Boolean)
            value
        }
        else {
            (p1 as GeneralState)
            value
        }
    }
}
