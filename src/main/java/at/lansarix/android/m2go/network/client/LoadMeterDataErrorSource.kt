/*
 * Supplies the Single for the meter-data error path by passing the call name "loadMeterData" and a
 * fixed label to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal object LoadMeterDataErrorSource : VoidAction<Single<GetMeterDataResponseEnvelope>>
{
	override fun invoke(): Single<GetMeterDataResponseEnvelope>
	{
		return j_2.g("loadMeterData", "error(...)")
	}
}
