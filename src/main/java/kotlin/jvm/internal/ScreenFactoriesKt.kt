/*
 * Builds example and form screens and supplies small top-level helpers for number formatting and
 * parsing, property lookup, URL candidates and async bridging. Every screen function follows one
 * sequence: create a builder, assign a fresh fragment, set id, title, flags and container, add
 * cards or views in display order, then call build() and cast the result to the expected fragment
 * type. Each card section fills a CardStackLayout with child views, each bound to its own Card,
 * and then passes that layout into an outer Card. propagateFlow() is called on every Card right
 * after it is constructed and before it is bound or added. The async helpers either subscribe Rx
 * Singles into a CompositeDisposable owned by the caller, or suspend a coroutine until a Task
 * completes or a channel closes.
 */
package kotlin.jvm.internal

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import app.example.ui.ContextClickListener
import at.lansarix.android.m2core.uicomponents.example.FragmentFactoryBuilder
import app.example.ui.ItemClickListener
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample13Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample4Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExampleFragment
import app.example.ui.SwitchChangeHandler
import app.example.ui.SwitchToastFunction
import app.example.ui.ToastClickAction
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineLargeTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import app.core.BaseApplication as M2GoApplicationBase
import app.userdata.SubmitAction as AddUserFieldListener
import app.userdata.CustomerDataFragment2 as M2GoUserDataConnectedAddUserFragment
import app.userdata.EditContactFragment as M2GoUserDataContactEditFragment
import at.lansarix.android.m2go.network.entities.generic.PropertyMap

import com.androidplot.util.PixelUtils
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.gms.tasks.Task

import de.daldetra.android.meinsws.master.R

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.CancellationException

import javax.net.ssl.SSLSocketFactory

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

import okio.Buffer

import app.analytics.CardAnimator
import app.analytics.ItemList
import app.analytics.ScreenEvent
import app.analytics.TutorialEvent
import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.cards.ExtendedHeaderCardView
import app.cards.MultilineCardItemView
import app.clicks.ButtonClickListener
import app.common.applySchedulers
import app.common.toDisplayString
import app.concurrent.ImmediateExecutor
import app.core.BaseApplication
import app.core.MainActivityBase
import input.TextInputItem as IdFieldSpec
import app.list.FilterStore
import app.list.FragmentId
import app.prefs.UrlRule
import app.userdata.IndexedBiConsumer
import app.login.ActionDispatcher2
import app.login.FunctionBridge
import app.login.LegendScreenBuilder
import app.meter3.PostboxResultHandler
import app.postbox.M2GoEditFragmentFactory
import app.selection.GoListItem
import app.common.AppHelpers as AppCompanion
import app.state.SharedState
import app.ui3.ActionClickListener
import app.ui3.BaseFragment
import app.ui3.FragmentType
import app.ui3.LogTarget
import app.ui3.ScreenBuilder
import app.ui3.TutorialHost
import broadcast.PdfStreamLoader
import ssl.platform.TlsPlatform
import tutorial.TutorialFragment
import ui.form.FormInputItem
import ui.form.PatternFieldSpec

/**
 * Returns true for every method except exactly "GET" and "HEAD". The comparison is case-sensitive,
 * so "get" or "head" also yield true.
 */
fun requiresRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

/**
 * Combines two animators into one and reuses an existing ItemList where there is one. The identity
 * check comes first, so merging an animator with itself returns it unchanged and never adds it to
 * itself. Examples: merge(listA, b) adds b to listA and returns listA, even when b is itself an
 * ItemList. merge(a, listB) appends a after listB's existing items. merge(a, b) creates a new list
 * holding a, then b.
 */
fun merge(first: CardAnimator, second: CardAnimator): CardAnimator = when {
    first === second -> first
    first is ItemList -> (first as ItemList).also { it.addItem(second) }
    second is ItemList -> (second as ItemList).also { it.addItem(first) }
    else -> ItemList(ArrayList()).also {
        it.addItem(first)
        it.addItem(second)
    }
}

fun loadAndShare(
    loadData: () -> Single<*>,
    disposables: CompositeDisposable,
    context: Context?,
    errorHandler: (Throwable) -> Unit,
    shareInterface: LogTarget,
) {
    // loadData is invoked on every call, so each call produces a new Single, and applySchedulers
    // wraps it before it is subscribed.
    val single = loadData.invoke().applySchedulers()
    val resultHandler = PostboxResultHandler(errorHandler, 1, context, shareInterface)
    // The Disposable goes into the caller's CompositeDisposable. Disposing or clearing that
    // container cancels the pending load, and afterwards no result reaches the handler.
    disposables.add(single.subscribe(IndexedBiConsumer(resultHandler, 18)))
}

/**
 * The key is the text after the last dot, so "a.b.field" and "field" check the same entry. The
 * method returns true only when that key has a configuration whose shown flag is true and the key
 * is absent from hiddenKeys(). A missing configuration yields false.
 */
fun isHiddenField(filterStore: FilterStore, key: String): Boolean {
    val lKey = key.substringAfterLast(".")
    return filterStore.configurations()[lKey]?.shown == true && !filterStore.hiddenKeys().contains(lKey)
}

fun showTutorialStep(host: TutorialHost, fromStart: Boolean) {
    // This returns before createTutorial(), so no tutorial object is built for a host that has
    // none.
    if (!host.hasTutorial()) return
    val pool = BaseApplication.appHolder
    val activityHost = BaseFragment.activityHost
    val tutorial = host.createTutorial()
    // When fromStart is true, the tutorial goes through the named callingFragmentAnimator argument
    // and the remaining parameters keep their defaults. Otherwise 5 is passed positionally
    // together with the tutorial.
    if (fromStart) {
        pool.showTutorialFragment(activityHost, host, callingFragmentAnimator = tutorial)
    } else {
        pool.showTutorialFragment(activityHost, host, 5, tutorial)
    }
}

/**
 * Formats with German conventions: a comma separates decimals and a dot groups thousands, so
 * 1234.5 with null limits gives "1.234,5". Null limits fall back to at most 2 and at least 0
 * fraction digits. DecimalFormat rounds half-even, so 0.125 gives "0,12".
 */
