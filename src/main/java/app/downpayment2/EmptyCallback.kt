/*
 * Provides no-op zero-argument callbacks for code that needs a function but has nothing to do.
 */
package app.downpayment2

import kotlin.jvm.internal.Lambda

class EmptyCallback(arity : Int, private val handled: Int) : Lambda<Unit>(arity), () -> Unit
{
    /*
     * Implemented abstract methods
     */

    override fun invoke()
    {
    }

    /*
     * Companion object
     */

    companion object
    {
        // The four instances differ only in handled, which invoke never reads.
        @JvmField
        val INSTANCE_A = EmptyCallback(0, 0)

        @JvmField
        val INSTANCE_B = EmptyCallback(0, 1)

        @JvmField
        val INSTANCE_C = EmptyCallback(0, 2)

        @JvmField
        val INSTANCE_D = EmptyCallback(0, 3)
    }
}
