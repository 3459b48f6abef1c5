package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import io.reactivex.Single

object CustomerDataError : () -> Single<GetCustomerDataResponseEnvelope>
{
   override fun invoke() : Single<GetCustomerDataResponseEnvelope>
   {
      // Passes the label of getCustomerData and a fixed message.
      return j_2.g("getCustomerData", "error(...)")
   }
}
