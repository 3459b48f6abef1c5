/*
 * Gathers unrelated top-level helpers: logging shortcuts, builders for demo and user-data screens,
 * IPv6 and host parsing, an HTTP cacheability check, duration and date formatting, WebView setup
 * and an Rx refresh timer. Most screen functions follow one sequence: create a ScreenBuilder or
 * FormScreenBuilder, assign a new fragment to it, set id, title and flags, add rows, cards and
 * views in the order written, then call build() and cast the result back to the fragment type.
 * canonicalizeHost calls parseIpv6Address and turns the parsed bytes back into the shortest text
 * form. Several helpers read global state through BaseApplication.instance cast to ApplicationImpl
 * and through Logger2.
 */
package app.security

import android.content.Context
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.widget.SearchView

import androidx.appcompat.view.ContextThemeWrapper

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample12Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample3Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample9Fragment
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import app.userdata.UserDataPaymentFragment as M2GoUserDataBankDataFragment
import app.userdata.AddContactFragment as M2GoUserDataContactAddFragment
import at.lansarix.android.m2go.domain.features.user.fragments.login.MGoUserDisplayCodeFragment

import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardStackLayout
import app.cards.DividerStyle

import app.login.SettingsRowFactory

import app.example.ui.ContextClickListener
import app.example.ui.FormatUtils
import app.example.ui.MeterReportScreen

import app.ui3.FragmentType
import app.ui3.ScreenBuilder
import app.login.ActionDispatcher2
import app.ui3.SearchViewExpandListener
import app.ui3.SearchableFragment
import app.ui3.ThemedSearchView

import app.log.Logger2
import app.analytics.LogCategory
import app.analytics.LogSettings

import app.selection.GoListItem
import app.list.DateFormats
import app.list.FragmentId
import app.list.PollingConfig
import app.core.BaseApplication
import app.core.MainActivityBase
import app.common.LogTagOwner
import app.common.applySchedulers
import app.common.formatNumber
import app.common.getLocalizedString
import app.common.isBeforeToday
import app.customer.CustomerSessionManager
import app.fields.TextFieldSpec
import app.forms.FormScreenBuilder
import app.modules.RefreshModule
import connection.ConnectionMonitor
import downpayment.DownPaymentMapper
import downpayment.DownPaymentRepository
import ui.form.DateFieldSpec
import ui.form.FieldSpec
import ui.form.PatternFieldSpec
import search2.SearchTreeItem
import linktext.TitleTextView
import app.webcontent.ContentChromeClient
import app.webcontent.ContentWebViewClient
import app.webcontent.WebContentHost
import app.consumption2.ConsumptionPeriod

import de.daldetra.android.meinsws.master.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.parseHexDigit

import okio.Buffer

/**
 * Offers [element] to the channel and, if it can't take it right away, sends it while blocking the calling thread.
 */
fun <E> SendChannel<E>.sendBlocking(element: E) {
    // trySend puts the element in without suspending when the channel can accept it at once. Only
    // when that fails does the code fall back to a suspending send inside runBlocking, which holds
    // the current thread until the send finishes. Any exception from that send, such as one from a
    // closed channel, is caught by runCatching, so this function returns normally either way.
    if (!trySend(element).isFailure) return
    runBlocking {
        runCatching { send(element) }
    }
}

/**
 * Forwards to the shared Logger2 instance with null in the first and last positions; the message
 * is passed before the tag in this call.
 */
fun logWarning(tag: String, message: String) {
    Logger2.instance.warn(null, message, tag, null)
}

/**
 * Same shape as logWarning, but the priority is passed through unchanged to Logger2.log.
 */
fun log(priority: Int, tag: String, message: String) {
    Logger2.instance.log(priority, message, tag, null)
}

/**
 * Writes one line at FINE level to the task runner's logger: the queue's toString, then
 * messageFormat left-aligned and padded to 22 characters, then the task name. The padding makes
 * task names line up in a column whenever the messages are shorter than 22 characters.
 */
fun displayString(task: Task, queue: TaskQueue, messageFormat: String) {
    TaskRunner.logger.fine(queue.toString() + " " + String.format("%-22s", messageFormat) + ": " + task.name)
}

/**
 * Adds the search action only when hasSearch() is true; a null menu is ignored. The receiver
 * fragment itself is registered as the query listener, so typed queries reach its own callbacks.
 */
