package app.cards

import android.view.View
import android.widget.PopupMenu
import app.core.MainActivityBase
import app.prefs.UiUtils

/**
 * Clicks of a bound card view (UiHelper.bindCardView): kind 0 is the whole card and runs the card's
 * click (CardViews.handleClick), kind 1 is the overflow button and lists the card's secondary items
 * in a popup; picking one runs it when it is a click listener, a card action or a card's menu entry.
 */
class CardClickListener(
    private val card: Card,
    private val host: ViewHost,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> CardViews.handleClick(host.context as? MainActivityBase, host.view, card)
            else -> {
                val items = card.secondaryItems ?: return
                val popup = PopupMenu(host.context, view)
                items.forEachIndexed { index, item ->
                    popup.menu.add(0, index, index, UiUtils.toDisplayString((item as? CardActionConfig)?.text ?: item))
                }
                popup.setOnMenuItemClickListener { menuItem ->
                    when (val item = items.getOrNull(menuItem.itemId)) {
                        is View.OnClickListener -> item.onClick(host.view)
                        is CardAction -> item.clickListener?.onClick(host.view)
                        is CardActionConfig -> item.onClickHandler.onClick(host.view)
                    }
                    true
                }
                popup.show()
            }
        }
    }
}
