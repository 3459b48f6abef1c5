/*
 * Declares a registration screen that adds nothing to RegistrationBaseFragment's behaviour.
 */
package registration

class RegistrationEmptyFragment : RegistrationBaseFragment()
