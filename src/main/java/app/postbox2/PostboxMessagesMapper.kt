package app.postbox2

import app.auth.GeneralState
import app.list.DateFormats
import app.model.Message
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope
import java.util.Date
import kotlin.jvm.internal.x_2

/**
 * Maps one postbox response onto the repository's subjects. The mode decides how fetched messages
 * merge with the stored list, and replace only matters in mode 1.
 */
class PostboxMessagesMapper(
	private val viewModel: PostboxRepository,
	private val mode: Int,
	private val replace: Boolean
) : (GetPostboxMessagesResponseEnvelope) -> GeneralState {
	/**
	 * A missing field falls back to a default, so no message is dropped. A missing date becomes
	 * Date(0), while the read and done dates stay null.
	 */
	override fun invoke(responseEnvelope: GetPostboxMessagesResponseEnvelope): GeneralState {
		// Retrieve the messages and convert them to the internally used format
		val messages = responseEnvelope.body?.response?.body?.data
			?.flatMap { msgByType ->
				msgByType.data?.map { rawMsg ->
					Message(
						rawMsg.message_id ?: "",
						msgByType.customer_number ?: "",
						rawMsg.type_caption ?: Message.defaultTitle,
						rawMsg.text ?: "",
						rawMsg.state_name ?: "",
						rawMsg.type_key ?: "",
						rawMsg.type_caption,
						rawMsg.category_name,
						rawMsg.date?.let { date ->
							(x_2.p() as ApplicationImpl).getDateFormats().let {
								DateFormats.getSIVDateFormat().parse(date)
							}
						}
							?: Date(0),
						rawMsg.has_files ?: false,
						rawMsg.date_read_on?.let { date ->
							(x_2.p() as ApplicationImpl).getDateFormats().let {
								DateFormats.getSIVDateFormat().parse(date)
							}
						},
						rawMsg.date_done_on?.let { date ->
							(x_2.p() as ApplicationImpl).getDateFormats().let {
								DateFormats.getSIVDateFormat().parse(date)
							}
						},
						null
					)
				} ?: emptyList()
			} ?: emptyList()

		val behaviorSubject = viewModel.messagesSubject

		// Mode 0 replaces the list. Mode 1 replaces it or merges messages with unknown ids in
		// front. Any other mode appends the unknown ones after the stored list.
		when (mode) {
			0 -> {
				// Update the observable messages list with all found messages
				behaviorSubject.onNext(messages)
			}
			// With a stored list [a, b] and fetched [c, d], the merge gives [d, c, a, b], because
			// each unknown message goes to index 0 in turn. An empty stored list gets them
			// appended in response order, and no stored value publishes the fetched list
			// unchanged.
			1 -> {
				// If the current list of messages should be replaced with the given messages …
				if (replace) {
					// … then assign the list of messages to the observable one
					behaviorSubject.onNext(messages)
				}
				// If not …
				else {
					// TODO: This is so sad. The whole Message class needs a serious cleanup …

					// Retrieve the current list of message …
					val currentList = behaviorSubject.value
						// … and modify it
						?.let { curMessages ->
							// Copy current list in mutable form
							val newMessages = curMessages.toMutableList()

							// Add new messages to the list of the current ones
							messages.forEach { newMsg ->
								// If the current list doesn't already contain the
								// new message …
								if (curMessages.none { it.messageId == newMsg.messageId }) {
									// … check if the current list isn't empty
									if (curMessages.isEmpty())
									// In that case the new message should be at the end
									// of the new list
										newMessages.add(newMsg)
									else
									// In all other cases the new messages, that have been
									// fetched in between the old ones, are added
									// in front of the whole list
										newMessages.add(0, newMsg)
								}
							}

							// Update the observable messages list with all found messages
							behaviorSubject.onNext(newMessages)
						}

					// In case there was no current list push the retrieved messages out as new
					currentList ?: behaviorSubject.onNext(messages)
				}
			}
			else -> {
				// Retrieve the currently observed list or an empty list if there was none
				val currentList = behaviorSubject.value ?: emptyList()

				// Create an empty list for messages that aren't known yet …
				val oldMessages = mutableListOf<Message>()
				// … and sort those new ones from the responses out
				messages.forEach { newMsg ->
					// If the current list of messages doesn't have any of the newly found …
					if (behaviorSubject.value?.none { it.messageId == newMsg.messageId } == true) {
						// … add it to the list of new messages
						oldMessages += newMsg
					}
				}

				// Update the list observed by all interested parties
				behaviorSubject.onNext(
					currentList + oldMessages
				)
			}
		}

		// Update the subject for showed messages
		// See if there's an existing filter for the messages list …
		viewModel.stateSubject.value
			// … for the following steps
			?.let { filter ->
				// Push the filtered list to the visible messages
				viewModel.visibleMessages
					.onNext(
						// Filter the messages according to filter
						viewModel.filterMessages(
							// Take the stored list
							behaviorSubject.value
								// … or the retrieved ones as fallback
								?: messages,
							// Use stored filter
							filter
						)
					)
			}

		// Update the summary of unread messages
		viewModel.visibleMessages.value
			?.count {
				// Counted on the visible, filtered list, so the unread count follows the active
				// filter. With no visible list yet, unreadCount keeps its old value.
				!it.isRead
			}
			?.also {
				viewModel.unreadCount.onNext(it)
			}

		// Success needs an explicit true in the response body, so a missing body counts as failure
		// even though messages were already published above.
		return GeneralState(
			// Check if the response itself was successful …
			responseEnvelope.body?.response?.body?.success == true,
			// … and map the error to the UI state
			SIVClient.mapGeneralError(
				responseEnvelope.body?.response?.body?.error
			)
		)
	}
}
