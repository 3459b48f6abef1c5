package app.userdata

/** The login name change screen under the name the screen actions use. */
typealias ChangeUsernameFragment = UserNameFragment
