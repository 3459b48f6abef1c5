package app.jaltanex.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.cards.Card
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.invoice3.entity.ConsumptionEntry
import app.list.DateFormats
import app.prefs.UiUtils
import app.selection.GoListItem
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The pages of one payment slip: one card per transaction with its amount, due date, barcode
 * number and the button that marks it paid or not paid.
 */
class InvoicePagerAdapter(private val context: Context) : PagerAdapter() {

    /** The transactions shown, one page each; a new list rebuilds the pages. */
    var items: List<ConsumptionEntry> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** Runs when the mark button of a page is tapped. */
    var onItemClickListener: (() -> Any?)? = null

    /** Shows a page's barcode enlarged: gets the image and its title. */
    var exceptionHandler: ((Any?, Any?) -> Any?)? = null

    /** The page shown, -1 before the first page is selected. */
    var selectedPosition: Int = -1

    /** The page views built so far, by position. */
    val pages = SparseArray<View>()

    fun getInvoices(): List<ConsumptionEntry> = items

    /** Binds the page at [position] again from its transaction, e.g. after a paid mark changed. */
    fun refresh(position: Int) {
        val page = pages.get(position) as CardContainerView? ?: return
        items.getOrNull(position)?.let { page.bindCard(buildCard(it)) }
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    // Pages are built anew when the list changes, so no old page stays on screen.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = CardContainerView(context)
        page.bindCard(buildCard(items[position]))
        container.addView(page)
        pages.put(position, page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        pages.remove(position)
    }

    private fun buildCard(entry: ConsumptionEntry): Card {
        val stack = CardStackLayout(context)

        stack.addView(M2UIHeroView(context).apply {
            title = entry.amountFormatted
            subtitle = UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_card_amount_label)
        })

        val dateFormat = SimpleDateFormat(DateFormats.DISPLAY_PATTERN, Locale.GERMANY)
        val rows = mutableListOf<GoListItem>()
        entry.dueDate?.let { rows += GoListItem(R.string.m2go_via_cash_wallet_r004_card_due_date, dateFormat.format(it)) }
        entry.barcode?.let { rows += GoListItem(R.string.m2go_via_cash_wallet_r004_card_barcode, it) }
        stack.addView(M2SimpleList(context).apply {
            populate(rows, true, R.layout.v_m2simple_list_item_view_no_padding, false)
        })

        // With no mark date the button reads "mark paid", otherwise "mark not paid".
        val markText = if (entry.markDate == null) R.string.m2go_via_cash_wallet_r005_mark_paid else R.string.m2go_via_cash_wallet_r005_mark_not_paid
        val markButton = CardActionConfig(R.id.text_button, UiUtils.toDisplayString(markText), View.OnClickListener { onItemClickListener?.invoke() })

        return Card(
            title = entry.descriptor,
            statusText = UiUtils.toDisplayString(entry.state.text),
            sortOrder = entry.state.color,
            anchorView = stack,
            animated = true,
            items = listOf(markButton),
        ).apply { propagateFlow() }
    }
}