fun SearchableFragment.searchMenuItem(menu: Menu?, context: Context) {
    if (menu == null) return
    if (hasSearch()) {
        menu.add(
            Menu.NONE, // groupId
            R.id.action_search,
            Menu.NONE, // order
            searchHint
        )?.let { menuItem ->
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // The item is always shown in the bar, with the platform search icon.
            menuItem.setIcon(android.R.drawable.ic_menu_search)

            // Wrapping the context in a ContextThemeWrapper applies the searchViewWhite style to
            // this view alone, without changing the activity's theme.
            val searchView = ThemedSearchView(ContextThemeWrapper(context, R.style.searchViewWhite))
            // A maxWidth of Int.MAX_VALUE lifts the default width cap, so the expanded field can
            // take the full width available to it.
            searchView.maxWidth = Int.MAX_VALUE
            searchView.setOnQueryTextListener(this)
            // expandSearch below only acts when an item's action view is an
            // android.widget.SearchView.
            menuItem.actionView = searchView
        }
    }
}

/**
 * Builds a demo screen by adding, in this order, a bottom-sheet layout, a centre button, a section
 * header, a divided stack of three cards and a second section header.
 */
fun example12FragmentCreate(context: MainActivityBase): M2HoganExample12Fragment {
    val builder: ScreenBuilder = SettingsRowFactory(context)
    builder.fragment = M2HoganExample12Fragment()
    builder.markAsChanged()

    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_12)
    builder.setTitle("Example 12 – Zeichenfläche – 17")
    builder.setEnabledFlag(false)
    builder.setContainerId(0)

    (builder.fragment as? M2HoganExample12Fragment)?.apply {
        // The flag is set on the fragment instance before build(), so it is already set on the
        // fragment that is returned. The safe cast skips the assignment if builder.fragment holds
        // another type.
        this.pendingRefresh = true
    }

    builder.addLayout(R.layout.bottom_sheet_options_dialog)

    builder.addCenterButton("BUTTON SOMEWHERE", ContextClickListener(context, 5))

    builder.addView(TitleTextView(context).also {
        it.text = "SECTION HEADER"
    })

    // The three cards share one CardStackLayout with line dividers. They are therefore added to
    // the stack rather than to the builder, and the stack is then added to the builder as a single
    // view.
    val stack = CardStackLayout(context, null, 0)
    stack.setDividerStyle(DividerStyle.LINE)

    // Each card is bound to its own BaseCardView before that view joins the stack. The three cards
    // differ only in their title and description strings.
    val deviceCardView = BaseCardView(context)
    val deviceCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Device Name", null, 0,
        "IP-Adresse: 192.168.123.45\nMAC-Adresse: 1a:2b:3c:4d:5e:67\nHersteller: devices.example",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, true, false, null, null, true,
        null, null, null, null, false, false, false, false, false, null, null, true, 0, 0,
        0, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // Each card goes through propagateFlow before it is bound or added.
    deviceCard.propagateFlow()
    deviceCardView.bindCard(deviceCard)
    stack.addView(deviceCardView)

    val warningCardView = BaseCardView(context)
    val warningCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Some Text", null, 0,
        "Warning text\nLorem Ipsum\nLorem Ipsum",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, true, false, null, null, true,
        null, null, null, null, false, false, false, false, false, null, null, true, 0, 0,
        0, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    warningCard.propagateFlow()
    warningCardView.bindCard(warningCard)
    stack.addView(warningCardView)

    val textCardView = BaseCardView(context)
    val textCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Some Text", null, 0,
        "IP-Adresse: 192.168.123.45\nMAC-Adresse: 1a:2b:3c:4d:5e:67\nHersteller: devices.example",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, true, false, null, null, true,
        null, null, null, null, false, false, false, false, false, null, null, true, 0, 0,
        0, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    textCard.propagateFlow()
    textCardView.bindCard(textCard)
    stack.addView(textCardView)

    // The stack is added between the two header views.
    builder.addView(stack)
    builder.addView(TitleTextView(context).also {
        it.text = "SECTION HEADER"
    })

    // The cast throws ClassCastException if build() returns anything other than an
    // M2HoganExample12Fragment.
    return builder.build() as M2HoganExample12Fragment
}

/**
 * Builds a gallery of card variants, each added directly to the builder in the order written. The
 * variants differ in title length, description text, the integer after the description (1 or 3),
 * drawable arguments and color arguments.
 */
