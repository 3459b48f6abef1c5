package app.postbox2

/** The icons of a message category: enabled for unread, disabled for read messages. */
data class IconPair(
    val enabledIcon: Int,
    val disabledIcon: Int
)
