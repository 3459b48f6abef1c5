package app.login

import android.content.Context
import app.cards.Card
import app.cards.DividerStyle
import app.cards.NoPaddingCardHolder
import app.example.ui.DocumentLinkListener
import app.ui3.ScreenBuilder
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextView
import de.daldetra.android.meinsws.master.R

/**
 * The plain screen builder: fills the fragment set on it with rows, cards, inputs and buttons.
 * The actions and validators built with it reach that fragment through the builder.
 */
class SettingsRowFactory(context: Context) : ScreenBuilder(context) {

    /**
     * A consent row like MeterReportScreen.createSwitchRow, without headline and hint: a switch
     * with title, starting checked or not, and the link to the document below it.
     */
    fun createSwitchRow(context: Context, title: String, link: String, checked: Boolean): NoPaddingCardHolder {
        val container = NoPaddingCardHolder(context, null, 0)
        container.setDividerStyle(DividerStyle.LINE)

        val switchToggle = M2UISwitchView(context)
        switchToggle.setTitle(title)
        switchToggle.setChecked(checked)
        switchToggle.showButton = false
        switchToggle.refresh()
        container.addView(switchToggle)

        val linkElement = TextLinkTextView(context)
        linkElement.showText(link)
        linkElement.setIconResource(R.drawable.ic_bullet_arrow)
        linkElement.setOnClickListener(DocumentLinkListener(context, link, 2))
        container.addView(linkElement)

        return container
    }

    /** The consent row of createSwitchRow on a card of its own, titled headline. */
    fun createSwitchCard(headline: String, title: String, link: String, checked: Boolean, context: Context): Card {
        val card = Card(title = headline, anchorView = createSwitchRow(context, title, link, checked))
        card.propagateFlow()
        return card
    }
}
