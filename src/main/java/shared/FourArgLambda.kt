package shared

import android.view.View
import android.view.ViewGroup
import app.cards.Card
import app.cards.CardAction
import app.list.DateFormats
import app.model.MessageAttachment
import app.postbox.PostboxDetailFragment
import app.prefs.UiUtils
import app.ui.ActionClickListener
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * The files step of the postbox detail screen (PostboxAction, kind 5): the loaded attachments of
 * message [messageId] replace the progress card, one card each; a tap opens the file. A null
 * result (no request was made) only removes the progress card.
 */
class FourArgLambda(
    private val fragment: PostboxDetailFragment,
    private val messageId: String?,
    private val holder: CardHolder,
    private val progressCard: View,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        (progressCard.parent as? ViewGroup)?.removeView(progressCard)
        (p1 as List<*>?)?.forEach {
            val attachment = it as MessageAttachment
            val card = Card(
                title = attachment.title,
                iconRes = R.drawable.ic_email_enabled,
                statusText = attachment.date?.let { date -> DateFormats.getDateFormat(x_2.p() as ApplicationImpl).format(date) },
                footer = CardAction(ActionClickListener(23, fragment, attachment)),
                footerText = UiUtils.getString(R.string._menu_tooltip),
                animated = true,
            )
            card.propagateFlow()
            holder.addCard(card)
        }
        return Unit
    }
}
