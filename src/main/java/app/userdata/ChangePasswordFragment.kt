package app.userdata

/** The password change screen under the name the screen actions use. */
typealias ChangePasswordFragment = PasswordChangeFragment
