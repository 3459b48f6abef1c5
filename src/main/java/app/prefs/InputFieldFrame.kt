package app.prefs

/**
 * The kinds of link that [UrlOpener] tells apart.
 */
enum class InputFieldFrame {
    GATEWAY,
    IP_ADDRESS,
    INTERNAL,
    PLAYSTORE,
    PHONE,
    URL
}
