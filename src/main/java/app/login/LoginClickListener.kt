/*
 * Stores login credentials for auto-login when clicked, either after biometric encryption (mode 0)
 * or without a cipher (any other mode). Both paths record in preferences whether authentication is
 * required, save through the customer session manager, and then run the base handling callback.
 */
package app.login

import android.view.View
import app.functions.VoidAction
import androidx.appcompat.app.AppCompatActivity
import app.auth.LoginCredentials
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2

class LoginClickListener(private val fragment: LoginFragment, private val login: String, private val password: String,
  private val baseHandling: VoidAction, private val mode: Int) : View.OnClickListener
{
  override fun onClick(view: View?)
  {
    when (mode)
    {
      0 ->
      {
        // Credentials are stored encrypted once the user has authenticated.
        (x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("M2CORE_CREDENTIALS_REQUIRE_AUTH", true)
        (x_2.p() as ApplicationImpl).getBiometricHelper().authenticateEncrypt(fragment.requireActivity() as AppCompatActivity, { cipher -> CallbackLambda(fragment, login, password, baseHandling, 0)(cipher) })
      }
      else ->
      {
        (x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("M2CORE_CREDENTIALS_REQUIRE_AUTH", false)
        (x_2.p() as ApplicationImpl).getCustomerSessionManager().saveAutoLogin(fragment.requireContext(), LoginCredentials(login, password), null)
        // Runs right after the plain save, with no authentication step in between.
        baseHandling.invoke()
      }
    }
  }
}