fun formatGermanNumber(value: Double, minDigits: Int?, maxDigits: Int?): String {
    val numFormatter = NumberFormat.getInstance(Locale.GERMANY) as DecimalFormat

    // The maximum is set before the minimum because raising the minimum above the current maximum
    // also lifts the maximum. For example, with minDigits 3 and maxDigits null, the maximum
    // becomes 3 and 1.0 prints as "1,000".
    numFormatter.maximumFractionDigits = maxDigits ?: 2
    numFormatter.minimumFractionDigits = minDigits ?: 0

    return numFormatter.format(value)
}

fun applySocketFactory(tlsPlatform: TlsPlatform, sslSocketFactory: SSLSocketFactory) {
    // No-op
}

/**
 * Suspends until a Play services Task finishes, then returns its result or throws its exception.
 */
suspend fun <T> Task<T>.awaitTask(): T {
    // Fast path for a task that has already completed, so no listener is registered and no
    // suspension happens. The exception is checked before isCanceled, which means a failed task
    // rethrows its own exception. A cancelled task without an exception raises
    // CancellationException instead.
    if (isComplete) {
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }
    // For a pending task, the completion listener is registered with ImmediateExecutor.INSTANCE
    // rather than the Task API's default main-thread executor.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(ImmediateExecutor.INSTANCE) { completed ->
            val error = completed.exception
            if (error == null) {
                // A cancelled Task cancels the continuation, and the awaiting coroutine then
                // throws CancellationException. Cancelling the coroutine does not cancel the Task,
                // and a later resume of an already cancelled continuation is ignored.
                if (completed.isCanceled) cont.cancel() else cont.resume(completed.result)
            } else {
                cont.resumeWithException(error)
            }
        }
    }
}

suspend fun ProducerScope<*>.awaitChannelClose(block: () -> Unit) {
    // Inside a producer, the producer coroutine is itself the Job in its context. This identity
    // check therefore rejects calls made from a child coroutine or from any other context.
    if (coroutineContext[Job] !== this) throw IllegalStateException("awaitClose() can only be invoked from the producer context")
    try {
        // A channel accepts only one invokeOnClose handler, so calling this a second time on the
        // same producer throws IllegalStateException.
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        // The finally block runs block both when the channel closes normally and when the producer
        // is cancelled while suspended here.
        block.invoke()
    }
}

/**
 * Builds a card whose nested layout holds two row items. Each row is a BaseCardView bound to its
 * own Card, with an ItemClickListener whose second argument is 0 for the first row and 1 for the
 * second. status becomes the outer card's badge text and count its line count.
 */
fun buildStatusCard(context: Context, status: String, count: Int): Card {
    var badge: String? = status
    var badgeLines = count
    val nothing = FragmentType.NOTHING
    val tooltip = R.string._menu_tooltip.toDisplayString()
    // A blank status shows no badge text
    if (status.isBlank()) {
        badge = null
        badgeLines = 1
    }
    val nestedLayout = CardStackLayout(context)
    nestedLayout.setDividerStyle(DividerStyle.LINE)

    val firstItem = BaseCardView(context, null, 1)
    val firstTooltip = R.string._menu_tooltip.toDisplayString()
    val firstAction = CardAction(ButtonClickListener(5))
    firstAction.onClick = ItemClickListener(context, 0)
    val firstCard = Card(
        nothing, nothing, true, 0, 0, "Item 1", null, R.drawable.square, null, 1, 0, false, null, null,
        0, false, false, 0, 0, 0, 0, 0, null, null, firstAction, null, false, null, 0, false, null, true, false, null,
        null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
        null, false, firstTooltip, false
    )
    // propagateFlow() is called before the card is bound to its view. Every card built in these
    // functions keeps that order.
    firstCard.propagateFlow()
    BaseCardView.bindStatus(firstItem, firstCard)
    // Children appear in the order they are added, under the LINE divider style set above.
    nestedLayout.addView(firstItem)

    val secondItem = BaseCardView(context, null, 1)
    val secondTooltip = R.string._menu_tooltip.toDisplayString()
    val secondAction = CardAction(ButtonClickListener(5))
    secondAction.onClick = ItemClickListener(context, 1)
    val secondCard = Card(
        nothing, nothing, true, 0, 0, "Item 2", null, R.drawable.square, null, 1, 0, false, null, null, 0,
        false, false, 0, 0, 0, 0, 0, null, null, secondAction, null, false, null, 0, false, null, true, false, null,
        null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
        null, false, secondTooltip, false
    )
    secondCard.propagateFlow()
    BaseCardView.bindStatus(secondItem, secondCard)
    nestedLayout.addView(secondItem)

    // The outer Card receives badge and badgeLines from the blank-status check and takes
    // nestedLayout as an argument, so the two rows are carried inside it.
    val card = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card with row items", null, 0, badge, badgeLines, 0, false, null,
        null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false,
        null, null, true, null, null, nestedLayout, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, tooltip, false
    )
    card.propagateFlow()
    return card
}

/**
 * Starts the tutorial only when the host has back navigation disabled and no TutorialFragment is
 * showing. In that case loading is switched on before returning true. Otherwise the host is left
 * untouched and false is returned.
 */
fun shouldStartTutorial(host: TutorialHost): Boolean {
    if (!host.isBackEnabled() && !TutorialFragment.isShowing) {
        host.setLoading(true)
        return true
    }
    return false
}

fun handleTutorialAction(host: TutorialHost, actionId: Int): Boolean {
    // Only the action_tutorial id is consumed here: loading is switched off and true is returned.
    // Any other id returns false so the caller can handle it.
    if (actionId == R.id.action_tutorial) {
        host.setLoading(false)
        return true
    }
    return false
}

/**
 * Copies the whole stream into toFile in 1024-byte chunks, creating or truncating the file. use
 * closes the output stream even when a read or write throws. fromStream is not closed here and
 * remains the caller's to close. For example, a 2500-byte stream typically reads 1024, 1024 and
 * 452 bytes, then read returns -1 and the loop ends.
 */
@Throws(IOException::class)
fun copyStreamToFile(fromStream: InputStream, toFile: File) {
    FileOutputStream(toFile).use {
        val buf = ByteArray(1024)
        var read = fromStream.read(buf)
        while (read != -1) {
            // Only the bytes just read are written. read may return fewer than 1024, and the rest
            // of buf can still hold data from an earlier pass.
            it.write(buf, 0, read)
            read = fromStream.read(buf)
        }
    }
}

