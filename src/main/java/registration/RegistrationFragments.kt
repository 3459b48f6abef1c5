package registration

/*
 * The registration steps as the fragment factory names them, joined to the step fragments that
 * hold their behaviour.
 */
typealias M2GoRegistrationWelcomeFragment = RegistrationEmptyFragment
typealias M2GoRegistrationCustomerDataFragment = RegistrationStep5Fragment
typealias M2GoRegistrationLoginDataFragment = RegistrationStep6Fragment
typealias M2GoRegistrationFinishFragment = CallbackFragment
typealias RegistrationAction = RegistrationStepAction
typealias FieldMatchValidator = PasswordMatchValidator

/**
 * The options step (marketing and online customer switches); its Next action submits the
 * registration.
 */
class M2GoRegistrationOptionsFragment : RegistrationBaseFragment()
