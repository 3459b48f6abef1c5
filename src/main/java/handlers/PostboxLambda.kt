package handlers

import app.auth.GeneralState
import app.list.DateFormats
import app.model.Message
import app.model.MessageAttachment
import app.postbox2.PostboxRepository
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope
import io.reactivex.Completable
import java.util.Date

/**
 * The postbox detail's steps on the repository (PostboxAction). Kind 17 turns the files response
 * of the message [extra] into its attachments; kind 18 gets the result of marking [messageId] as
 * read and, once the server confirmed it, gives the repository's copy of the message its read
 * date, so the list shows it as read.
 */
class PostboxLambda(
    val repository: PostboxRepository,
    val kind: Int,
    val messageId: String?,
    val extra: Any?
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            17 -> {
                val message = extra as Message
                val files = (p1 as GetPostboxMessageFilesResponseEnvelope).body?.response?.body?.data.orEmpty()
                return files.map {
                    MessageAttachment(
                        message.messageId,
                        it.comment?.takeIf { comment -> comment.isNotBlank() } ?: it.name ?: "",
                        it.name ?: "",
                        it.url ?: "",
                        it.date?.let { date -> DateFormats.getSIVDateFormat().parse(date) }
                    )
                }
            }
            else -> {
                val state = p1 as GeneralState
                val messages = repository.messagesSubject.value
                if (state.successful && messages != null) {
                    repository.messagesSubject.onNext(messages.map {
                        if (it.messageId == messageId && it.readAt == null) it.copy(readAt = Date()) else it
                    })
                }
                return Completable.complete()
            }
        }
    }
}