/**
 * Builds the Example 13 screen from two cards. The first holds an image, three legend views and
 * two text actions. The second lists five connection statuses, each as its own row. The builder is
 * configured before any card is added, and the cards appear in the order they are added.
 */
fun buildLineChartExample(context: MainActivityBase): M2HoganExample13Fragment {
    val builder: ScreenBuilder = LegendScreenBuilder(context)
    builder.fragment = M2HoganExample13Fragment()
    builder.markAsChanged()
    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_13)
    builder.setTitle("Example 13 – Zeichenfläche – 18")
    builder.setEnabledFlag(false)
    builder.setContainerId(0)
    builder.addLayout(R.layout.fragment_example_13)

    val nothing = FragmentType.NOTHING
    val tooltip = R.string._menu_tooltip.toDisplayString()
    val nestedLayout = CardStackLayout(context, null, 0)
    nestedLayout.setDividerStyle(DividerStyle.NONE)

    val image = ImageView(context)
    image.setImageResource(R.drawable.square)
    image.scaleType = ImageView.ScaleType.CENTER_CROP
    nestedLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    nestedLayout.addView(image)

    // Each legend view is created from a hex color string. The three are added below the image in
    // this order.
    nestedLayout.addView(LegendScreenBuilder.createLegendView(context, "#00477F"))
    nestedLayout.addView(LegendScreenBuilder.createLegendView(context, "#6CB8F0"))
    nestedLayout.addView(LegendScreenBuilder.createLegendView(context, "#A3D3FA"))

    // Each action pairs a button label with its own ContextClickListener instance, created with
    // the integers 6 and 7.
    val actions = listOf(
        CardActionConfig(null, "TEXT BUTTON 1", ContextClickListener(context, 6)),
        CardActionConfig(null, "TEXT BUTTON 2", ContextClickListener(context, 7)),
    )

    val lineCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Line Element", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", 3, 0, false,
        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false,
        false, null, null, true, null, null, nestedLayout, null, true, true, false, false, false, actions, null, true, 0, 0,
        R.drawable.square, false, null, false, tooltip, false
    )
    lineCard.propagateFlow()
    builder.addCard(lineCard)

    val statusTooltip = R.string._menu_tooltip.toDisplayString()
    val statusLayout = CardStackLayout(context, null, 0)
    statusLayout.setDividerStyle(DividerStyle.LINE_WITH_TOP)

    // Each triple holds an icon drawable, a label and a color resource, where 0 stands for no
    // color resource.
    val statuses = listOf(
        Triple(R.drawable.ic_status_good_24dp, "Ausgezeichnete Verbindung (%)", 0),
        Triple(R.drawable.ic_status_good_24dp, "Gute Verbindung (%)", 0),
        Triple(R.drawable.ic_status_medium_24dp, "Mittlere Verbindung (%)", 0),
        Triple(R.drawable.ic_status_bad_24dp, "Schlechte Verbindung (%)", R.color.status_the_bad),
        Triple(R.drawable.ic_status_bad_24dp, "Keine Verbindung", R.color.status_the_bad),
    )
    for ((icon, text, color) in statuses) {
        val row = BaseCardView(context, null, 0)
        val rowTooltip = R.string._menu_tooltip.toDisplayString()
        // Any color not greater than 0 collapses to 0. As a result, only the two bad-connection
        // rows pass R.color.status_the_bad into their card.
        val colorRes = color.takeIf { it > 0 } ?: 0
        val rowCard = Card(
            nothing, nothing, true, 0, 0, "Card-Element Selection", null, icon, text, 1, colorRes, false,
            null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null,
            false, false, null, null, true, null, null, null, null, true, false, false, false, false, null,
            null, true, 0, 0, R.drawable.square, false, null, false, rowTooltip, false
        )
        rowCard.propagateFlow()
        // Status rows are bound with bindCard and a null listener, unlike the item rows elsewhere,
        // which use BaseCardView.bindStatus.
        row.bindCard(rowCard, null)
        statusLayout.addView(row)
    }

    val statusCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Line Element", null, 0, null, 1, 0, false, null, null,
        0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
        null, true, null, null, statusLayout, null, true, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, statusTooltip, false
    )
    statusCard.propagateFlow()
    builder.addCard(statusCard)

    // The result of build() is cast to the fragment type assigned at the start. If build()
    // returned another type, the cast would throw ClassCastException.
    return builder.build() as M2HoganExample13Fragment
}

/**
 * Builds a card gallery whose title comes from the caller, with four sections added in this order:
 * a status card without a badge, a card of three multiline rows, a card of two extended-header
 * items, and a card of two switches.
 */
