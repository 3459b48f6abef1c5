package app.login

/**
 * The password reset request screen, which the fragment factory builds as a LoginFragment, under
 * the name its reset action uses.
 */
typealias AccountBaseFragment = LoginFragment