fun example3FragmentCreate(context: MainActivityBase): M2HoganExample3Fragment {
    val builder: ScreenBuilder = MeterReportScreen(context)
    builder.fragment = M2HoganExample3Fragment()
    builder.markAsChanged()

    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_3)
    builder.setTitle("Example 3")
    builder.setEnabledFlag(false)
    builder.setContainerId(0)

    // line single
    var paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // A single paramCard variable is reassigned for each variant. Each instance is handed to
    // addCard before the next one replaces it, so the builder receives every card.
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // line multiline
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0,
        "Line element Line element Line element Line element ", null, 0,
        null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // line - description
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        "At vero eos", 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // line - big description
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // Same as the description card above, except that the fourth argument is 0 instead of
    // R.drawable.square.
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "Line element", null, 0,
        "At vero eos", 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // Like the previous card, but with no description and 3 instead of 1 after it.
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "Line element", null, 0,
        null, 3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // line - end icon
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null,
        R.drawable.square,
        "At vero eos", 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // Differs from the plain description card by passing R.drawable.square as the eighth argument,
    // where the other cards pass 0.
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // line - value
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        "Good", 1, R.color.status_the_good, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // The three value cards differ only in their text and in the color resource passed as the
    // eleventh argument: status_the_good, status_the_medium and status_the_bad.
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        "Medium", 1, R.color.status_the_medium, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Line element", null, 0,
        "Bad", 1, R.color.status_the_bad, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // instruction - no description
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Instruction card", null, 0,
        null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, R.color.card_title_primary, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // The instruction cards pass R.color.card_title_primary in the position that holds null on the
    // line cards.
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // instruction big description
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Instruction card", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, R.color.card_title_primary, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "", null, 0,
        "At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren.",
        3, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, R.color.card_title_primary, null, true,
        null, null, null, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, true, null, false, getLocalizedString(R.string._menu_tooltip), false
    )
    // This last card has an empty title and passes true instead of false right after the final
    // R.drawable.square.
    paramCard.propagateFlow()
    builder.addCard(paramCard)

    // The cast throws ClassCastException if build() returns anything other than an
    // M2HoganExample3Fragment.
    return builder.build() as M2HoganExample3Fragment
}

/**
 * Builds a screen with two cards that each embed a list of contract rows, followed by three
 * consent switch rows and a primary button.
 */
fun example9FragmentCreate(context: MainActivityBase): M2HoganExample9Fragment {
    val builder = MeterReportScreen(context)
    builder.fragment = M2HoganExample9Fragment()
    builder.markAsChanged()

    builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_9)
    builder.setTitle("Example 9 – Zeichenfläche – 29")
    builder.setEnabledFlag(false)
    builder.setContainerId(0)

    var tooltip = getLocalizedString(R.string._menu_tooltip)
    var stack = CardStackLayout(context, null, 0)
    var list = M2SimpleList(context)
    list.populate(
        listOf(
            GoListItem(
                "Vertragsnummer 1",
                "1234567890"
            ),
            GoListItem(
                "Vertragsnummer 2",
                "0123456789"
            ),
            GoListItem(
                "Vertragsnummer 3",
                "9012345678"
            )
        ),
        false,
        R.layout.v_m2simple_list_item_view_no_padding,
        false
    )
    // The list sits inside a CardStackLayout, and that stack is passed to the Card constructor, so
    // the card carries the list as part of its content.
    stack.addView(list)
    var paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Kundendaten", null, 0,
        "At vero eos et accusam", 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, stack, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, tooltip, false
    )
    paramCard.propagateFlow()

    builder.addCard(paramCard)

    tooltip = getLocalizedString(R.string._menu_tooltip)
    // An Android view accepts only one parent, so the second card gets a fresh stack and list
    // instead of reusing the first pair. That is why tooltip, stack and list are declared with
    // var.
    stack = CardStackLayout(context, null, 0)
    list = M2SimpleList(context)
    list.populate(
        listOf(
            GoListItem(
                "Vertragsnummer 1",
                "1234567890"
            ),
            GoListItem(
                "Vertragsnummer 2",
                "0123456789"
            ),
            GoListItem(
                "Vertragsnummer 3",
                "9012345678"
            ),
            GoListItem(
                "Vertragsnummer 4",
                "8901234567"
            )
        ),
        false,
        R.layout.v_m2simple_list_item_view_no_padding,
        false
    )
    stack.addView(list)
    paramCard = Card(
        FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.square, 0, "Belieferung", null, 0,
        "At vero eos et accusam", 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0,
        null, null, null, null, false, null, 0, false, null, false, false, null, null, true,
        null, null, stack, null, false, true, false, false, false, null, null, true, 0, 0,
        R.drawable.square, false, null, false, tooltip, false
    )
    paramCard.propagateFlow()

    builder.addCard(paramCard)

    // The three switch rows differ in their texts and in the two booleans they pass: (false,
    // true), (true, true) and (true, false).
    builder.addView(
        builder.createSwitchRow(
            "ALLGEMEINE GESCHÄFTSBEDINGUNGEN",
            "Ich habe die allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese",
            "AGBs lesen",
            false,
            true,
            context
        )
    )

    builder.addView(
        builder.createSwitchRow(
            "WIEDERRUFSBELEHRUNG",
            "Ich habe die Wiederufsbelehrung gelesen",
            "Wiederugsbelehrung lesen",
            true,
            true,
            context
        )
    )

    builder.addView(
        builder.createSwitchRow(
            "NUTZUNG DER POSTBOX",
            "Ich stimme der Nutzung der Postbox zu",
            "Dokument lesen",
            true,
            false,
            context
        )
    )

    // The primary button is added last, after the switch rows.
    builder.addPrimaryButton(
        "VERTRAG WECHSELN",
        ContextClickListener(context, 25)
    )

    // The cast throws ClassCastException if build() returns anything other than an
    // M2HoganExample9Fragment.
    return builder.build() as M2HoganExample9Fragment
}