fun buildCardExample(context: MainActivityBase, title: String): M2HoganExampleFragment {
    val builder: ScreenBuilder = FragmentFactoryBuilder(context)
    builder.fragment = M2HoganExampleFragment()
    builder.markAsChanged()
    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_1_1)
    builder.setTitle(title)
    builder.setContainerId(0)

    // status
    builder.addCard(buildStatusCard(context, "", 1))

    // row items
    val nothing = FragmentType.NOTHING
    val rowTooltip = R.string._menu_tooltip.toDisplayString()
    val nestedLayout = CardStackLayout(context, null, 0)
    nestedLayout.setDividerStyle(DividerStyle.LINE)

    val itemOne = MultilineCardItemView(context)
    val itemOneTooltip = R.string._menu_tooltip.toDisplayString()
    val itemOneAction = CardAction(ButtonClickListener(5))
    itemOneAction.onClick = ItemClickListener(context, 2)
    // Item one places the long text in the badge position with 2 lines, matching where
    // buildStatusCard puts badge and badgeLines.
    val itemOneCard = Card(
        nothing, nothing, true, 0, 0, "Item 1", null, R.drawable.square,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", 2, 0, false,
        null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, itemOneAction, null, false, null, 0, false, null, true,
        false, null, null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0,
        0, 0, false, null, false, itemOneTooltip, false
    )
    itemOneCard.propagateFlow()
    BaseCardView.bindStatus(itemOne, itemOneCard)
    nestedLayout.addView(itemOne)

    val itemTwo = MultilineCardItemView(context)
    val itemTwoTooltip = R.string._menu_tooltip.toDisplayString()
    val itemTwoAction = CardAction(ButtonClickListener(5))
    itemTwoAction.onClick = ItemClickListener(context, 3)
    // Item two leaves the badge null and passes the same text in a later argument instead.
    val itemTwoCard = Card(
        nothing, nothing, true, 0, 0, "Item 2", null, R.drawable.square, null, 1, 0, false,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", null, 0, false,
        false, 0, 0, 0, 0, 0, null, null, itemTwoAction, null, false, null, 0, false, null, true, false, null, null, true,
        null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false,
        itemTwoTooltip, false
    )
    itemTwoCard.propagateFlow()
    BaseCardView.bindStatus(itemTwo, itemTwoCard)
    nestedLayout.addView(itemTwo)

    val itemThree = MultilineCardItemView(context)
    val itemThreeTooltip = R.string._menu_tooltip.toDisplayString()
    val itemThreeAction = CardAction(ButtonClickListener(5))
    itemThreeAction.onClick = ItemClickListener(context, 4)
    // Item three uses a short status text together with R.color.status_the_bad in the position
    // after the line count.
    val itemThreeCard = Card(
        nothing, nothing, true, 0, 0, "Item 3", null, R.drawable.square, "Bad status (20%)", 1,
        R.color.status_the_bad, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, itemThreeAction, null, false,
        null, 0, false, null, true, false, null, null, true, null, null, null, null, true, false, false, false,
        false, null, null, true, 0, 0, 0, false, null, false, itemThreeTooltip, false
    )
    itemThreeCard.propagateFlow()
    BaseCardView.bindStatus(itemThree, itemThreeCard)
    nestedLayout.addView(itemThree)

    val rowCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card with row items", null, 0, null, 1, 0, false,
        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false,
        false, null, null, true, null, null, nestedLayout, null, false, true, false, false, false, null, null, true, 0,
        0, R.drawable.square, false, null, false, rowTooltip, false
    )
    rowCard.propagateFlow()
    builder.addCard(rowCard)

    // card items
    val cardItemsTooltip = R.string._menu_tooltip.toDisplayString()
    val nestedLayout2 = CardStackLayout(context, null, 0)
    val lineWithTop = DividerStyle.LINE_WITH_TOP
    nestedLayout2.setDividerStyle(lineWithTop)

    val cardItemOne = ExtendedHeaderCardView(context)
    val cardItemOneTooltip = R.string._menu_tooltip.toDisplayString()
    val cardItemOneAction = CardAction(ButtonClickListener(5))
    // Each extended-header item gets two separate listeners: one on its CardAction, and one passed
    // to bindCard. They are created with 26/27 for the first item and 28/29 for the second.
    cardItemOneAction.onClick = ContextClickListener(context, 26)
    val cardItemOneCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card Item 1", null, R.drawable.square,
        "At vero eos et accusam et justo.", 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null,
        cardItemOneAction, null, false, null, 0, false, null, true, false, null, null, true, null, null, null, null, true,
        false, false, false, false, null, null, true, 0, 0, R.drawable.square, false, null, false, cardItemOneTooltip, false
    )
    cardItemOneCard.propagateFlow()
    cardItemOne.bindCard(cardItemOneCard, ContextClickListener(context, 27))
    nestedLayout2.addView(cardItemOne)

    val cardItemTwo = ExtendedHeaderCardView(context)
    val cardItemTwoTooltip = R.string._menu_tooltip.toDisplayString()
    val cardItemTwoAction = CardAction(ButtonClickListener(5))
    cardItemTwoAction.onClick = ContextClickListener(context, 28)
    val cardItemTwoCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card Item 2", null, R.drawable.square,
        "At vero eos et accusam et justo.", 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null,
        cardItemTwoAction, null, false, null, 0, false, null, true, false, null, null, true, null, null, null, null, true,
        false, false, false, false, null, null, true, 0, 0, R.drawable.square, false, null, false, cardItemTwoTooltip, false
    )
    cardItemTwoCard.propagateFlow()
    cardItemTwo.bindCard(cardItemTwoCard, ContextClickListener(context, 29))
    nestedLayout2.addView(cardItemTwo)

    val cardItemsCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card with card items", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", 3, 0, false,
        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false,
        false, null, null, true, null, null, nestedLayout2, null, false, true, false, false, false, null, null, true, 0,
        0, R.drawable.square, false, null, false, cardItemsTooltip, false
    )
    cardItemsCard.propagateFlow()
    builder.addCard(cardItemsCard)

    // switch demo
    val switchTooltip = R.string._menu_tooltip.toDisplayString()
    val switchLayout = CardStackLayout(context, null, 0)
    switchLayout.setDividerStyle(lineWithTop)

    val firstSwitch = M2UISwitchView(context)
    firstSwitch.setTitle("Ich habe die Allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese")
    firstSwitch.setHint("Pflichtfeld")
    firstSwitch.setHintColor(R.color.status_the_bad)
    firstSwitch.buttonIcon = R.drawable.square
    firstSwitch.refresh()
    // SwitchChangeHandler receives the switch itself plus an index, 0 or 1, matching the switch's
    // ToastClickAction. refresh() is called after the icon is set and again after the handlers are
    // wired.
    firstSwitch.setOnCheckedChange(SwitchChangeHandler(context, firstSwitch, 0))
    firstSwitch.onButtonClick = ToastClickAction(context, 0)
    firstSwitch.refresh()
    switchLayout.addView(firstSwitch)

    val secondSwitch = M2UISwitchView(context)
    secondSwitch.setTitle("Ich habe die Allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese")
    secondSwitch.setHint("Pflichtfeld")
    secondSwitch.setHintColor(R.color.status_the_bad)
    secondSwitch.buttonIcon = R.drawable.square
    secondSwitch.refresh()
    secondSwitch.setOnCheckedChange(SwitchChangeHandler(context, secondSwitch, 1))
    secondSwitch.onButtonClick = ToastClickAction(context, 1)
    secondSwitch.refresh()
    switchLayout.addView(secondSwitch)

    val switchCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card with switch items", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", 3, 0, false,
        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false,
        false, null, null, true, null, null, switchLayout, null, false, true, false, false, false, null, null, true, 0,
        0, R.drawable.square, false, null, false, switchTooltip, false
    )
    switchCard.propagateFlow()
    builder.addCard(switchCard)
    // Here the enabled flag is set after all cards are added, whereas the other screen builders
    // set it before adding content.
    builder.setEnabledFlag(false)

    return builder.build() as M2HoganExampleFragment
}

