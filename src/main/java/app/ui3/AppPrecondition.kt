package app.ui3

/**
 * Preconditions of the app's features. Each is one bit; a feature's registry entry or-s the bits
 * it needs together.
 */
enum class AppPrecondition : common.BitFlag
{
    NEED_STATE_ONLINE,
    NEEDS_DEVELOPER_PLAYGROUND,
    NOT_SUPPORTED_ON_THIS_DEVICE;

    override fun toInt(): Int = 1 shl ordinal
}

/** The same bits under the name the drawer uses. */
typealias EventTracker = AppPrecondition
