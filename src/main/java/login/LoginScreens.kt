package login

/*
 * The account screens the login flow opens (logout, password reset, password change) under the
 * names the fragment factory uses; the builder fills each LoginFragment with its rows and buttons.
 */
typealias M2GoUserLogoutFragment = app.login.AccountFragment
typealias M2GoUserResetPasswordFragment = app.login.AccountBaseFragment
typealias M2GoUserPasswordChangeFragment = app.login.EmailFragment