fun logDebug(tag: String, message: String) {
    Logger2.instance.debug(null, message, tag, null)
}

/**
 * Parses input from pos (inclusive) to limit (exclusive) as an IPv6 address into 16 bytes,
 * returning null on any syntax error. output is the next byte to write. compressLength is the byte
 * index just after the space reserved by "::", or -1 when there is none. groupOffset is where the
 * last hex group began. Example "1::2": group 1 fills bytes 0-1, "::" moves output to 4 and sets
 * compressLength to 4, and group 2 fills bytes 4-5. The tail step then moves bytes 4-5 to 14-15
 * and zeroes 4-13, giving 1:0:0:0:0:0:0:2.
 */
fun parseIpv6Address(input: String, pos: Int, limit: Int): InetAddress? {
    val address = ByteArray(16)
    var output = 0
    var compressLength = -1
    var groupOffset = -1

    var j = pos
    while (j < limit) {
        // Sixteen bytes hold eight groups, so any further group cannot fit.
        if (output == 16) return null // Too many groups.

        // Read a delimiter.
        if (j + 2 <= limit && input.startsWith("::", j)) {
            // Compression "::" delimiter, which is anywhere in the input, including its prefix.
            if (compressLength != -1) return null // Multiple "::" delimiters.
            // "::" advances output by 2 as well, so it always stands for at least one zero group.
            // "1:2:3:4:5:6:7::8" reaches 16 before 8 is read and is rejected.
            j += 2
            output += 2
            compressLength = output
            // A trailing "::" ends the input here; without the break, the group reader would find
            // zero digits and reject the address.
            if (j == limit) break
        } else if (output != 0) {
            // Group separator ":" delimiter.
            if (input.startsWith(":", j)) {
                // A single colon is only accepted once a group has been written. At the start, a
                // lone ':' falls through to the group reader, which finds no digits and fails.
                j++
            } else if (input.startsWith(".", j)) {
                // If we see a '.', rewind to the beginning of the previous group and parse as IPv4.
                val ipv4Start = output - 2
                var addressOffset = ipv4Start
                var position = groupOffset
                while (position < limit) {
                    // Stops an IPv4 tail from writing past byte 15, for example when it follows
                    // seven groups.
                    if (addressOffset == 16) return null // Too many octets.

                    // Read a separator between octets.
                    if (addressOffset != ipv4Start) {
                        if (input[position] != '.') return null
                        position++
                    }

                    // Read an octet of decimal digits.
                    var octet = 0
                    val octetStart = position
                    while (position < limit) {
                        val c = input[position]
                        if (c < '0' || c > '9') break
                        // A digit after an initial 0 is refused, so "01" fails while "0" alone is
                        // accepted.
                        if (octet == 0 && octetStart != position) return null // Leading zero.
                        octet = octet * 10 + c.code - '0'.code
                        // Checking after each digit keeps octet small: "256" fails at its last
                        // digit.
                        if (octet > 255) return null // Out of range.
                        position++
                    }
                    // Two dots in a row or a trailing dot leave an empty octet, which fails here.
                    if (position - octetStart == 0) return null // No digits.

                    address[addressOffset++] = octet.toByte()
                }
                // The IPv4 suffix must fill exactly four bytes.
                if (addressOffset != output + 2) return null
                // Since ipv4Start is output - 2, the check above requires addressOffset to equal
                // ipv4Start + 4. The octet loop consumes everything up to limit, so an IPv4 tail
                // can only end the address.
                output += 2
                break
            } else {
                return null // Wrong delimiter.
            }
        }

        // Read a group, one to four hex digits.
        groupOffset = j
        // groupOffset is recorded before the digits are read, so the IPv4 branch can return to
        // this group's first character.
        var groupValue = 0
        while (j < limit) {
            val hexDigit = input[j].parseHexDigit()
            if (hexDigit == -1) break
            // Each hex digit shifts the value left by four bits: "db8" builds 0xd, then 0xdb, then
            // 0xdb8. Runs longer than four digits are rejected by the length check below.
            groupValue = groupValue shl 4
            groupValue += hexDigit
            j++
        }
        val groupLength = j - groupOffset
        if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.

        // We've successfully read a group. Assign its value to our byte array.
        address[output++] = (groupValue ushr 8 and 0xff).toByte()
        address[output++] = (groupValue and 0xff).toByte()
    }

    // If compression happened, move the bytes after the "::" to the end and zero the gap.
    if (output != 16) {
        // Without "::", all eight groups must be present.
        if (compressLength == -1) return null // Address didn't have compression or enough groups.
        System.arraycopy(
            address, compressLength, address, 16 - (output - compressLength),
            output - compressLength
        )
        Arrays.fill(address, compressLength, compressLength + (16 - output), 0.toByte())
    }

    // getByAddress does no name lookup for a raw address. For an IPv4-mapped input it returns a
    // four-byte Inet4Address, which canonicalizeHost handles.
    return InetAddress.getByAddress(address)
}

