package app.login

/*
 * Names under which other screens reach classes of the login package.
 */

/** The screen ids, as the home screen names them when it opens the login. */
typealias LoginFragmentType = app.list.FragmentId

/** The Rx consumer that hands each value to a function. */
typealias CallbackConsumer = FunctionBridge

/** The Rx consumer of the account screens' results. */
typealias AccountFragmentConsumer = FunctionBridge

/** The result callbacks of the login screens. */
typealias FragmentCallback = LoginCallback

/** The Rx consumer of the password screens' results. */
typealias ResultConsumer = FunctionBridge

/** The screen to request a new password, as the reset result names it. */
typealias LostPwdFragment1 = AccountBaseFragment

/** Takes the result of the password reset request to the reset screen's result handling. */
typealias ResetPasswordCallback = ResultCallback
