package downpayment

import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentSetupResponseEnvelope
import app.invoice2.ListMapper
import app.supplier.DispatchFunction

/**
 *  mode 0 maps the repository's loading state with the given list,
 *  any other mode stores the payment limits of a setup response in the repository
 */
class DownPaymentSettingsMapper(
	@JvmField val repository: DownPaymentRepository,
	@JvmField val mode: Int,
) : (Any) -> Any {

	override fun invoke(`in`: Any): Any {
		return when (mode) {
			0 -> {
				// Throws ClassCastException unless the input is a List.
				val list = `in` as List<*>
				repository.loadingState.map(DispatchFunction(19, ListMapper(list, 4)))
			}
			else -> {
				val envelope = `in` as GetDownPaymentSetupResponseEnvelope
				// When any level of the response is missing, the stored limit is overwritten with
				// null.
				repository.lowerLimit = envelope.body?.response?.body?.data?.settings?.paymentDecrease
				repository.upperLimit = envelope.body?.response?.body?.data?.settings?.paymentIncrease
				// This mode only updates the repository, so it returns Unit.
				Unit
			}
		}
	}
}
