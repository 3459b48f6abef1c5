/*
 * Declares an open LoginFragment subtype that adds no behavior of its own.
 */
package app.login

open class LoginFragment2 : LoginFragment()
