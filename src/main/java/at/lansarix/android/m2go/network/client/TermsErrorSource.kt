/*
 * Supplies the Single for the terms error path by passing the call name "getTerms" and a fixed
 * label to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal object TermsErrorSource : VoidAction<Single<GetTermsResponseEnvelope>>
{
	override fun invoke(): Single<GetTermsResponseEnvelope>
	{
		return j_2.g("getTerms", "error(...)")
	}
}
