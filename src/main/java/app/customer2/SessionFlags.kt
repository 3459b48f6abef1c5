package app.customer2

/** Two session flags: whether a login is running and whether the user is logged in. */
data class SessionFlags(
    val loading: Boolean,
    val loggedIn: Boolean
)
