package kotlin.jvm.internal

/**
 * A boolean that several handlers share and set (a captured var): whether an error was shown or a
 * result was handled.
 */
class m0
{
    @JvmField
    var a: Boolean = false
}
