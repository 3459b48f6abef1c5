/*
 * Reads an optional login name, password and store-credentials flag from savedArguments after the
 * parent onCreate runs, and leaves each field null when its key is absent.
 */
package app.login

import android.os.Bundle

class LoginActivity : LoginFragment() {

    var loginName: String? = null
    var password: String? = null
    var storeCredentials: Boolean? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val args = savedArguments
        if (args != null) {
            // containsKey is checked first so that a missing key leaves null rather than
            // getBoolean's false default.
            if (args.containsKey("STORE_CREDENTIALS")) {
                val stored = args.getBoolean("STORE_CREDENTIALS")
                storeCredentials = stored
            }
            if (args.containsKey("LOGIN")) {
                loginName = args.getString("LOGIN")
            }
            if (args.containsKey("PASSWORD")) {
                password = args.getString("PASSWORD")
            }
        }
    }
}
