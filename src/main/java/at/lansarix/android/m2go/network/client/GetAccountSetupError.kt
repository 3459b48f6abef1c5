/*
 * Supplies the account-setup error Single by passing the literal "getAccountSetup" and
 * "error(...)" to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import io.reactivex.Single

internal object GetAccountSetupError : () -> Single<GetSetupResponseEnvelope>
{

  override fun invoke() : Single<GetSetupResponseEnvelope>
  {
    return j_2.g("getAccountSetup", "error(...)")
  }
}
