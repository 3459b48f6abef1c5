package app.postbox

import app.ui3.FirstTimeSetupFragment

/** The registration's setup screen, whose current step is the customer data form. */
typealias RegistrationSetupFragment = FirstTimeSetupFragment
