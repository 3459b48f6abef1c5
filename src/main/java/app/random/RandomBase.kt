package app.random

/** A source of random ints; [defaultRandom] is the generator shared by the app. */
abstract class RandomBase {
    abstract fun nextInt(): Int

    companion object {
        val defaultRandom = java.util.Random()
    }
}