/**
 * Returns a canonical host string or null when the input is invalid. Text containing a colon, with
 * or without enclosing square brackets, goes through parseIpv6Address and comes back in compressed
 * lowercase hex form. Any other text is converted with IDN.toASCII, lowercased and checked for
 * forbidden characters.
 */
fun String.canonicalizeHost(): String? {
    // If the input contains a :, it’s an IPv6 address.
    if (":" in this) {
        // If the input is encased in square braces "[...]", drop 'em. We have an IPv6 address.
        val inetAddress: InetAddress = (if (startsWith("[") && endsWith("]")) {
            parseIpv6Address(this, 1, length - 1)
        } else {
            parseIpv6Address(this, 0, length)
        }) ?: return null
        // The loops below read address[i + 1], which stays in bounds because i only takes even
        // values up to 14 there.
        val address = inetAddress.address
        if (address.size == 16) {
            // Find the longest run of at least two zero groups; it is written as "::".
            var longestRunOffset = -1
            var longestRunLength = 0
            var i = 0
            while (i < address.size) {
                val runStart = i
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val runLength = i - runStart
                // A runLength of at least 4 bytes means two or more zero groups, so a lone zero
                // group stays written as "0". The strict > keeps the first of equally long runs.
                // For 2001:db8:0:0:1:0:0:0, the runs are 4 bytes at offset 4 and 6 bytes at offset
                // 10, so offset 10 wins.
                if (runLength > longestRunLength && runLength >= 4) {
                    longestRunOffset = runStart
                    longestRunLength = runLength
                }
                // Steps over the non-zero group that ended the run, or past the end of the array.
                i += 2
            }

            val result = Buffer()
            i = 0
            while (i < address.size) {
                // The run is replaced by one colon; the next group adds its own leading colon, and
                // a run that reaches byte 16 adds a second colon. The example above becomes
                // "2001:db8:0:0:1::", and a run at offset 0 gives "::1".
                if (i == longestRunOffset) {
                    result.writeByte(':'.code)
                    i += longestRunLength
                    if (i == 16) result.writeByte(':'.code)
                } else {
                    if (i > 0) result.writeByte(':'.code)
                    val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                    // okio writes the group as lowercase hex without leading zeros, so 0x0db8
                    // prints as "db8" and 0 prints as "0".
                    result.writeHexadecimalUnsignedLong(group.toLong())
                    i += 2
                }
            }
            return result.readUtf8()
        }
        if (address.size == 4) return inetAddress.hostAddress

        throw AssertionError("Invalid IPv6 address: '$this'")
    }

    try {
        // The canonical form of a domain name is lowercase.
        val result = IDN.toASCII(this).lowercase(Locale.US)
        if (result.isEmpty()) return null

        // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
        return if ((0..<result.length).any { i ->
                val c = result[i]
                (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1)
            }) {
            // Rejected are control characters, anything outside ASCII, and the characters space #
            // % / : ? @ [ \ ]; the backslash is doubled inside the string literal.
            null
        } else {
            result
        }
    } catch (_: IllegalArgumentException) {
        // IDN.toASCII throws IllegalArgumentException for input it cannot convert, and that is
        // mapped to null.
        return null
    }
}