/**
 * Builds Example 4 from a mix of parts: a row layout with a switch and a headline, an input field,
 * a column card, an items card, a button, a hero card with a simple list, a large headline and two
 * inflated label/value layouts.
 */
fun buildHoganExample4(context: MainActivityBase): M2HoganExample4Fragment {
    val builder: ScreenBuilder = FragmentFactoryBuilder(context)
    builder.fragment = M2HoganExample4Fragment()
    // androidplot's PixelUtils must be initialised with a context before its pixel conversions are
    // used, so this runs before any content is built.
    PixelUtils.init(context)
    builder.markAsChanged()
    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_4)
    builder.setTitle("Example 4")
    builder.setEnabledFlag(false)
    builder.setContainerId(0)

    // standard lines
    val rowLayout = CardStackLayout(context, null, 0)
    val line = DividerStyle.LINE
    rowLayout.setDividerStyle(line)

    val nothing = FragmentType.NOTHING

    val firstRow = BaseCardView(context, null, 1)
    val firstTooltip = R.string._menu_tooltip.toDisplayString()
    // The four "Row element" cards differ only in which drawable arguments are set and whether
    // "Status" is passed. This shows the row variants side by side.
    val firstCard = Card(
        nothing, nothing, true, 0, 0, "Row element", null, 0, null, 1, 0, false, null, null, 0, false, false,
        0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, true, true, false, false, false, null, null, true, 0, 0, R.drawable.square,
        false, null, false, firstTooltip, false
    )
    firstCard.propagateFlow()
    BaseCardView.bindStatus(firstRow, firstCard)
    rowLayout.addView(firstRow)

    val secondRow = BaseCardView(context, null, 1)
    val secondTooltip = R.string._menu_tooltip.toDisplayString()
    val secondCard = Card(
        nothing, nothing, true, 0, 0, "Row element", null, R.drawable.square, null, 1, 0, false, null, null,
        0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
        null, true, null, null, null, null, true, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, secondTooltip, false
    )
    secondCard.propagateFlow()
    BaseCardView.bindStatus(secondRow, secondCard)
    rowLayout.addView(secondRow)

    val thirdRow = BaseCardView(context, null, 1)
    val thirdTooltip = R.string._menu_tooltip.toDisplayString()
    val thirdCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Row element", null, R.drawable.square, null, 1, 0,
        false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null,
        false, false, null, null, true, null, null, null, null, true, true, false, false, false, null, null,
        true, 0, 0, R.drawable.square, false, null, false, thirdTooltip, false
    )
    thirdCard.propagateFlow()
    BaseCardView.bindStatus(thirdRow, thirdCard)
    rowLayout.addView(thirdRow)

    val fourthRow = BaseCardView(context, null, 1)
    val fourthTooltip = R.string._menu_tooltip.toDisplayString()
    val fourthCard = Card(
        nothing, nothing, true, 0, 0, "Row element", null, 0, "Status", 1, 0, false, null, null, 0, false,
        false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null, null,
        true, null, null, null, null, true, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, fourthTooltip, false
    )
    fourthCard.propagateFlow()
    BaseCardView.bindStatus(fourthRow, fourthCard)
    rowLayout.addView(fourthRow)

    val simpleSwitch = M2UISimpleSwitchView(context)
    simpleSwitch.setTitle("Simple switch")
    simpleSwitch.setOnCheckedChange(SwitchToastFunction(context, 0))
    rowLayout.addView(simpleSwitch)

    val headerRow = BaseCardView(context, null, 0)
    val headerTooltip = R.string._menu_tooltip.toDisplayString()
    // The header row is created with 0 as the last BaseCardView argument instead of 1, and it is
    // bound through bindCard with a null listener.
    val headerCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card header", null, 0, "Status", 1, 0, false, null,
        null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false,
        null, null, true, null, null, null, null, true, true, false, false, false, null, null, true, 0, 0, 0,
        false, null, false, headerTooltip, false
    )
    headerCard.propagateFlow()
    headerRow.bindCard(headerCard, null)
    rowLayout.addView(headerRow)

    val lastRow = BaseCardView(context, null, 1)
    val lastTooltip = R.string._menu_tooltip.toDisplayString()
    val lastCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Row element", null, 0, null, 1, 0, false, null, null,
        0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
        null, true, null, null, null, null, true, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, lastTooltip, false
    )
    lastCard.propagateFlow()
    BaseCardView.bindStatus(lastRow, lastCard)
    rowLayout.addView(lastRow)

    val headline: TextView = HeadlineTextView(context)
    headline.text = "Headline"
    rowLayout.addView(headline)
    // rowLayout is added with addView, not addCard, so it is not wrapped in a Card.
    builder.addView(rowLayout)

    // FormInputItem builds its own field view through createField(context), and that view is added
    // straight to the builder.
    val inputField = FormInputItem(R.id.input)
    inputField.labelRes = R.string.example_input_title
    inputField.endIconRes = R.drawable.square
    inputField.helperRes = R.string.m2core_example_input_field_helper_text
    builder.addView(inputField.createField(context))

    val columnTooltip = R.string._menu_tooltip.toDisplayString()
    val columnLayout = CardStackLayout(context, null, 0)
    // Because the parent is null, the layout_ attributes on the inflated root are dropped, and
    // columnLayout supplies default params when the view is added.
    val columnView = LayoutInflater.from(context).inflate(R.layout.v_column_layout, null, false)
    // The ?. calls skip any id missing from the layout instead of throwing, so each column text is
    // filled independently.
    columnView.findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.square)

    columnView.findViewById<TextView>(R.id.text_top_column1)?.text = "Lorem"
    columnView.findViewById<TextView>(R.id.text_mid_column1)?.text = "123"
    columnView.findViewById<TextView>(R.id.text_bot_column1)?.text = "Mbit/s"

    columnView.findViewById<TextView>(R.id.text_top_column2)?.text = "Lorem"
    columnView.findViewById<TextView>(R.id.text_mid_column2)?.text = "123"
    columnView.findViewById<TextView>(R.id.text_bot_column2)?.text = "Mbit/s"

    columnView.findViewById<TextView>(R.id.text_top_column3)?.text = "Lorem"
    // Only the third column's middle value gets a color, taken from status_the_good.
    columnView.findViewById<TextView>(R.id.text_mid_column3)?.apply {
        text = "GUT"
        setTextColor(context.resources.getColor(R.color.status_the_good))
    }
    columnView.findViewById<TextView>(R.id.text_bot_column3)?.text = "Mbit/s"
    columnLayout.addView(columnView)

    val columnCard = Card(
        nothing, nothing, true, 0, 0, "Card element", null, 0, null, 1, 0, false, null, null, 0, false, true,
        0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null, null, true, null,
        null, columnLayout, null, false, true, false, true, false, null, null, true, 0, 0, 0, false, null, false, columnTooltip,
        false
    )
    columnCard.propagateFlow()
    builder.addCard(columnCard)

    val itemsTooltip = R.string._menu_tooltip.toDisplayString()
    val itemsLayout = CardStackLayout(context, null, 0)
    itemsLayout.setDividerStyle(line)

    val itemOne = BaseCardView(context, null, 1)
    val itemOneTooltip = R.string._menu_tooltip.toDisplayString()
    val itemOneCard = Card(
        nothing, nothing, true, 0, 0, "Item 1", null, 0, null, 1, 0, false, null, null, 0, false, false, 0,
        0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null, null, true, null,
        null, null, null, true, false, false, false, false, null, null, true, 0, 0, R.drawable.square, false,
        null, false, itemOneTooltip, false
    )
    itemOneCard.propagateFlow()
    BaseCardView.bindStatus(itemOne, itemOneCard)
    itemsLayout.addView(itemOne)

    val itemTwo = BaseCardView(context, null, 1)
    val itemTwoTooltip = R.string._menu_tooltip.toDisplayString()
    val itemTwoCard = Card(
        nothing, nothing, true, 0, 0, "Item 2", null, 0, null, 1, 0, false, null, null, 0, false, false, 0,
        0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null, null, true, null,
        null, null, null, true, false, false, false, false, null, null, true, 0, 0, R.drawable.square, false,
        null, false, itemTwoTooltip, false
    )
    itemTwoCard.propagateFlow()
    BaseCardView.bindStatus(itemTwo, itemTwoCard)
    itemsLayout.addView(itemTwo)

    val itemsCard = Card(
        nothing, nothing, true, 0, 0, "Card element", null, 0, null, 1, 0, false, null, null, 0, false,
        true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null, null, true,
        null, null, itemsLayout, null, false, true, false, true, false, null, null, true, 0, 0, 0, false, null, false,
        itemsTooltip, false
    )
    itemsCard.propagateFlow()
    builder.addCard(itemsCard)

    val button = PrimaryButton(context)
    button.text = "Button somewhere"
    button.setOnClickListener(ContextClickListener(context, 14))
    // Gives the button WRAP_CONTENT width and height in place of its default layout params.
    button.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    builder.addView(button)

    val heroTooltip = R.string._menu_tooltip.toDisplayString()
    val heroLayout = CardStackLayout(context, null, 0)
    val hero = M2UIHeroView(context)
    hero.title = "39,99 €"
    hero.subtitle = "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam"
    heroLayout.addView(hero)

    val simpleList = M2SimpleList(context)
    // populate receives three GoListItems and the no-padding item layout, with the two false flags
    // passed positionally.
    simpleList.populate(
        listOf(
            GoListItem("List item 1", "Value 1", R.drawable.square),
            GoListItem("List item 2", "Value 2", R.drawable.square),
            GoListItem("List item 3", "Value 3", R.drawable.square),
        ),
        false,
        R.layout.v_m2simple_list_item_view_no_padding,
        false
    )
    heroLayout.addView(simpleList)

    val buttons = listOf(
        CardActionConfig(0, "Text button 1", ContextClickListener(context, 15)),
        CardActionConfig(0, "Text button 2", ContextClickListener(context, 16)),
    )
    val heroCard = Card(
        nothing, nothing, true, R.drawable.square, 0, "Card element", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.", 3, 0, false,
        null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true,
        false, null, null, true, null, null, heroLayout, null, false, true, false, true, false, buttons, null, true, 0,
        0, R.drawable.square, false, null, false, heroTooltip, false
    )
    heroCard.propagateFlow()
    builder.addCard(heroCard)

    val headlineLarge: TextView = HeadlineLargeTextView(context)
    headlineLarge.text = "Headline large"
    builder.addView(headlineLarge)
    // Two identical label/value layouts are appended last, after the large headline.
    builder.addLayout(R.layout.v_vertical_label_value)
    builder.addLayout(R.layout.v_vertical_label_value)
    // The listener is set after all content is added and just before build().
    builder.setListener(AppCompanion(1))

    return builder.build() as M2HoganExample4Fragment
}

