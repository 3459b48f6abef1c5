package app.register

import registration.RegistrationBaseFragment

/*
 * The registration steps, as the registration results name them: the welcome step that starts the
 * registration and the step that submits it.
 */

typealias RegisterIntroFragment = RegistrationBaseFragment

typealias RegisterFragment1 = RegistrationBaseFragment
