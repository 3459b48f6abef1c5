package app.login

/*
 * Names under which other screens reach classes of the login package.
 */

/** The screen ids, as the home screen names them when it opens the login. */
typealias LoginFragmentType = app.list.FragmentId

/** The Rx consumer of the account screens' results. */
typealias AccountFragmentConsumer = FunctionBridge

/** The result callbacks of the login screens. */
typealias FragmentCallback = LoginCallback

/** The Rx consumer of the password screens' results. */
typealias ResultConsumer = FunctionBridge

/** Takes the result of the password reset request to the reset screen's result handling. */
typealias ResetPasswordCallback = ResultCallback

/** Takes the result of the PIN confirmation (kind 1) and its error (kind 2) on the PIN screen. */
typealias PinConfirmCallback = PinResetHandler

/** Shows the error of a failed password request on its screen. */
typealias ResetErrorCallback = CameraListener

/** The OK button of the meter-name dialog (MultiClickListener kind 5 stores or removes the name). */
typealias PasswordLoginView = MultiClickListener

/** Picks the latest past down payment of a customer, location and energy type group (kind 8). */
typealias QueryHandler = CallbackLambda
