package app.random

import java.util.Random

/** A random source backed by the [Random] in [impl]. */
abstract class RandomSource {
    abstract val impl: Random
}