/**
 * Picks a unit by magnitude and rounds to the nearest whole unit. Half a unit is added for
 * positive values and subtracted for negative ones, because integer division truncates toward
 * zero. The thresholds sit at 999_500, so a value that would round to 1000 moves to the next unit:
 * 999_499 ns gives "999 µs" and 999_500 ns gives "1 ms". Seconds end in a space so every unit
 * spans two characters, and %6s right-aligns the result to six characters.
 */
fun durationDisplayString(nanos: Long): String {
    val result = when {
        nanos <= -999_500_000 -> "${(nanos - 500_000_000) / 1_000_000_000} s "
        nanos <= -999_500 -> "${(nanos - 500_000) / 1_000_000} ms"
        nanos <= 0 -> "${(nanos - 500) / 1000} µs"
        nanos < 999_500 -> "${(nanos + 500) / 1000} µs"
        nanos < 999_500_000 -> "${(nanos + 500_000) / 1_000_000} ms"
        else -> "${(nanos + 500_000_000) / 1_000_000_000} s "
    }

    return String.format("%6s", result)
}

/**
 * Joins the parts with " | " in the order category, version, release stage, device id. The
 * category is left out when it is null, and the release stage when it is null or blank. With all
 * parts present the result reads "<category> | Version:<versionName>-<versionCode> | <stage> |
 * <deviceId>".
 */
fun buildUserAgentString(versionComparison: LogCategory?, deviceId: String?, releaseStage: String?): String {
    val builder = StringBuilder()

    if(null != versionComparison) { builder.append(versionComparison).append(" | ") }
    builder.append("Version:")
        .append(LogSettings.versionName)
        .append("-")
        .append(LogSettings.versionCode)
        .append(" | ")

    if(null != releaseStage && releaseStage.isNotBlank()) { builder.append(releaseStage).append(" | ") }
    builder.append(deviceId)

    return builder.toString()
}

/**
 * Calls observeDownPayments with true as its last argument and passes each emitted value through
 * DownPaymentMapper.EARLIEST_OPEN. Callers receive that mapper's result for every emission rather
 * than the raw data.
 */
fun DownPaymentRepository.downPaymentObserver(locationId: String?, customer: String?, energyTypeGroup: String) =
    observeDownPayments(locationId, customer, energyTypeGroup, true)
        .map { DownPaymentMapper.EARLIEST_OPEN.invoke(it) }

/**
 * Chooses between the given date in date-time format and the current date in date-only format. The
 * current date is used when date is null, or when before is true and isBeforeToday() returns true.
 * With before false, any non-null date is shown with its time.
 */
fun dateTimeDisplay(date: Date?, before: Boolean): String {
    val isToday = date?.isBeforeToday()
    return if (date != null && (isToday != true || !before)) {
        (BaseApplication.instance as ApplicationImpl).getDateFormats()
        DateFormats.dateTimeFormat().format(date)
    } else {
        FormatUtils.dateFormat(BaseApplication.instance as ApplicationImpl).format(Date())
    }
}

/**
 * Reads ConnectionMonitor.instance on every access rather than caching it.
 */
val connectionMonitor: ConnectionMonitor
    get() = ConnectionMonitor.instance

fun CustomerSessionManager.sessionState(context: Context) = getAutoLoginState(context)

/**
 * Thin delegate that passes the context through, with null as the second argument to
 * decryptAutoLogin.
 */
fun CustomerSessionManager.credentials(context: Context) = decryptAutoLogin(context, null)

/**
 * Walks the top-level search items in order and stops at the first sub-item matching predicate. It
 * returns the parent item when parent is true and the sub-item itself otherwise. Items whose
 * subItems is null are skipped, and the result is null when nothing matches. The return inside
 * forEach exits the whole function, which works because forEach is inline.
 */
fun BaseApplication.Companion.searchSubItems(predicate: (SearchTreeItem) -> Boolean, parent: Boolean): SearchTreeItem? {
    searchItems().forEach { searchItem ->
        searchItem.subItems?.firstOrNull(predicate)?.let {
            return if (parent) searchItem else it
        }
    }
    return null
}

/**
 * Builds the bank-data form by adding, in this order, a method spinner, the IBAN field, an info
 * text row and the valid-from date field.
 */
