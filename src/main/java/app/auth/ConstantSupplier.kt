/*
 * Type-checks its argument (GeneralState for mode 0, Boolean otherwise), then ignores it and
 * always returns the stored value.
 */
package app.auth

import kotlin.jvm.internal.Lambda

class ConstantSupplier(private val value: Any?, private val mode: Int) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> o as GeneralState
            else -> o as Boolean
        }
        return value
    }
}
