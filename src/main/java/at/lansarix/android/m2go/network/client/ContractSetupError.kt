/*
 * Supplies the error Single for the contract setup call by passing an endpoint label and a fixed
 * message to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetContractSetupResponseEnvelope
import io.reactivex.Single

object ContractSetupError : () -> Single<GetContractSetupResponseEnvelope>
{
   override fun invoke(): Single<GetContractSetupResponseEnvelope>
   {
      // Among the shown error objects, only this label string differs.
      return j_2.g("getContractSetup", "error(...)")
   }
}
