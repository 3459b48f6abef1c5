package app.list

/**
 * Preconditions of the customer features. Their bits start at 8, above those of
 * app.ui3.AppPrecondition, so both can be or-ed into one int.
 */
enum class PreconditionType : common.BitFlag
{
    USER_AUTHENTICATED,
    IS_NOT_MAINTENANCE;

    override fun toInt(): Int = 1 shl (ordinal + 8)
}
