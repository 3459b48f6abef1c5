package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import io.reactivex.Single

object CustomerDataError : () -> Single<GetCustomerDataResponseEnvelope>
{
   override fun invoke() : Single<GetCustomerDataResponseEnvelope>
   {
      // Passes the label "login" and a fixed message; the result is typed for customer data.
      return j_2.g("login", "error(...)")
   }
}
