package app.login

/**
 * The screen to request a new password for a login (FRAGMENT_M2GO_RESET_PASSWORD). The factory adds
 * its e-mail field and button; the request runs from the button's action.
 */
open class AccountBaseFragment : LoginFragment()
