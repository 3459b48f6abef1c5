package app.meter3

import app.customer2.CustomerRecord
import callback.Callback2
import app.meter2.Meter2

// kind 0 pairs the index with a meter, any other kind with a customer record
class PairLambda(
    private val kind: Int,
    private val selectedIndex: Int?,
) : Callback2<Any?, Any> {

    override fun invoke(value: Any?) = when (kind) {
        // A null value, or one that doesn't match the kind, throws on the cast.
        0 -> Pair(selectedIndex, value as Meter2)
        else -> Pair(selectedIndex, value as CustomerRecord)
    }
}
