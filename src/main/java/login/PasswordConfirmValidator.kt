package login

/** The password change screen's repeat check (MatchValidator mode 2) under the name the factory uses. */
typealias PasswordConfirmValidator = validation.MatchValidator