fun userDataBankDataFragment(ctx: MainActivityBase): M2GoUserDataBankDataFragment {
    val builder = FormScreenBuilder(ctx)
    builder.fragment = M2GoUserDataBankDataFragment()

    builder.setFragmentId(FragmentId.FRAGMENT_M2GO_USER_DATA_BANK_DATA)
    builder.setTitle(R.string.m2go_user_data_r004_10_fragment_title)
    builder.setContainerId(0)
    builder.setEnabledFlag(false)

    builder.addSpinner(R.layout.v_spinner_m2ui_item, R.string.m2go_user_data_004_10_method, null, false)

    val ibanField: FieldSpec = TextFieldSpec(R.id.m2go_user_data_004_10_iban)
    ibanField.labelRes = R.string.m2go_user_data_004_10_iban
    // Whether the IBAN field is enabled is read from the session manager's
    // editBankDataFunctionEnabled at the moment the screen is built.
    ibanField.enabled = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().editBankDataFunctionEnabled
    // Prefill the IBAN from the stored bank account, if any.
    (builder.fragment as? M2GoUserDataBankDataFragment)?.customer?.paymentInfo?.iban?.let {
        ibanField.defaultText = it
    }
    ibanField.helperRes = R.string.m2go_user_data_mandatory_field
    ibanField.mandatory = true
    ibanField.mandatoryErrorRes = R.string.m2go_user_data_r004_8_mandatory_field
    builder.addInputField(ibanField)

    builder.addTextRow(R.layout.v_simple_text_16, R.string.m2go_user_data_004_10_additional_info)

    // The valid-from field is added disabled unconditionally, unlike the IBAN field, whose state
    // depends on the session flag.
    val validFromField: FieldSpec = DateFieldSpec(R.id.m2go_user_data_004_10_date_from, 0)
    validFromField.labelRes = R.string.m2go_user_data_004_10_valid_from
    validFromField.enabled = false
    builder.addInputField(validFromField)

    (builder.fragment as? M2GoUserDataBankDataFragment)?.let { fragment ->
        builder.addOnCreatedAction { fragment.populateFields() }
    }

    // The populateFields action was registered on the builder before build(). The cast throws
    // ClassCastException if build() returns another type.
    return builder.build() as M2GoUserDataBankDataFragment
}

/**
 * Builds the add-contact form: a mandatory text field for the contact value, followed by a type
 * spinner that is added only when the session's payment options list contact types.
 */
fun userDataContactAddFragment(ctx: MainActivityBase): M2GoUserDataContactAddFragment {
    val builder = FormScreenBuilder(ctx)
    builder.fragment = M2GoUserDataContactAddFragment()

    builder.setFragmentId(FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_ADD)
    builder.setTitle(R.string.m2go_user_data_r004_8_fragment_title_add)
    builder.setContainerId(0)

    val contactField: FieldSpec = TextFieldSpec(R.id.m2go_user_data_r004_9_input_contact)
    contactField.labelRes = R.string.m2go_view_contact_item_value
    contactField.mandatory = true
    // TYPE_CLASS_TEXT requests plain text input with no variation or flags.
    contactField.inputType = InputType.TYPE_CLASS_TEXT
    contactField.mandatoryErrorRes = R.string.m2go_user_data_r004_8_mandatory_field
    builder.addInputField(contactField)

    val contactTypes = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.customerContactTypes
    // The type spinner is added only when the config lists contact types. Its items (the type
    // titles) and the spinner itself are handed on when its row is bound.
    if (contactTypes != null) {
        builder.addSpinner(R.layout.v_spinner_m2ui_item, R.string.m2go_view_contact_item_type, null, false)
        builder.setListener(ActionDispatcher2(6, builder, contactTypes))
    }
    builder.setEnabledFlag(false)

    return builder.build() as M2GoUserDataContactAddFragment
}

/**
 * Installs the chrome client, turns on JavaScript, DOM storage and built-in zoom, and applies the
 * host's cache mode only when cacheMode() returns one; otherwise the WebView keeps its current
 * cache mode. The ContentWebViewClient set last receives the page-loaded callback and the URL
 * list.
 */
fun WebContentHost.configureWebView(webView: WebView, onPageLoaded: (() -> Unit)?, urls: List<String>?) {
    webView.webChromeClient = ContentChromeClient()
    val settings = webView.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.builtInZoomControls = true
    val cacheMode = cacheMode()
    if (cacheMode != null) {
        settings.cacheMode = cacheMode
    }
    webView.webViewClient = ContentWebViewClient(onPageLoaded, null, urls)
}

/**
 * Decides whether a response may be stored in an HTTP cache. The listed status codes are cacheable
 * by default. 302 and 307 qualify only with an Expires header, a max-age, or a public or private
 * directive, and all other codes are refused. Finally, no-store in either the response or the
 * request refuses storage. Example: a 302 with Cache-Control: max-age=60 passes the first check
 * and is cacheable unless no-store is present.
 */
