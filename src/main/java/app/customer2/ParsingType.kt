package app.customer2

/** How the server's name1/name2 were split into first name and surname. */
enum class ParsingType {
    BOTH,
    NONE,
    COMMA,
    SPACE
}
