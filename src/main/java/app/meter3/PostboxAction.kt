/*
 * Turns one input into the next step of one of two flows, chosen by which constructor built the
 * object and recorded in kind. In the meter flow the input is a SubmitResult. If validation
 * passed, the readings are sent through SIVClient, the reply is mapped to a GeneralState, the
 * meter's readings are reloaded, and a Single of a new SubmitResult is returned. In the postbox
 * flow the input is a Message. It is shown as a card, marked read on the server, and its
 * attachments are loaded behind a progress card. Both postbox subscriptions go into the fragment's
 * disposables.
 */
package app.meter3

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2go.network.client.SIVClient

import app.cards.Card as CardConfig
import card.SimpleAction as CompleteAction
import app.list.DateFormats
import handlers.PostboxLambda
import app.auth.GeneralState
import app.meter2.CounterReading
import app.meter4.CounterReadingRepository
import app.meter4.ResponseMapper
import app.meter4.MapFunction as RxMapFunction
import app.postbox.ThrowableLogger as FragmentLambda
import app.postbox.PostboxDetailFragment
import app.postbox2.PostboxRepository as PostboxRepositoryImpl
import app.postbox2.RxMapper as PostboxRxFunction
import app.postbox2.PostboxResponseMapper as StateMapper
import app.model.Message
import app.meter.ErrorConsumer
import io.reactivex.Completable
import shared.FourArgLambda
import app.ui3.FragmentType as ClickBehavior
import app.prefs.PreferenceStore
import app.prefs.UiUtils as Utils

import de.daldetra.android.meinsws.master.R

import io.reactivex.Single

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * Both flows share these fields, and each field means something different in each flow, so read
 * kind before reading any of them.
 */
class PostboxAction : Lambda<Any?>, (Any?) -> Any? {
    /**
     * The meter flow uses 0. Every other value takes the postbox branch, but only the postbox
     * constructor sets one, and it sets 1.
     */
    val kind: Int
    val primaryId: String
    /**
     * In the meter flow this holds the meter id, and invoke asserts it is non-null. In the postbox
     * flow it holds the customer number, which may be null.
     */
    val secondaryId: String?
    val tertiaryId: String?
    val target: Any?
    val payload: Any

    /**
     * The image name goes into target and later becomes the fourth argument of submitReading. The
     * readings list goes into payload and is cast to List<CounterReading> only when invoke runs.
     */
    constructor(customerNumber: String, meterId: String, thirdValue: String?, imageName: String?, readings: ArrayList<*>) : super(1) {
        kind = 0
        primaryId = customerNumber
        secondaryId = meterId
        tertiaryId = thirdValue
        target = imageName
        payload = readings
    }

    /**
     * The id is used to mark the message read. The messageId, kept in tertiaryId, is used to find
     * the message in the repository's cached list when attachments are loaded.
     */
    constructor(fragment: PostboxDetailFragment, holder: CardHolder, id: String, customerNumber: String?, messageId: String) : super(1) {
        kind = 1
        target = fragment
        payload = holder
        primaryId = id
        secondaryId = customerNumber
        tertiaryId = messageId
    }

