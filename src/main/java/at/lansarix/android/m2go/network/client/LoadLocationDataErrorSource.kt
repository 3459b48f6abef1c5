/*
 * Supplies the Single for the location-data error path by passing the call name "loadLocationData"
 * and a fixed label to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal object LoadLocationDataErrorSource : VoidAction<Single<GetLocationDataResponseEnvelope>>
{
	override fun invoke(): Single<GetLocationDataResponseEnvelope>
	{
		return j_2.g("loadLocationData", "error(...)")
	}
}
