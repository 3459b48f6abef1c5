/*
 * Supplies impl by calling get() on its RandomThreadLocal holder each time impl is read.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomSource() {
    private val randomHolder =
            RandomThreadLocal()

    override val impl: Random
        get() = randomHolder.get()
}
