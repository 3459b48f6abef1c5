package app.login

/**
 * The screen of the password change with the PIN, which the fragment factory builds as a
 * LoginFragment, under the name its change action uses.
 */
typealias EmailFragment = LoginFragment
