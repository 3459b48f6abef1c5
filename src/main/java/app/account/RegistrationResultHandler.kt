package app.account

import app.auth.ConfirmationHandler3

/** The handling of the PIN confirmation's answer, as the PIN screen names it. */
internal typealias RegistrationResultHandler = ConfirmationHandler3