    /**
     * The meter flow returns a Single. The postbox flow returns Unit after starting its own
     * subscriptions.
     */
    override fun invoke(p1: Any?): Any? {
        val payload = this.payload
        val target = this.target
        when (kind) {
            // submits the readings once validation passed, otherwise passes the result on
            0 -> {
                val result = p1 as SubmitResult
                val single: Single<*>
                // A failed validation makes no network call. The same result is wrapped in
                // Single.just, so the caller sees its warning and error unchanged.
                if (result.validationSuccessful) {
                    val repository = (x_2.p() as ApplicationImpl).getReadingSource()
                    val referenceValue = target as String?
                    val repositoryImpl = repository as CounterReadingRepository
                    val customerNumber = primaryId
                    // Throws a NullPointerException if the meter constructor was given a null
                    // meter id.
                    val meterId = secondaryId!!
                    @Suppress("UNCHECKED_CAST")
                    val readings = payload as List<CounterReading>
                    val client = SIVClient
                    val format = DateFormats.getDateFormat(x_2.p() as ApplicationImpl)
                    val submitted = client.submitReading(customerNumber, meterId, tertiaryId, referenceValue, readings, format)
                    // The raw reply goes through a ResponseMapper bound to the same repository
                    // that is used for the reload below.
                    val mapped = submitted.map(RxMapFunction<Any, GeneralState>(21, ResponseMapper(repositoryImpl, 3)))
                    // The readings stored offline for this meter are removed once it is submitted.
                    val reloaded = mapped.flatMap { state -> repositoryImpl.loadMeterReadings(meterId).map { state } }
                    // validationSuccessful comes from the input, while success, error and warning
                    // come from the server state. For example, validation true with a server error
                    // yields SubmitResult(true, false, error, warning).
                    single = reloaded.map { state -> SubmitResult(result.validationSuccessful, state.successful, state.error, state.warning) }
                } else {
                    single = Single.just(result)
                }
                return single
            }
            // shows a postbox message, marks it as read and loads its attachments
            else -> {
                val message = p1 as Message?
                val fragment = target as PostboxDetailFragment
                val holder = payload as CardHolder
                // The holder is cleared on every call, so calling this again replaces the cards
                // instead of stacking them.
                holder.clearCards()
                // A null message adds no card and skips the attachments, but the mark-read request
                // below still goes out.
                if (message != null) {
                    val title = message.subject
                    val clickBehavior = ClickBehavior.NOTHING
                    val tooltip = Utils.getString(R.string._menu_tooltip)
                    val formattedDate = DateFormats.getDateFormat(x_2.p() as ApplicationImpl).format(message.date)
                    val subtitle = Utils.toDisplayString(formattedDate)
                    val context = fragment.requireContext()
                    val content = LinearLayout(context)
                    val textView: TextView = BodyTextView(context)
                    textView.text = message.content
                    content.addView(textView)
                    // The card shows the subject as title, the formatted date as subtitle, and the
                    // body text inside a LinearLayout as content.
                    val config = CardConfig(clickBehavior, clickBehavior, true, R.drawable.ic_empty, 0, title, null, 0, subtitle, 1, 0, false, null,
                            null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false,
                            null, false, false, null, null, true, null, null, content, null, true, true, false, false,
                            false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                    config.propagateFlow()
                    // The card that addSimpleCard returns is handed back to the fragment together
                    // with the message.
                    fragment.bindMessageCard(message, holder.addSimpleCard(config), true)
                }

                val repository = (x_2.p() as ApplicationImpl).getAppContainer()
                // A null customer number is sent as an empty string in the mark-read request.
                val customerNumber = secondaryId ?: ""
                val repositoryImpl = repository as PostboxRepositoryImpl
                val id = primaryId
                // The request uses primaryId, not the invoked message, so it runs even when the
                // message is null.
                val stateSingle = SIVClient.setPostboxMessageStateRead(customerNumber, id).map(PostboxRxFunction(0, StateMapper.messageStateMapper))
                val completable = stateSingle.flatMapCompletable(RxMapFunction<Any?, Completable>(1, PostboxLambda(repositoryImpl, 18, id, customerNumber)))
                val scheduled = Utils.applySchedulers(completable)
                // Errors reach the fragment through the ErrorConsumer. The disposable is stored
                // with the fragment so the request can be disposed along with it.
                val disposable = scheduled.subscribe(CompleteAction(1), ErrorConsumer(17, FragmentLambda(fragment, 3)))
                fragment.getDisposables().add(disposable)

                if (message != null && message.hasFiles) {
                    val clickBehavior = ClickBehavior.NOTHING
                    val tooltip = Utils.getString(R.string._menu_tooltip)
                    val progressView: View = ProgressBar(fragment.requireContext())
                    // -1 is MATCH_PARENT, so the spinner spans the card width at a height of 50dp.
                    progressView.layoutParams = LinearLayout.LayoutParams(-1, Utils.dpToPx(50))
                    val padding = Utils.dpToPx(8)
                    progressView.setPadding(padding, padding, padding, padding)
                    val config = CardConfig(clickBehavior, clickBehavior, true, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0, false,
                            true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false,
                            null, null, true, null, null, progressView, null, true, true, false, false, false, null, null,
                            true, 0, 0, 0, false, null, false, tooltip, false)
                    config.propagateFlow()
                    // The progress card is kept and passed to the files consumer along with the
                    // holder and the messageId.
                    val progressCard = holder.addCard(config)
                    val postboxRepository = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepositoryImpl
                    val messageId = tertiaryId
                    // The attachments request takes the customer number and message id from the
                    // repository's cached message that has the same messageId, not from the
                    // invoked message.
                    val messages = postboxRepository.messagesSubject.value as List<*>?
                    val filesSingle: Single<*>
                    // If there is no cached list, or no entry matches, a Single of null is emitted
                    // so the consumer still runs.
                    if (messages != null) {
                        val matched = messages.firstOrNull { (it as Message).messageId == messageId } as Message?
                        if (matched != null) {
                            val client = SIVClient
                            (x_2.p() as ApplicationImpl).getPreferenceStore()
                            // This boolean preference defaults to false and is passed as the last
                            // argument of the files request.
                            val rehearse = PreferenceStore.getBoolean2("postboxRehearse", false)
                            val filesRequest = client.getPostboxMessageFiles(matched.customerNumber, matched.messageId, rehearse)
                            filesSingle = filesRequest.map(RxMapFunction<Any, Any>(29, PostboxLambda(postboxRepository, 17, messageId, matched)))
                        } else {
                            filesSingle = Single.just<Any?>(null)
                        }
                    } else {
                        filesSingle = Single.just<Any?>(null)
                    }
                    val scheduledFiles = Utils.applySingleSchedulers(filesSingle)
                    val onFiles = ConsumerAdapter(18, FourArgLambda(fragment, messageId, holder, progressCard, 5))
                    // Both the result and any error go to the fragment, and this disposable is
                    // also kept in its disposables.
                    val filesDisposable = scheduledFiles.subscribe(onFiles, ErrorConsumer(19, FragmentLambda(fragment, 1)))
                    fragment.getDisposables().add(filesDisposable)
                }
                return Unit
            }
        }
    }
}
