package app.login

/**
 * The screen to set a new password with the PIN sent to the login (FRAGMENT_M2GO_PASSWORD_CHANGE).
 * The factory adds its PIN and password fields; the change runs from the button's action.
 */
open class EmailFragment : LoginFragment() {
    /**
     * Leaves the password screens and returns to the first screen of the stack. The result is not
     * used.
     */
    fun close(result: Any?) {
        findNavigator()?.popToFirstEntry()
    }
}
