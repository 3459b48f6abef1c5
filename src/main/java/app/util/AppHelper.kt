/*
 * Gathers app-wide helpers in one stateless object: screen factories that fill a builder with
 * cards, lists, switches and buttons and then cast the result of build(), sharing of the log and
 * of PDF files through FileProvider URIs and chooser intents, boolean flags keyed by a listener's
 * storagePreferencesKey, an HTTP status line parser, asset reading, scroll and blank-text helpers,
 * coroutine start wrappers and an XOR pass over an okio buffer. Apart from a constant and a
 * derived property the object keeps no state. Shared state lives in singletons it fetches on each
 * call: FlowManager, HttpClients, HomeScreenCardManager, PreferenceStore and the application
 * holder. The screen factories call propagateFlow() on each Card they construct before adding or
 * binding it, and call build() last.
 */
package app.util

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import app.analytics.Analytics
import app.analytics.AnalyticsBase
import app.analytics.AnalyticsEvent
import app.analytics.DeviceIdProvider
import app.analytics.LogCategory
import app.analytics.Logger2
import app.analytics.TutorialEvent
import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.common.AppHelpers
import app.core.BaseApplication
import app.core.MainActivity
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import androidx.fragment.app.Fragment
import app.dialog.AlertDialogFragment
import app.example.ui.ContextClickListener
import app.example.ui.Example10Fragment
import app.example.ui.Example6Fragment
import app.example.ui.ExampleListener
import app.example.ui.MeterReportScreen
import app.example.ui.SwitchToastFunction
import app.flow.FlowManager
import app.widget.HeroElementHeroIconItem
import grid.HomeScreenCardManager
import app.http.HttpClients
import app.login.ClickHandler2
import app.login.PdfFragment
import app.login.SettingsRowFactory
import app.postbox.M2GoEditFragmentFactory
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import app.selection.GoListItem
import linktext.TitleTextView
import app.ui.ActivityHelper
import app.ui3.ActionClickListener
import app.ui3.FragmentId as FlowId
import app.ui3.LogTarget as PdfShareTarget
import app.ui3.ScreenBuilder
import app.userdata.ContactsFragment
import tutorial.DocumentLinkListener
import logging.FileLogTree
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import com.androidplot.util.PixelUtils
import de.daldetra.android.meinsws.master.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.net.ProtocolException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import okhttp3.Protocol
import okhttp3.internal.http.StatusLine
import okio.Buffer

object AppHelper {
    const val DEFAULT_INDEX: Int = 0

    /**
     * Fails fast with an AssertionError when the listener's key is empty or only whitespace, since
     * isBlank() covers both. For example, "" and "  " both throw, while "x" passes. The same key
     * is what isFieldEnabled reads and enableField writes.
     */
    fun requireStoragePreferencesKey(listener: DocumentLinkListener) {
        if (listener.storagePreferencesKey.isBlank()) {
            throw AssertionError(
                "Either let a class implement this interface, or override [storagePreferencesKey] with a decent value"
            )
        }
    }

    /**
     * Fills a SettingsRowFactory with a demo screen and builds it. The screen has two data cards,
     * each wrapping a CardStackLayout around an M2SimpleList, then three switch cards and one
     * primary button. The fragment is set first and build() runs last. The final cast throws
     * ClassCastException if build() returns anything but an Example10Fragment.
     */
    fun createExample10Fragment(context: MainActivity): Example10Fragment {
        val builder = SettingsRowFactory(context)

        builder.fragment = Example10Fragment()
        builder.markAsChanged()
        builder.setFragmentId(app.ui3.FragmentType.FRAGMENT_HOGAN_EXAMPLE_10)
        builder.setTitle("Example 10 – Zeichenfläche – 30")
        builder.setEnabledFlag(false)
        builder.setContainerId(0)

        // Read from resources once per card. Each Card below receives its own tooltip string as
        // its last-but-one argument.
        val menuTooltip1 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )

        val stackLayout1 = CardStackLayout(context)
        val simpleList1 = M2SimpleList(context)
        // Shows three label/value pairs, using the no-padding list item layout passed as the third
        // argument.
        simpleList1.populate(
            listOf(
                GoListItem("Vertragsnummer 1", "1234567890"),
                GoListItem("Vertragsnummer 2", "0123456789"),
                GoListItem("Vertragsnummer 3", "9012345678")
            ),
            false,
            de.daldetra.android.meinsws.master.R.layout.v_m2simple_list_item_view_no_padding,
            false
        )
        stackLayout1.addView(simpleList1)

        // The two data cards in this method differ only in their title, the CardStackLayout slot
        // that carries the list, and the tooltip. A change to any other positional argument of one
        // card leaves the two cards unlike each other.
        val card1 = Card(
            app.ui3.FragmentType.NOTHING,
            app.ui3.FragmentType.NOTHING,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            "Kundendaten",
            null,
            0,
            "At vero eos et accusam",
            1,
            0,
            false,
            null,
            null,
            0,
            false,
            true,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            false,
            false,
            null,
            null,
            true,
            null,
            null,
            stackLayout1,
            null,
            false,
            true,
            false,
            false,
            false,
            null,
            null,
            true,
            0,
            0,
            de.daldetra.android.meinsws.master.R.drawable.square,
            false,
            null,
            false,
            menuTooltip1,
            false
        )
        // propagateFlow() runs after construction and before addCard, the order every Card built
        // in this object follows.
        card1.propagateFlow()
        builder.addCard(card1)