/**
 * When digits is given, the value is formatted with that many decimals using the default locale's
 * separator; for example, (3.456, 2) gives "3.46 €" in an English locale. When digits is null, the
 * value is truncated toward zero, so 3.99 gives "3 €" and -2.7 gives "-2 €".
 */
fun formatPrice(value: Double, digits: Int?): String =
    digits?.let { d -> "%.${d}f €".format(value) } ?: "${value.toInt()} €"

/**
 * Builds the add-user form. The customer session's default payment options decide which field
 * labels are collected into fieldsIds, and that list is then handed to the screen listener.
 */
fun buildUserDataConnectedForm(ctx: MainActivityBase): M2GoUserDataConnectedAddUserFragment {
    val builder = M2GoEditFragmentFactory(ctx)
    builder.fragment = M2GoUserDataConnectedAddUserFragment()
    val fieldsIds = ArrayList<String>()

    // Each enabled option adds its display label, in the order meter number, bill number,
    // birthday. ApplicationComponent is resolved again for each check.
    if ((ApplicationComponent as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.meterNumberRegistrationEnabled) {
        fieldsIds.add(R.string.m2go_user_data_r005_1_meter_number.toDisplayString())
    }
    if ((ApplicationComponent as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.billNumberRegistrationEnabled) {
        fieldsIds.add(R.string.m2go_user_data_r005_1_bill_number.toDisplayString())
    }
    if ((ApplicationComponent as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.birthdateRegistrationEnabled) {
        fieldsIds.add(R.string.m2go_user_data_r005_1_birthday.toDisplayString())
    }

    builder.setFragmentId(FragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_ADD_USER)
    builder.setTitle(R.string.m2go_user_data_r005_1_fragment_title)
    builder.setEnabledFlag(false)
    builder.setContainerId(0)
    builder.addTextRow(R.layout.v_simple_text_16, R.string.m2go_user_data_r005_1_text)

    builder.addInputField(
            PatternFieldSpec(R.id.m2go_user_data_r005_1_customer_number, 1)
                    .apply {
                        labelRes = R.string.m2go_user_data_r005_1_customer_number
                        maxLength = 1
                        maxLengthErrorRes = R.string.m2go_user_data_r005_1_text_customer_number_is_short
                        mandatoryErrorRes = R.string.m2go_input_mandatory
                    })

    builder.addRow(R.layout.v_spinner_m2ui_item,
            R.string.m2go_user_data_r005_1_selection.toDisplayString(),
            null,
            false
    )
    builder.addInputField(IdFieldSpec(R.id.m2go_user_data_r005_1_meter_number, 1)
                          .apply {
                              labelRes = R.string.m2go_user_data_r005_1_meter_number
                              maxLength = 1
                              maxLengthErrorRes = R.string.m2go_registration_r005_1_meter_number_is_short
                              mandatoryErrorRes = R.string.m2go_input_mandatory
                              imeOptions = EditorInfo.IME_ACTION_DONE
                              onDone = AddUserFieldListener(builder, 0)
                              // The meter number field is hidden only when no option is enabled.
                              // The bill number and birthdate fields below always start hidden,
                              // whatever fieldsIds contains.
                              if (fieldsIds.size == 0) {
                                  visible = false
                              }
                          })
    builder.addInputField(IdFieldSpec(R.id.m2go_user_data_r005_1_bill_number, 0)
                          .apply {
                              labelRes = R.string.m2go_user_data_r005_1_bill_number
                              maxLength = 1
                              maxLengthErrorRes = R.string.m2go_registration_r005_1_bill_number_is_short
                              mandatoryErrorRes = R.string.m2go_input_mandatory
                              imeOptions = EditorInfo.IME_ACTION_DONE
                              onDone = AddUserFieldListener(builder, 1)
                              visible = false
                          })
    builder.addInputField(PatternFieldSpec(R.id.m2go_user_data_r005_1_birthdate, 0)
                          .apply {
                              labelRes = R.string.m2go_user_data_r005_1_birthday
                              maxLength = 1
                              maxLengthErrorRes = R.string.m2go_registration_r005_1_birtdate_number_is_short
                              mandatoryErrorRes = R.string.m2go_input_mandatory
                              visible = false
                              imeOptions = EditorInfo.IME_ACTION_DONE
                              onDone = AddUserFieldListener(builder, 2)
                              // The birthdate field gets two listener instances on the same
                              // builder: one for the done action and one as payload, created with
                              // 2 and 3.
                              payload = AddUserFieldListener(builder, 3)
                          })

    (builder.fragment as M2GoUserDataConnectedAddUserFragment).closeIconEnabled = true
    (builder.fragment as M2GoUserDataConnectedAddUserFragment).menuResId = R.menu.save_menu

    // ActionDispatcher2 receives the same builder the fields were added to and the same fieldsIds
    // ArrayList instance.
    builder.setListener(ActionDispatcher2(13, builder, fieldsIds))
    return builder.build() as M2GoUserDataConnectedAddUserFragment
}

/**
 * Looks up the text after the last dot, so "contract.status" and "status" both read "status", and
 * returns its caption. An empty string is returned when no configuration exists or its caption is
 * null.
 */
fun getFieldValue(filterStore: FilterStore, field: String): String {
    val key = field.substringAfterLast(".")
    val element = filterStore.configurations()[key]
    return element?.caption ?: ""
}

/**
 * Unlike getFieldValue, the key is used as given, with no dotted prefix stripped, and a missing
 * entry yields null rather than "".
 */
fun getValue(filterStore: FilterStore, key: String): String? =
    filterStore.configurations()[key]?.caption

/**
 * Returns "" when the key is absent. A present key holding null becomes the text "null" through
 * Kotlin's nullable toString. Boolean translation replaces only the exact lowercase texts "true"
 * and "false", so other values, such as "True", pass through unchanged.
 */
fun getPropertyText(propertyMap: PropertyMap, sField: String, translateBooleans: Boolean): String {
    return if (propertyMap.values.containsKey(sField)) {
        var asString = propertyMap.values[sField].toString()
        if (translateBooleans) {
            if (asString == "false") {
                asString = R.string.m2go_contracts_false_value.toDisplayString()
            } else if (asString == "true") {
                asString = R.string.m2go_contracts_true_value.toDisplayString()
            }
        }
        asString
    } else {
        ""
    }
}

fun getSharedInstance(): SharedState {
    // The first call triggers creation of the lazy value. Every call then returns that same
    // object, cast to SharedState.
    return SharedState.lazyInstance.value as SharedState
}

/**
 * Recomputed on every access rather than cached: it reads the app holder's instance and casts it
 * to the base application type, and the cast throws if the instance has another type.
 */
val ApplicationComponent: M2GoApplicationBase
    get() {
    return BaseApplication.appHolder.getAppInstance() as M2GoApplicationBase
    }

/**
 * Follows a dot-separated path through nested PropertyMaps and returns the String found at the
 * last segment. "true" and "false" are replaced by their display strings. For example,
 * "contract.owner.name", where contract and owner hold maps, returns the name, and the first
 * segment missing from the current map returns null at once.
 */
fun getNestedPropertyText(
        propertyMap: PropertyMap, nestedField: String, selectFromList: ((ArrayList<PropertyMap>) -> PropertyMap?)?,
): String? {
    var map: PropertyMap = propertyMap
    var text: String? = null
    val parts = nestedField.split(".")
    var i = 0
    for (s in parts) {
        val i2 = i + 1
        if (!map.keys.contains(s)) {
            return null
        }
        // An intermediate value that is neither a PropertyMap nor an ArrayList leaves map
        // unchanged, so the next segment is looked up at the same level. For example, with "a.b"
        // where a holds a number, b is read from the same map that holds a.
        if (i == parts.size - 1) {
            if (map.values[s] is String) {
                text = map.values[s].toString()
            }
        } else if (map.values[s] is PropertyMap) {
            map = map.values[s] as PropertyMap
        } else if (map.values[s] is ArrayList<*>) {
            var propertyMap2: PropertyMap? = null
            if (selectFromList != null) {
                @Suppress("UNCHECKED_CAST")
                propertyMap2 = selectFromList.invoke(map.values[s] as ArrayList<PropertyMap>)
            }
            if (propertyMap2 == null) {
                propertyMap2 = PropertyMap()
            }
            map = propertyMap2
        }
        i = i2
    }
    if (text == "false") {
        text = R.string.m2go_contracts_false_value.toDisplayString()
    } else if (text == "true") {
        text = R.string.m2go_contracts_true_value.toDisplayString()
    }
    // When the last value was not a String, text is still null here, and null is returned.
    return text
}

/**
 * Resolves the permission group for a permission. permission must be non-null and its info must
 * name a group, because both are dereferenced with !! and a null throws NullPointerException. A
 * name PackageManager does not know makes it throw NameNotFoundException.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun getPermissionGroup(activity: FragmentActivity, permission: String?): PermissionGroupInfo {
    val packageManager = activity.getPackageManager()
    val pInfo = packageManager.getPermissionInfo(permission!!, 0)
    val groupName = pInfo.group!!
    var groupInfo = packageManager.getPermissionGroupInfo(groupName, 0)

    // An undefined group is replaced by the group matching the permission name
    if (groupInfo.name.contains("undefined", true)) {
        // Names are tested case-insensitively in this order, and the first match wins; for
        // example, "android.permission.ACCESS_FINE_LOCATION" maps to the LOCATION group. A
        // permission matching none of them keeps its undefined group.
        when {
            permission.contains("location", true)-> {
                groupInfo = packageManager.getPermissionGroupInfo("android.permission-group.LOCATION", 0)
            }
            permission.contains("camera", true) -> {
                groupInfo = packageManager.getPermissionGroupInfo("android.permission-group.CAMERA", 0)
            }
            permission.contains("WRITE_EXTERNAL_STORAGE", true) -> {
                groupInfo = packageManager.getPermissionGroupInfo("android.permission-group.STORAGE", 0)
            }
            permission.contains("POST_NOTIFICATIONS", true) -> {
                groupInfo = packageManager.getPermissionGroupInfo("android.permission-group.NOTIFICATIONS", 0)
            }
        }
    }
    return groupInfo
}

/**
 * Configures the contact edit form in one apply block and then builds it. The only input is
 * mandatory but shown without the mandatory suffix, and the enabled flag is set last before
 * build().
 */
fun buildUserContactEditForm(ctx: MainActivityBase): M2GoUserDataContactEditFragment =
    M2GoEditFragmentFactory(ctx).apply {
        fragment = M2GoUserDataContactEditFragment()
        setFragmentId(FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_EDIT)
        setTitle(R.string.m2go_user_data_r004_8_fragment_title_edit)
        setContainerId(0)

        addInputField(FormInputItem(R.id.m2go_user_data_r004_9_input_contact)
                              .apply {
                                  labelRes = R.string.m2go_view_contact_item_value
                                  mandatory = true
                                  showMandatorySuffix = false
                                  mandatoryErrorRes = R.string.m2go_user_data_r004_8_mandatory_field
                              })

        // The ActionClickListener for the delete button receives this same builder instance.
        this.addPrimaryButton(R.string.m2go_user_data_r004_8_button_delete, ActionClickListener(this, 5))

        setEnabledFlag(false)
    }.build() as M2GoUserDataContactEditFragment

fun loadPdf(
    pdfView: PDFView,
    url: String,
    disposables: CompositeDisposable,
    context: Context?,
    loadData: (String) -> Single<*>,
    errorHandler: (Throwable) -> Unit,
    loadingFinishedHandler: (Boolean) -> Unit,
) {
    // Follows the same flow as loadAndShare, except that loadData receives the url and
    // PdfStreamLoader receives the PDFView and loadingFinishedHandler. The subscription is owned
    // by disposables.
    val single = loadData.invoke(url).applySchedulers()
    val pdfLoader = PdfStreamLoader(errorHandler, context, pdfView, loadingFinishedHandler)
    disposables.add(single.subscribe(IndexedBiConsumer(pdfLoader, 19)))
}

/**
 * Decides whether a buffer looks like text by decoding at most 16 code points from at most its
 * first 64 bytes. Only a copy of that prefix is read, so the original buffer is not consumed. An
 * empty buffer returns true. A NUL byte fails because it is a control character and not
 * whitespace, while tab and newline pass.
 */
fun isPrintableText(buffer: Buffer): Boolean {
    return try {
        val prefix = Buffer()

        val byteCount = buffer.size
        buffer.copyTo(prefix, 0L, if (byteCount < 64L) byteCount else 64L)

        var i = 0
        while (i < 16 && !prefix.exhausted()) {
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
            i++
        }
        true
    } catch (e: EOFException) {
        false
    }
}

fun buildUrlCandidates(url: String): Array<String> =
    when {
        url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://") -> arrayOf(url)
        else -> {
            // Each module is cast to UrlRule, and any stops at the first rule that matches.
            if ((BaseApplication.appHolder.getAppInstance() as ApplicationImpl).moduleList.any { (it as UrlRule).matches(url) }) {
                arrayOf(url)
            } else {
                arrayOf("http://$url", "https://$url")
            }
        }
    }

fun applyTrustedSocketFactory(tlsPlatform: TlsPlatform, sslSocketFactory: SSLSocketFactory) {
    // No-op
}

/**
 * Hosts without a tutorial are left unchanged. Otherwise menu visibility is set to the inverse of
 * enabled.
 */
fun setTutorialEnabled(host: TutorialHost, enabled: Boolean) {
    if (!host.hasTutorial()) return
    host.setMenuVisible(!enabled)
}

/**
 * Parses with German separators, so "1.234,5" gives 1234.5, and a dot is read as grouping, so
 * "1.5" gives 15.0. Parsing stops at the first unreadable character, so "12abc" gives 12.0. Text
 * that does not start with a number makes parse throw ParseException, which runCatching turns into
 * null.
 */
fun parseGermanDouble(s: String): Double? {
    return kotlin.runCatching {
        NumberFormat.getInstance(Locale.GERMANY).parse(s)?.toDouble()
    }.getOrNull()
}

/**
 * Falls back to 0.0 for any text parseGermanDouble cannot read, so "abc" and "0" both return 0.0.
 */
fun parseGermanDoubleOrZero(s: String): Double {
    return parseGermanDouble(s) ?: 0.0
}
