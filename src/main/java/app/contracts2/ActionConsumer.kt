/*
 * Adapts a Kotlin function to an RxJava Consumer: each value handed to accept goes straight to
 * action. The kind number is kept but chooses nothing, since every branch, listed or not, makes
 * the same call.
 */
package app.contracts2

import io.reactivex.functions.Consumer

class ActionConsumer<T : Any?>(private val kind: Int, private val action: (T?) -> Unit) : Consumer<T> {

    override fun accept(t: T?) {
        when (kind) {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            23,
            24,
            25,
            26,
            27,
            28 -> action(t)
            else -> action(t)
        }
    }

}