        val menuTooltip2 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )

        val stackLayout2 = CardStackLayout(context)
        val simpleList2 = M2SimpleList(context)
        // Same structure as the first list with a fourth pair added, so this card lists one row
        // more.
        simpleList2.populate(
            listOf(
                GoListItem("Vertragsnummer 1", "1234567890"),
                GoListItem("Vertragsnummer 2", "0123456789"),
                GoListItem("Vertragsnummer 3", "9012345678"),
                GoListItem("Vertragsnummer 4", "8901234567")
            ),
            false,
            de.daldetra.android.meinsws.master.R.layout.v_m2simple_list_item_view_no_padding,
            false
        )
        stackLayout2.addView(simpleList2)

        val card2 = Card(
            app.ui3.FragmentType.NOTHING,
            app.ui3.FragmentType.NOTHING,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            "Belieferung",
            null,
            0,
            "At vero eos et accusam",
            1,
            0,
            false,
            null,
            null,
            0,
            false,
            true,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            false,
            false,
            null,
            null,
            true,
            null,
            null,
            stackLayout2,
            null,
            false,
            true,
            false,
            false,
            false,
            null,
            null,
            true,
            0,
            0,
            de.daldetra.android.meinsws.master.R.drawable.square,
            false,
            null,
            false,
            menuTooltip2,
            false
        )
        card2.propagateFlow()
        builder.addCard(card2)

        // The three switch cards share one shape: two texts, a link label, a boolean and the
        // activity. Only the third card passes false for the boolean.
        builder.addCard(
            builder.createSwitchCard(
                "Allgemeine Geschäftsbedingungen",
                "Ich habe die allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese",
                "AGBs lesen",
                true,
                context
            )
        )

        builder.addCard(
            builder.createSwitchCard(
                "Wiederufsbelehrung",
                "Ich habe die Wiederufsbelehrung gelesen",
                "Wiederufsbelehrung lesen",
                true,
                context
            )
        )

        builder.addCard(
            builder.createSwitchCard(
                "Nutzung der Postbox",
                "Ich stimme der Nutzung der Postbox zu",
                "Nutzungsbednigungen lesen",
                false,
                context
            )
        )

        // The second argument of ContextClickListener differs per control in this object: 3 here,
        // and 17 to 20 in createExample6Fragment.
        builder.addPrimaryButton("VERTRAG WECHSELN",
            ContextClickListener(context, 3)
        )

        return builder.build() as Example10Fragment
    }

    /**
     * Builds a larger demo screen through MeterReportScreen. It holds a hero card with two text
     * buttons, a plain stack of section headers and switches, a second hero card with a resized
     * icon and a list, a page indicator layout, and a final stack with a headline, body text and
     * three status cards. Cards go through addCard, stacks that are not cards go through addView,
     * and the indicator goes through addLayout. The listener is set just before build(), and the
     * result is cast to Example6Fragment.
     */
    fun createExample6Fragment(context: MainActivity): Example6Fragment {
        val builder = MeterReportScreen(context)

        builder.fragment = Example6Fragment()
        // Initialises androidplot's PixelUtils with the activity before any view of this screen is
        // created.
        PixelUtils.init(context)

        builder.markAsChanged()
        builder.setFragmentId(app.ui3.FragmentType.FRAGMENT_HOGAN_EXAMPLE_6)
        builder.setTitle("Example 6")
        builder.setEnabledFlag(false)
        builder.setContainerId(0)

        // First card
        val nothing1 = app.ui3.FragmentType.NOTHING
        val menuTooltip1 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )

        val stackLayout1 = CardStackLayout(context)
        val hero1 = M2UIHeroView(context)
        hero1.title = "39,99 €"
        hero1.subtitle = "Lorem ipsum dolor sit amet"
        stackLayout1.addView(hero1)

        // Unlike the data cards of createExample10Fragment, this card puts the drawable in the
        // eighth argument, a message text in the ninth and a status color in the eleventh. It also
        // passes a list of two CardActionConfig buttons, wired to listeners 17 and 18, where those
        // cards pass null.
        val card1 = Card(
            nothing1,
            nothing1,
            true,
            0,
            0,
            "Via Cash Wallet",
            null,
            de.daldetra.android.meinsws.master.R.drawable.square,
            "Error message",
            1,
            de.daldetra.android.meinsws.master.R.color.status_the_bad,
            false,
            null,
            null,
            0,
            false,
            true,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            false,
            false,
            null,
            null,
            true,
            null,
            null,
            stackLayout1,
            null,
            false,
            true,
            false,
            false,
            false,
            listOf(
                CardActionConfig(
                    text = "Text button 1",
                    onClickHandler = ContextClickListener(context, 17)
                ),
                CardActionConfig(
                    text = "Text button 2",
                    onClickHandler = ContextClickListener(context, 18)
                )
            ),
            null,
            true,
            0,
            0,
            de.daldetra.android.meinsws.master.R.drawable.square,
            false,
            null,
            false,
            menuTooltip1,
            false
        )
        card1.propagateFlow()
        builder.addCard(card1)

        // SimpleSwitches card
        val stackLayout2 = CardStackLayout(context)
        // LINE dividers separate the rows of this stack. The status stack further down uses
        // DividerStyle.NONE instead.
        stackLayout2.setDividerStyle(DividerStyle.LINE)

        val title1 = TitleTextView(context)
        title1.text = "Section header"
        stackLayout2.addView(title1)

        // The four switches carry the same title. They differ only in the number given to
        // SwitchToastFunction and in their starting checked state: switches 2 and 3 start checked.
        val simpleSwitch1 = M2UISimpleSwitchView(context)
        simpleSwitch1.setTitle("Lorem Ipsum")
        simpleSwitch1.setOnCheckedChange(SwitchToastFunction(context, 1))
        stackLayout2.addView(simpleSwitch1)

        val simpleSwitch2 = M2UISimpleSwitchView(context)
        simpleSwitch2.setTitle("Lorem Ipsum")
        simpleSwitch2.setOnCheckedChange(SwitchToastFunction(context, 2))
        simpleSwitch2.setChecked(true)
        stackLayout2.addView(simpleSwitch2)

        val title2 = TitleTextView(context)
        title2.text = "Section 2 header"
        stackLayout2.addView(title2)

        val simpleSwitch3 = M2UISimpleSwitchView(context)
        simpleSwitch3.setTitle("Lorem Ipsum")
        simpleSwitch3.setOnCheckedChange(SwitchToastFunction(context, 3))
        simpleSwitch3.setChecked(true)
        stackLayout2.addView(simpleSwitch3)

        val simpleSwitch4 = M2UISimpleSwitchView(context)
        simpleSwitch4.setTitle("Lorem Ipsum")
        simpleSwitch4.setOnCheckedChange(SwitchToastFunction(context, 4))
        stackLayout2.addView(simpleSwitch4)

        // Added with addView rather than addCard, so this stack reaches the screen without a Card
        // of its own.
        builder.addView(stackLayout2)

        // Second card
        val menuTooltip2 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )

        val stackLayout3 = CardStackLayout(context)
        val hero2 = M2UIHeroView(context)
        // replace the icon, keep the current click listener
        hero2.header = HeroElementHeroIconItem(
            de.daldetra.android.meinsws.master.R.drawable.square,
            hero2.header.heroIconOnClickListener
        )
        // renderItems() applies the new header before hero_icon is resized. If hero_icon is not
        // found, the resize is skipped.
        hero2.renderItems()

        // When hero_icon exists, its height is fixed at 120 dp. Reassigning layoutParams triggers
        // a new layout pass. adjustViewBounds is turned off so the ImageView does not resize its
        // bounds to the drawable's aspect ratio.
        hero2.findViewById<android.widget.ImageView>(de.daldetra.android.meinsws.master.R.id.hero_icon)?.let { img ->
            val layoutParams = img.layoutParams
            layoutParams.height = UiUtils.dpToPx(120)
            img.layoutParams = layoutParams
            img.adjustViewBounds = false
        }
        stackLayout3.addView(hero2)

        val simpleList3 = M2SimpleList(context)
        simpleList3.populate(
            listOf(
                GoListItem("Vertragsnummer", "123456789"),
                GoListItem("Vertragsnummer", "987654321")
            ),
            false,
            de.daldetra.android.meinsws.master.R.layout.v_m2simple_list_item_view_no_padding,
            false
        )
        stackLayout3.addView(simpleList3)

        // Same argument layout as card1, but with the success text, the good status color, and
        // action listeners 19 and 20.
        val card2 = Card(
            nothing1,
            nothing1,
            true,
            0,
            0,
            "Via Cash Wallet",
            null,
            de.daldetra.android.meinsws.master.R.drawable.square,
            "Success message",
            1,
            de.daldetra.android.meinsws.master.R.color.status_the_good,
            false,
            null,
            null,
            0,
            false,
            true,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            false,
            false,
            null,
            null,
            true,
            null,
            null,
            stackLayout3,
            null,
            false,
            true,
            false,
            false,
            false,
            listOf(
                CardActionConfig(
                    text = "Text button 1",
                    onClickHandler = ContextClickListener(context, 19)
                ),
                CardActionConfig(
                    text = "Text button 2",
                    onClickHandler = ContextClickListener(context, 20)
                )
            ),
            null,
            true,
            0,
            0,
            de.daldetra.android.meinsws.master.R.drawable.square,
            false,
            null,
            false,
            menuTooltip2,
            false
        )
        card2.propagateFlow()
        builder.addCard(card2)

        // status card 1
        val stackLayout5 = CardStackLayout(context)
        // meterCard stays an empty BaseCardView until bindStatus fills it from card3 below. card3
        // itself is never passed to addCard.
        val meterCard = BaseCardView(context)

        val menuTooltip3 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )
        // Status-style card with a single space as its title, no message, and a note text in the
        // thirteenth argument. Compared with the content cards it passes no content layout in the
        // thirty-ninth slot, flips several flags, and sets a secondary text color in the
        // forty-ninth argument.
        val card3 = Card(
            nothing1,
            nothing1,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            " ",
            null,
            0,
            null,
            1,
            0,
            false,
            "Der gespeicherte Zählerstand wurde noch nicht übermittelt.",
            null,
            0,
            false,
            false,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            true,
            false,
            null,
            null,
            true,
            null,
            null,
            null,
            null,
            true,
            false,
            false,
            false,
            false,
            null,
            null,
            true,
            de.daldetra.android.meinsws.master.R.color.m2ui_text_secondary_color,
            0,
            0,
            false,
            null,
            false,
            menuTooltip3,
            false
        )

        card3.propagateFlow()
        BaseCardView.bindStatus(meterCard, card3)
        stackLayout5.addView(meterCard)

        builder.addView(stackLayout5)

        // A page indicator added by layout resource id rather than as a constructed view.
        builder.addLayout(de.daldetra.android.meinsws.master.R.layout.v_page_indicator_w_circle)

        // status card 2
        val stackLayout6 = CardStackLayout(context)
        stackLayout6.setDividerStyle(DividerStyle.NONE)

        val headlineTextView = HeadlineTextView(context)
        headlineTextView.text = "Lorem ipsum dolor"
        stackLayout6.addView(headlineTextView)

        // Serves as an 8 dp spacer between the headline and the body: MATCH_PARENT width and a
        // height from dpToPx(8).
        val eightDpView = BaseCardView(context)
        eightDpView.layoutParams = android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            UiUtils.dpToPx(8)
        )
        stackLayout6.addView(eightDpView)

        val bodyTextView = BodyTextView(context)
        bodyTextView.text =
            "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod."
        stackLayout6.addView(bodyTextView)

        // Added without layout params of its own, unlike the 8 dp spacer above.
        val spaceView = BaseCardView(context)
        stackLayout6.addView(spaceView)

        val statusCard7 = BaseCardView(context)
        val menuTooltip7 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )
        // The three status cards card7 to card9 share one argument list that differs only in title
        // and tooltip. Compared with card3 they pass true in the forty-second argument, no note
        // text and no text color.
        val card7 = Card(
            app.ui3.FragmentType.NOTHING,
            app.ui3.FragmentType.NOTHING,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            "Vorbereitung",
            null,
            0,
            null,
            1,
            0,
            false,
            null,
            null,
            0,
            false,
            false,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            true,
            false,
            null,
            null,
            true,
            null,
            null,
            null,
            null,
            true,
            true,
            false,
            false,
            false,
            null,
            null,
            true,
            0,
            0,
            0,
            false,
            null,
            false,
            menuTooltip7,
            false
        )
        card7.propagateFlow()
        // The Card only serves to fill statusCard7. The view, not the Card, is what gets added to
        // the stack.
        BaseCardView.bindStatus(statusCard7, card7)
        stackLayout6.addView(statusCard7)

        val statusCard8 = BaseCardView(context)
        val menuTooltip8 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )
        val card8 = Card(
            app.ui3.FragmentType.NOTHING,
            app.ui3.FragmentType.NOTHING,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            "SIM-Karte Installieren",
            null,
            0,
            null,
            1,
            0,
            false,
            null,
            null,
            0,
            false,
            false,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            true,
            false,
            null,
            null,
            true,
            null,
            null,
            null,
            null,
            true,
            true,
            false,
            false,
            false,
            null,
            null,
            true,
            0,
            0,
            0,
            false,
            null,
            false,
            menuTooltip8,
            false
        )
        card8.propagateFlow()
        BaseCardView.bindStatus(statusCard8, card8)
        stackLayout6.addView(statusCard8)

        val statusCard9 = BaseCardView(context)
        val menuTooltip9 = UiUtils.toDisplayString(
            de.daldetra.android.meinsws.master.R.string._menu_tooltip
        )
        val card9 = Card(
            app.ui3.FragmentType.NOTHING,
            app.ui3.FragmentType.NOTHING,
            true,
            de.daldetra.android.meinsws.master.R.drawable.square,
            0,
            "Modem verkabeln",
            null,
            0,
            null,
            1,
            0,
            false,
            null,
            null,
            0,
            false,
            false,
            0,
            0,
            0,
            0,
            0,
            null,
            null,
            null,
            null,
            false,
            null,
            0,
            false,
            null,
            true,
            false,
            null,
            null,
            true,
            null,
            null,
            null,
            null,
            true,
            true,
            false,
            false,
            false,
            null,
            null,
            true,
            0,
            0,
            0,
            false,
            null,
            false,
            menuTooltip9,
            false
        )
        card9.propagateFlow()
        BaseCardView.bindStatus(statusCard9, card9)
        stackLayout6.addView(statusCard9)

        builder.addView(stackLayout6)

        builder.setListener(ExampleListener(context, 0))
        return builder.build() as Example6Fragment
    }

    /**
     * Turns the stored log into a self-contained HTML page and offers it through a chooser. The
     * steps are: empty logfileExport.html, write the CSS head, wrap the raw log lines in a
     * JavaScript array, append the rendering script, then share a FileProvider URI. Any exception
     * while writing is logged and ends the method without sharing. The share part runs only once
     * the export path has been set at the end of the try block.
     */
    fun shareLogFile(activity: MainActivity) {
        // Throws ClassCastException if the application's settings are not a FileLogTree.
        val tree = BaseApplication.appHolder.appInstance.settings as FileLogTree

        var logExportPath: String? = null
        try {
            val logDirectory = tree.getLogDirectory()
            val logFileName = FileLogTree.LOG_FILE_NAME
            val logfile = AppHelpers.externalFileOrNull(logDirectory, logFileName)
            val logExportFile =
                AppHelpers.externalFileOrNull(tree.getLogDirectory(), "logfileExport.html")
            // Opening with append=false and closing at once empties any earlier export, so the
            // appending writer below starts from an empty file.
            val logExportFileWriter = FileWriter(logExportFile, false)
            val reader = FileReader(logfile)
            logExportFileWriter.close()
            val logExportWriter = FileWriter(logExportFile, true)
            // Head of the page: styles for the timestamp, priority, tag and message spans with
            // warning and error variants, plus an empty div with id table that the script fills.
            logExportWriter.append(
                "\n            <!DOCTYPE html>\n            <html lang=\"\">\n            \n            <head>\n              <meta charset=\"utf-8\">\n              <style>\n                body {\n                  background-color: #ffffff;\n                }\n            \n                .timestamp {\n                  background-color: #E7E3D4;\n                  display: inline-block;\n                  padding-left: 10px;\n                  padding-right: 10px;\n                }\n            \n                .priority {\n                  background-color: #3B8BEB;\n                  display: inline-block;\n                  width: 100px;\n                  text-align: center;\n                }\n            \n                .priorityWarning {\n                  background-color: #fa8c01;\n                  display: inline-block;\n                  width: 100px;\n                  text-align: center;\n                }\n            \n                .priorityError {\n                  background-color: #d1294a;\n                  display: inline-block;\n                  width: 100px;\n                  text-align: center;\n                }\n            \n                .tag {\n                  background-color: #C4DBF6;\n                  padding-left: 10px;\n                  padding-right: 10px;\n                }\n            \n                .tagWarning {\n                  background-color: #ffb85e;\n                  padding-left: 10px;\n                  padding-right: 10px;\n                }\n            \n                .tagError {\n                  background-color: #e6637d;\n                  padding-left: 10px;\n                  padding-right: 10px;\n                }\n            \n                .message {\n                  background-color: #ffffff;\n                }\n\n                .error {\n                    background-color: #ffeded\n                }\n\n                .collapseArrow {\n                    font-size: 0.77em;\n                    color: #c3f9b0;\n                }\n                \n                .pointer {\n                    cursor: pointer;\n                }\n              </style>\n              <title></title>\n            </head>\n            \n            <body>\n              <main>\n                <div id=\"table\"></div>\n              </main>\n              <script>\n        "
            )
            // Each log line is appended as is, with no separator added. data is therefore a valid
            // array only when every stored line is one object literal carrying its own separating
            // comma. The script reads timestamp, priority, tag, message, error.detailMessage and
            // stackTraceString from each entry.
            logExportWriter.append("var data = [")
            for (line in reader.readLines()) {
                logExportWriter.append(line)
            }
            logExportWriter.append("]")
            // Renders each entry as a div. Priorities 2 to 6 get the names of the android.util.Log
            // levels VERBOSE to ERROR; 5 and 6 also get the warning and error styles, and any
            // other value shows UNDEFINED. A row with an error toggles its hidden stack trace on
            // click unless text is selected. Angle brackets in messages and traces are escaped
            // before insertion.
            logExportWriter.append(
                "\n            var table = document.getElementById('table');\n            table.innerHTML = \"\"\n            for (var i = 0; i < data.length; i++) {\n              table.innerHTML += getDivForItem(data[i])\n            }\n             function getDivForItem(item) {\n              var html = \"<div class='collapsible\"\n              if(item.error) {\n                html += \" pointer\"\n              }\n              html += \"'>\"\n              html += \"<span class='timestamp'>\" + item.timestamp + \"</span>\"\n              html += \"<span class='\" + getPriorityClass(item.priority) + \"'>\" + getNameForPriority(item.priority) + \"</span>\"\n              html += \"<span class='\" + getTagClass(item.priority) + \"'>\" + item.tag\n              if(item.error) {\n                html += \"<span class='collapseArrow' title='Expand/collapse stack trace'>&nbsp;&nbsp;\u25bc</span>\"\n              }\n              html += \"</span>&nbsp;&nbsp;\"\n              html += \"<span class='message'>\" + item.message.replaceAll(\"\\u003e\", \"&gt;\").replaceAll(\"\\u003c\", \"&lt;\") + \"</span>\"\n              if(item.error) {\n                html += \"<div class='error' style='display: none;'>\" + item.error.detailMessage.replaceAll(\"\\u003e\", \"&gt;\").replaceAll(\"\\u003c\", \"&lt;\") + \"<br>\"\n                if(item.stackTraceString) {\n                  html += item.stackTraceString.replaceAll(\"\\u003e\", \"&gt;\").replaceAll(\"\\u003c\", \"&lt;\")\n                }\n                html += \"</div>\"\n              }\n              html += \"</div>\"\n              return html\n            }\n            function getNameForPriority(prio) {\n              if (prio == 2) return \"VERBOSE\"\n              else if (prio == 3) return \"DEBUG\"\n              else if (prio == 4) return \"INFO\"\n              else if (prio == 5) return \"WARN\"\n              else if (prio == 6) return \"ERROR\"\n              else return \"UNDEFINED\"\n            }\n            function getPriorityClass(prio) {\n              if (prio == 5) return \"priorityWarning\"\n              else if (prio == 6) return \"priorityError\"\n              else return \"priority\"\n            }\n            function getTagClass(prio) {\n              if (prio == 5) return \"tagWarning\"\n              else if (prio == 6) return \"tagError\"\n              else return \"tag\"\n            }\n            window.addEventListener(\"load\", function () {\n                document.querySelectorAll(\".collapsible\").forEach((element) => {\n                    element.addEventListener(\"click\", function () {\n                        var selection = window.getSelection();\n                        if (selection.toString().length === 0) {\n                            var trace = element.querySelector(\".error\");\n                            console.log(trace);\n                            if (trace.style.display == \"none\") {\n                                trace.style.display = \"block\";\n                            } else {\n                                trace.style.display = \"none\";\n                            }\n                        }\n                    });\n                });\n            });\n          </script>\n        </body>\n        \n        </html>\n            "
            )
            logExportWriter.flush()
            logExportWriter.close()
            // Built again from getLogDirectory() rather than taken from logExportFile; the share
            // below uses this path.
            logExportPath = tree.getLogDirectory() + File.separator + "logfileExport.html"
        } catch (e: Exception) {
            // Reached only on failure. logExportPath is still null here, so the share branch is
            // skipped.
            Log.e("b", "Error while logging into file : $e")
        }
        if (logExportPath != null) {
            // The authority packageName + ".logprovider" must match a FileProvider declared in the
            // manifest, or getUriForFile throws IllegalArgumentException outside the try block.
            val logUri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".logprovider", File(logExportPath)
            )

            // message/rfc822 narrows the choice to apps that handle email messages.
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.setType("message/rfc822")
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "Log from at.lansarix.android.m2core"
            )
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Log file")
            emailIntent.putExtra(Intent.EXTRA_STREAM, logUri)
            val intent = Intent.createChooser(emailIntent, "Send log file...")
            // Before the chooser starts, every activity the package manager resolves for the
            // chooser intent is granted read and write access to the URI.
            val resInfoList = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                activity.grantUriPermission(
                    packageName,
                    logUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Counts regular files at any depth below leafDirectory, not directories. A missing path
     * returns 0, and so does a path for which listFiles() gives null, such as a plain file or an
     * I/O error. Example: a directory with a.txt and sub/, where sub holds b.txt and c.txt, gives
     * 1 + 2 = 3.
     */
    fun countFilesRecursive(leafDirectory: File): Int {
        var fileCount = 0
        if (leafDirectory.exists()) {
            val files = leafDirectory.listFiles()
            if (files != null) {
                for (file in files) {
                    if (!file.isDirectory()) {
                        fileCount++
                    } else {
                        fileCount += countFilesRecursive(file)
                    }
                }
            }
        }
        return fileCount
    }


    /**
     * Prefers the faScreen of the flow's entry in the FlowManager tag map. It falls back to
     * flowId.faScreen when there is no entry or its faScreen is null.
     */
    fun resolveFlowTitle(
        flowId: FlowId
    ): String? {
        val ui3FragmentType = flowId

        // tagMap is read from the FlowManager singleton on each call, so entries added there later
        // are seen without any caching here.
        val flowTagMap = getFlowManager().tagMap
        val flowTag = flowTagMap[ui3FragmentType]
        if (flowTag != null && flowTag.faScreen != null) {
            return flowTag.faScreen
        }

        return flowId.faScreen
    }

    /**
     * Builds the login terms screen around a PdfFragment: fragment id, title resource, and one
     * primary accept button handled by ClickHandler2 with this builder and 0. accepted is set to
     * true on the fragment before build(), and the returned fragment is cast to PdfFragment.
     */
    fun createLoginAgbFragment(ctx: MainActivity): PdfFragment {
        val builder = SettingsRowFactory(ctx)
        val pdfFragment = PdfFragment()
        builder.fragment = pdfFragment
        builder.setFragmentId(app.list.FragmentId.FRAGMENT_M2GO_LOGIN_AGB)
        builder.setTitle(de.daldetra.android.meinsws.master.R.string.m2go_login_r007_1_fragment_title)
        builder.markAsChanged()

        // buttons
        val clickListener = ClickHandler2(builder, 0)
        builder.addPrimaryButton(de.daldetra.android.meinsws.master.R.string.m2go_login_r007_1_accept,
            clickListener
        )

        (builder.fragment as PdfFragment).accepted = true

        return builder.build() as PdfFragment
    }

    /**
     * Returns the shared HomeScreenCardManager instance; nothing is created here.
     */
    fun getDefaultStore(): HomeScreenCardManager {
        return HomeScreenCardManager.instance
    }

    /**
     * Exposes the Analytics object through its AnalyticsBase type, visible only inside the module.
     */
    internal fun analytics(): AnalyticsBase = Analytics

    fun getHttpClients(): HttpClients {
        return HttpClients.instance
    }

    /** [getHttpClients] under the name the address check of CallbackDispatcher calls. */
    fun getPreferenceStore(): HttpClients = getHttpClients()

    /**
     * Each call makes a new event named feature_open that carries the provider's current deviceId.
     */
    fun buildFeatureOpenEvent(org: DeviceIdProvider): AnalyticsEvent {
        return AnalyticsEvent("feature_open", org.deviceId)
    }

    /**
     * The app's analytics (see app.flow.FlowManager).
     */
    fun getFlowManager(): FlowManager {
        return FlowManager.getInstance()
    }

    val flowManager: FlowManager @JvmName("flowManagerValue") get() = getFlowManager()


    /**
     * The key is the runtime class's simple name plus InitialTutorialDisabled, so a listener of
     * class Foo gives FooInitialTutorialDisabled. Two listeners of the same class share one key.
     * Anonymous classes have an empty simple name, so all of them share the bare suffix.
     */
    fun getInitialTutorialDisabledKey(foo: DocumentLinkListener): String {
        return "${foo.javaClass.getSimpleName()}InitialTutorialDisabled"
    }

    /** The tutorial's state is kept under this tag: the screen's key. */
    fun tutorialTagOf(foo: DocumentLinkListener): String = getInitialTutorialDisabledKey(foo)

    /**
     * Builds the contact list screen: one holder layout added by resource, setEnabledFlag(false),
     * and a floating add button whose click goes to ActionClickListener with the builder and 6.
     * The button config is set on builder.fragment before build() returns it cast to
     * ContactsFragment.
     */
    fun createContactFragment(ctx: MainActivity): ContactsFragment {
        val builder = M2GoEditFragmentFactory(ctx)

        val contactFragment = ContactsFragment()
        builder.fragment = contactFragment

        builder.setFragmentId(app.list.FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT)
        builder.setTitle(de.daldetra.android.meinsws.master.R.string.m2go_user_data_r004_8_fragment_title)
        builder.setContainerId(0)
        builder.addLayout(de.daldetra.android.meinsws.master.R.layout.v_contact_item_holder)

        builder.setEnabledFlag(false)

        // FAB config
        val fabConfig = app.ui3.FloatingButtonDef(
            de.daldetra.android.meinsws.master.R.drawable.ic_baseline_add_24,
            ActionClickListener(builder, 6)
        )
        builder.fragment.floatingButtonConfig = fabConfig

        return builder.build() as ContactsFragment
    }

    /**
     * Returns true for null text, empty text, or text made only of chars up to ' '. The two
     * searches find the first and last char above ' '; if either finds none, the elvis returns
     * true at once. Otherwise the slice holds at least one char, so the final check yields false.
     * Example: "\t a \n" gives indices 2 to 2, the slice "a", and the result false.
     */
    fun isBlankText(text: CharSequence?): Boolean {
        if (text == null) return true
        // every char up to ' ' counts as blank, as in String.trim()
        val sequence = text.subSequence(
            text.indices.firstOrNull { text[it] > ' ' } ?: return true,
            (text.indices.lastOrNull { text[it] > ' ' } ?: return true) + 1
        )
        return sequence.isEmpty()
    }

    /**
     * Reads the boolean stored under the listener's storagePreferencesKey, defaulting to false
     * when nothing is stored. enableField writes true under the same key.
     * checkStoragePreferencesKey runs before the read.
     */
    fun isFieldEnabled(foo: DocumentLinkListener): Boolean {
        // runtime safety check
        foo.checkStoragePreferencesKey()

        // get repository from component
        val app = BaseApplication.appHolder.application
        val repo = BaseApplication.getAppComponent()

        // look up boolean preference
        val isPreferenceSet = PreferenceStore.getBoolean2(foo.storagePreferencesKey, false)

        return isPreferenceSet
    }

    /**
     * Parses a response status line into protocol, code and message. HTTP/1.x needs a space at
     * index 8 and a 0 or 1 at index 7, while the ICY form maps to HTTP_1_0 with the code at index
     * 4. Example: "HTTP/1.1 404 Not Found" gives HTTP_1_1, substring(9, 12) = 404, a space at 12
     * and the message "Not Found" from index 13. Every malformed case throws ProtocolException
     * carrying the whole line.
     */
    fun parseStatusLine(statusLine: String): StatusLine {
        val codeStart: Int
        val protocol: Protocol
        if (statusLine.startsWith("HTTP/1.")) {
            codeStart = 9
            // The length test runs before the index, so an 8-char line such as "HTTP/1.1" throws
            // ProtocolException instead of an index error.
            if (statusLine.length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            // Turns the digit char into its number by subtracting the code of '0'. A non-digit
            // such as 'x' gives a value other than 0 or 1 and lands in the else branch.
            val httpMinorVersion: Int = statusLine[7].code - '0'.code
            protocol = when (httpMinorVersion) {
                0 -> {
                    Protocol.HTTP_1_0
                }

                1 -> {
                    Protocol.HTTP_1_1
                }

                else -> {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
            }
        } else if (statusLine.startsWith("ICY ")) {
            protocol = Protocol.HTTP_1_0
            // Example: "ICY 200 OK" takes the code from indices 4 to 6 and the message from index
            // 8.
            codeStart = 4
        } else {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        // The code is exactly three chars. A line that ends right after them, like "HTTP/1.0 200",
        // gets an empty message.
        val codeEnd: Int = codeStart + 3
        if (statusLine.length < codeEnd) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        val code: Int
        try {
            // Non-numeric code chars such as "2x0" raise NumberFormatException, which is rethrown
            // as ProtocolException.
            code = statusLine.substring(codeStart, codeEnd).toInt()
        } catch (_: NumberFormatException) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        return if (statusLine.length > codeEnd) {
            if (statusLine[codeEnd] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            // codeStart + 4 skips the three code digits and the space checked above.
            StatusLine(protocol, code, statusLine.substring(codeStart + 4))
        } else {
            StatusLine(protocol, code, "")
        }
    }

    /**
     * Reads the config.json asset as UTF-8 and joins its lines with no separator, since
     * forEachLine drops line endings and closes the reader when done. A missing asset makes open()
     * throw, and the outer catch logs it and returns null. A read error inside the loop is printed
     * and also yields null, because ret is only set after the loop.
     */
    fun readConfigJson(): String? {
        val assetManager = BaseApplication.appHolder.context.getAssets()
        try {
            var ret: String? = null
            val ims = assetManager.open("config.json")
            if (ims != null) {
                try {
                    val reader = BufferedReader(InputStreamReader(ims, "UTF-8"))
                    val sb = StringBuilder()

                    reader.forEachLine { line -> sb.append(line) }

                    ret = sb.toString()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return ret
        } catch (e: Exception) {
            Logger2.log(
                "a",
                LogCategory.M2LogCategoryGeneral,
                "Could not read from assets with file name: config.json",
                null
            )
            e.printStackTrace()
            return null
        }
    }


    /**
     * Scrolls the container down just enough for the bottom of view to become visible; it never
     * scrolls up. getDrawingRect gives the view's own bounds, and the offset call maps them into
     * the container's content coordinates. If view is not a descendant, that call throws, the
     * error is swallowed, and rect stays in view coordinates. Example: bottom 1500, height 1000
     * and scrollY 200 give delta 300, so the container scrolls by 300.
     */
    fun scrollToDescendant(view: View, container: FrameLayout) {
        val rect = Rect()
        view.getDrawingRect(rect)

        try {
            container.offsetDescendantRectToMyCoords(view, rect)
        } catch (ignored: Throwable) {
        }

        val delta = rect.bottom - container.height - container.scrollY
        if (delta > 0) {
            container.scrollBy(0, delta)
        }
    }

    /**
     * Stores true under the listener's storagePreferencesKey, the value isFieldEnabled reads back.
     * checkStoragePreferencesKey runs before the write.
     */
    fun enableField(foo: DocumentLinkListener) {
        // runtime safety check
        foo.checkStoragePreferencesKey()
        val app = BaseApplication.appHolder.application
        val repo = BaseApplication.getAppComponent()

        // set boolean true for storage key
        PreferenceStore.putBoolean2(foo.storagePreferencesKey, true)
    }


    /**
     * Shares file as application/pdf through a chooser, and does nothing when the target screen
     * has no activity. The authority packageName + ".fileprovider" must match a manifest FileProvider
     * whose paths cover file. Otherwise getUriForFile throws IllegalArgumentException, which is
     * printed, and nothing is shared.
     */
    fun shareFilePdf(target: PdfShareTarget, file: File) {
        try {
            // A target that is not a Fragment, or a Fragment not attached to an activity, leaves
            // activity null, and nothing is shared.
            val activity = (target as? Fragment)?.activity
            if (activity != null) {
                val apkURI = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".fileprovider",
                    file
                )

                if (apkURI != null) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    // The read grant travels with the intent, so the app picked in the chooser can
                    // open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.type = "application/pdf"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI)
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "")
                    activity.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            BaseApplication.appHolder.getString(R.string.share_view_title)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the path into a File and hands it to the target's own shareFile; no existence check is
     * made here.
     */
    fun openPdfPath(target: PdfShareTarget, targetPath: String) {
        val targetFile = File(targetPath)

        target.shareFile(targetFile)
    }

    /**
     * Shows an alert whose message joins head and desc with a newline, with null parts becoming
     * empty: head null and desc "Timeout" give "\nTimeout". The dialog closes on an outside touch.
     * It is shown under the tag error_message with the activity's supportFragmentManager, or with
     * null when activity is null.
     */
    fun showErrorDialog(head: String?, desc: String?, activity: MainActivity?) {
        val helper = ActivityHelper(22, false).apply {
            dialog = AlertDialogFragment()
            setMessage((head ?: "") + "\n" + (desc ?: ""))
            setButtonText(R.string._ok)
            (dialog as AlertDialogFragment).closeOnTouchOutside = true
        }
        val fragmentManager = activity?.supportFragmentManager
        (helper.dialog as AlertDialogFragment).showDialog(fragmentManager, "error_message")
    }

    /**
     * Starts an already created continuation. intercepted() wraps it with the dispatcher of its
     * context, and resumeCancellableWith resumes it with Unit through the cancellable dispatch
     * path, with no cancellation callback. If starting throws, completion is first resumed with
     * the failure and the throwable is then rethrown to the caller.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun startCoroutineSafely(block: Continuation<Unit>, completion: Continuation<*>) {
        try {
            val intercepted = block.intercepted()
            intercepted.resumeCancellableWith(Result.success(Unit), null)
        } catch (throwable: Throwable) {
            completion.resumeWith(Result.failure(throwable))
            throw throwable
        }
    }

    /**
     * Creates a coroutine from a suspend lambda with a receiver, using completion as its final
     * continuation, then intercepts it and starts it like startCoroutineSafely. A throwable during
     * creation or start is reported to completion as a failure and rethrown, so both the caller
     * and completion see it.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun <R, T> runCoroutineSafely(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        try {
            val coroutine = block.createCoroutineUnintercepted(receiver, completion).intercepted()
            coroutine.resumeCancellableWith(Result.success(Unit), null)
        } catch (t: Throwable) {
            completion.resumeWith(Result.failure(t))
            throw t
        }
    }

    /**
     * XORs every byte reachable through the cursor, in place, with key repeated cyclically. keyPos
     * carries over between segments, so the key keeps its phase: with a 3-byte key and a first
     * segment of 4 bytes, indices 0, 1, 2 and 0 are used, and the next segment starts at index 1.
     * An empty key throws ArithmeticException from the modulo as soon as a byte is processed.
     */
    fun applyXorKey(cursor: Buffer.UnsafeCursor, key: ByteArray) {
        var keyPos = 0
        while (true) {
            val data = cursor.data
            var p = cursor.start
            val q = cursor.end
            // data is null while the cursor is not positioned on a segment, for example at offset
            // -1 before the first seek; then no bytes change in this round.
            if (data != null) {
                while (p < q) {
                    val keyIdx = keyPos % key.size
                    data[p] = (data[p].toInt() xor key[keyIdx].toInt()).toByte()
                    p++
                    keyPos = keyIdx + 1
                }
            }

            // Throws IllegalStateException with the message no more bytes when the cursor already
            // sits at the end of its buffer. buffer must be non-null, or the !! throws.
            check(cursor.offset != cursor.buffer!!.size) { "no more bytes".toString() }
            val offset = cursor.offset
            // Offset -1 means the cursor is not yet positioned, so the walk begins at 0; otherwise
            // it moves past the segment just processed. Example: offset 0 with start 0 and end
            // 8192 seeks to 8192. seek returns -1 once the new offset equals the buffer size,
            // which ends the loop.
            val newOffset = if (offset == -1L) 0L else offset + (cursor.end - cursor.start)
            if (cursor.seek(newOffset) == -1) break
        }
    }
}
