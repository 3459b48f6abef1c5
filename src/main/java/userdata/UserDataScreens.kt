package userdata

/** The delete-account screen under the name the fragment factory uses. */
typealias M2GoUserDataDeleteAccountFragment = app.userdata.AccountInfoFragment
