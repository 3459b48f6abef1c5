/*
 * Produces each integer by delegating to the shared RandomBase.defaultRandom, in a Serializable
 * type.
 */
package app.random

import java.io.Serializable

class SerializableRandom : RandomBase(), Serializable {
    override fun nextInt(): Int {
        return RandomBase.defaultRandom.nextInt()
    }
}
