package common

/**
 * One bit of a set of flags kept in an Int (see app.prefs.maskFlags and addFlags).
 */
interface BitFlag {
    fun toInt(): Int
}