fun isCacheable(request: Request, response: Response): Boolean {
    when (response.code) {
        // These codes leave the when unchanged and go on to the no-store check below.
        200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {
        }

        302, 307 -> {
            // Temporary redirects are only cacheable with explicit freshness information.
            if (response.header("Expires") == null &&
                response.cacheControl.maxAgeSeconds == -1 &&
                !response.cacheControl.isPublic &&
                !response.cacheControl.isPrivate
            ) {
                return false
            }
        }

        else -> return false
    }

    return !response.cacheControl.noStore && !request.cacheControl.noStore
}

/**
 * Logs through the static Logger2.debug with the receiver's LOG_TAG, the UI category and a null
 * third argument.
 */
fun LogTagOwner.d() {
    val tag = LOG_TAG
    val category = LogCategory.M2LogCategoryUI
    Logger2.debug(tag, category, null)
}

/**
 * Builds the code display screen from the v_user_display_code layout and sets showCodeOnly on the
 * new fragment before build(). Unlike the safe casts elsewhere, this cast throws if
 * builder.fragment holds another type.
 */
fun userDisplayCodeFragment(ctx: MainActivityBase): MGoUserDisplayCodeFragment {
    val builder: ScreenBuilder = SettingsRowFactory(ctx)
    builder.fragment = MGoUserDisplayCodeFragment()

    builder.setFragmentId(FragmentId.FRAGMENT_M2GO_DISPLAY_CODE)
    builder.setTitle(R.string.m2go_login_r005_1_code_fragment_title)
    builder.markAsChanged()
    builder.addLayout(R.layout.v_user_display_code)

    (builder.fragment as MGoUserDisplayCodeFragment).showCodeOnly = true

    return builder.build() as MGoUserDisplayCodeFragment
}

/**
 * Does nothing unless the item's action view is an android.widget.SearchView. The expand listener
 * is attached before expandActionView() so that it sees this expansion.
 */
fun expandSearch(item: MenuItem) {
    val searchView = item.actionView as? SearchView
    if (searchView != null) {
        item.setOnActionExpandListener(SearchViewExpandListener(searchView))
        item.expandActionView()
    }
}

/**
 * Fills the list with two rows. The first holds the sum of all readings, formatted by formatNumber
 * and followed by the first element of readingUnit. The second holds the period, with from and to
 * in the app date format joined by an en dash. Example: readings 10, 20 and 5 are summed to 35
 * before formatting. A null list is left untouched.
 */
fun showConsumption(list: M2SimpleList?, data: ConsumptionPeriod) {
    val format = FormatUtils.dateFormat(BaseApplication.instance as ApplicationImpl)
    if (list != null) {
        val items = listOf(
            GoListItem(
                R.string.m2go_consumption_r004_1_list_consumption,
                formatNumber(data.readings.sum(), null, null) + " " + data.readingUnit.firstOrNull().toString()
            ),
            GoListItem(
                R.string.m2go_consumption_r004_1_list_period,
                format.format(data.from) + " – " + format.format(data.to)
            )
        )
        list.populate(items, false, R.layout.v_m2simple_list_item_view_no_padding, false)
    }
}

/**
 * Starts a repeating Rx interval timer and returns its Disposable, or null when activity is null;
 * the caller must dispose it to stop the ticks. The interval in seconds comes from the first
 * RefreshModule among the application's modules, otherwise from defaultRefreshInterval. Errors
 * from the stream are passed to onError when one is given.
 */
fun PollingConfig.startRefreshTimer(activity: MainActivityBase?, onError: ((Throwable) -> Unit)?): Disposable? {
    var disposable: Disposable? = null
    if (activity != null) {
        val refreshModule = (BaseApplication.instance as ApplicationImpl).modules
            .map { it as? RefreshModule }
            .filterNotNull()
            .firstOrNull()
        val seconds = refreshModule?.refreshInterval ?: defaultRefreshInterval
        // A zero or negative interval becomes null and selects the 600-second fallback. A module
        // interval of 300 therefore ticks every 150 s, while an interval of 0 ticks every 300 s.
        val interval = seconds.takeIf { it > 0L }

        // Tick at half of the refresh interval, falling back to 600 seconds.
        val ticks = Observable.interval((interval ?: 600L) / 2, TimeUnit.SECONDS).applySchedulers()
        val onTick: (Long) -> Unit = { }
        val onFailure: (Throwable) -> Unit = { error -> onError?.invoke(error) }
        disposable = ticks.subscribe(onTick, onFailure)
    }
    return disposable
}
