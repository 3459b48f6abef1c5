package terms

import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope

/**
 * Extracts the terms URL from a terms response and stores it in [TermsPage.termsUrl].
 * Returns whether the response contained terms data.
 */
object TermsUrlMapper : (GetTermsResponseEnvelope) -> Boolean {
	override fun invoke(termsEnvelope: GetTermsResponseEnvelope): Boolean {
		var result = false

		// Any null level leaves TermsPage.termsUrl untouched and returns false; only a present
		// data object sets it and returns true.
		termsEnvelope.body?.also { body ->
			body.response?.also { response ->
				response.body?.also { responseBody ->
					responseBody.data?.also { data ->
						TermsPage.termsUrl = data.terms_url
						result = true
					}
				}
			}
		}

		return result
	}
}
