package app.postbox2

import app.prefs.PreferenceStore
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import app.auth.GeneralState
import io.reactivex.Single
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * Fetches messages only after a successful previous step, then maps them with
 * PostboxMessagesMapper.
 */
class PostboxFetchFunction(
	private val customers: List<String>,
	private val params: PostboxFilterDates,
	private val viewModel: PostboxRepository,
	private val mode: Int,
	private val replace: Boolean
) : (GeneralState) -> Single<GeneralState> {
	/**
	 * A failed previous state passes through without any network call.
	 */
	override fun invoke(previousState: GeneralState): Single<GeneralState> =
		if (previousState.successful)
		// Call the postbox messages
			SIVClient.getPostboxMessages(
				customers,
				params.from,
				params.to,
				(x_2.p() as ApplicationImpl).getPreferenceManager().let {
					// The rehearse flag is false when the preference was never set.
					it.getBoolean("postboxRehearse", false)
				}
			)
				.map(
					PostboxMessagesMapper(
						viewModel,
						mode,
						replace
					)
				)
		// If the login did NOT succeed then return the current UI state as unaltered response
		else Single.just(previousState)
}
