/*
 * Builds one card view from a PermissionRequest whose target is a Card. It chooses the card and
 * content layouts, inflates the card layout, and then hands each part in turn to CardViews
 * helpers: title, icon, status, menu, description, child cards, text, links and buttons. The
 * content area gets a LayoutListener once all binding is done. Clicks on the whole card go through
 * one shared ActionClickListener, unless the title view is a CompoundButton, which toggles through
 * a CardCheckedChangeListener instead. A null target builds nothing and leaves this frame empty.
 */
package app.cards

import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.core.BaseApplication
import app.log.Logger2
import app.ui.ActionClickListener

import de.daldetra.android.meinsws.master.R

class CardItemView(task: PermissionRequest) : FrameLayout(task.context), ViewHost {

    override fun getView(): View = this

    /**
     * Default card layout; init replaces it with the card's cardType when that is nonzero.
     */
    var cardLayoutId: Int =
        R.layout.v_cardview_item
    /**
     * Default content layout; init replaces it with the card's groupId when that is nonzero, and
     * the result is passed to bindTextCard.
     */
    var contentLayoutId: Int =
        R.layout.card_text_content
    /**
     * Null when the request has no permission; a non-null permission must be a
     * View.OnClickListener, or this cast throws during construction.
     */
    val clickListener: View.OnClickListener? = task.permission as View.OnClickListener?

    init {
        // A new list handed to bindChildCards; nothing else in this class reads it.
        val list: MutableList<View> = ArrayList()
        // For requests built from a Card this is v_cardview_item_home_screen_subitem, and it is
        // passed on to bindChildCards.
        val viewId = task.layoutRes
        (task.target as Card?)?.let { card ->
            removeAllViews()
            // Zero means no override, so a card with cardType 0 keeps v_cardview_item.
            val layoutId = card.cardType
            if (layoutId != 0) {
                cardLayoutId = layoutId
            }
            val groupId = card.groupId
            if (groupId != 0) {
                contentLayoutId = groupId
            }
            // Inflated without a parent and added to this frame only at the end, after every part
            // has been bound.
            val cardView2 = View.inflate(context, cardLayoutId, null)
            // The title and header are required by the !! at bindTitle. The other lookups may
            // return null, and the helpers receive that null.
            val cardHeader = cardView2.findViewById<View>(R.id.card_header)
            val cardTitle = cardView2.findViewById<TextView>(R.id.card_title)
            val cardIcon = cardView2.findViewById<ImageView>(R.id.card_icon)
            val cardArrow = cardView2.findViewById<View>(R.id.card_arrow)
            val contentHolder = cardView2.findViewById<LinearLayout>(R.id.card_content)
            val cardStatusText = cardView2.findViewById<TextView>(R.id.card_status_text)
            val cardDescription = cardView2.findViewById<TextView>(R.id.card_description)
            val cardStatusIcon = cardView2.findViewById<ImageView>(R.id.card_status_icon)
            val cardFooter = cardView2.findViewById<View>(R.id.footer)

            // One listener shared by bindTitleText and by the whole-card click at the end.
            val globalListener = ActionClickListener(
                8,
                this,
                card
            )

            // Set the title on the card
            CardViews.bindTitle(
                card,
                cardTitle!!,
                cardHeader!!
            )

            // bind the background color to the card
            (card.countValue)?.let {
                val intValue: Int = it.toInt() // this could be a resource id
                cardHeader.setBackgroundColor(
                    ContextCompat.getColor(cardHeader.context, intValue)
                )
            }

            CardViews.bindIcon(
                context,
                card,
                cardIcon
            )

            CardViews.bindStatusIcon(
                context,
                card,
                cardStatusIcon
            )

            // A card with a picture of its own (a supplier tile) shows it in the icon view once
            // it is loaded; a failed load keeps the icon and is logged.
            card.imageLoader?.let { loader ->
                cardIcon?.let { icon ->
                    loader.animateImage(icon).subscribe({}, { Logger2.error(it, it.message ?: "", "CardItemView") })
                }
            }

            CardViews.updateArrowRotation(
                card,
                cardArrow
            )

            // The card's menu entries (secondaryItems) open from the header's overflow button, as
            // UiHelper.bindCardView binds it.
            cardView2.findViewById<ImageView>(R.id.card_menu)?.let { overflow ->
                overflow.visibility = if (card.secondaryItems.isNullOrEmpty()) GONE else VISIBLE
                overflow.tooltipText = card.footerText
                // The overflow button hands the card to a CardClickListener with code 1.
                overflow.setOnClickListener(CardClickListener(card, this, 1))
            }

            CardViews.bindTitleText(
                context,
                card,
                cardDescription,
                context as? FragmentActivity,
                globalListener
            )

            CardViews.bindDescription(
                context,
                card,
                cardStatusText
            )

            // Child cards are bound into the content area before the text, link rows and buttons,
            // so those are added after them.
            CardViews.bindChildCards(
                context,
                viewId,
                card,
                contentHolder,
                list,
                false
            )

            CardViews.bindTextCard(
                context,
                contentLayoutId,
                card,
                contentHolder
            )

            CardViews.bindLinkItems(
                context,
                R.layout.card_table_row_content,
                card,
                contentHolder
            )

            CardViews.attachCardView(
                contentHolder,
                card
            )

            CardViews.bindButtons(
                context,
                card,
                contentHolder,
                cardFooter
            )
            // 0 equals View.VISIBLE, so this value makes the content area visible and, at the end,
            // makes animated cards visible.
            val maxLines = 0
            if (contentHolder != null) {
                contentHolder.visibility = maxLines
                // Registered after all content is bound, so it runs on a layout pass that already
                // includes that content.
                val listener = LayoutListener(
                    contentHolder, card, contentHolder, 0
                )

                contentHolder.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }

            // load the special action
            val footerAction = card.footer
            // Stays null when the card has no footer.
            var specialActionListener: View.OnClickListener? = null
            footerAction?.let {
                specialActionListener = footerAction.listener
            }
            // check if we have an checkable
            if (cardTitle !is CompoundButton) {
                // A plain title view means the whole card is clickable through the shared action
                // listener.
                cardView2.setOnClickListener(globalListener)
            } else {
                // This check runs only in debug builds; release builds accept a null listener
                // here.
                if (BaseApplication.appHolder.getAppInstance().isBuildType("debug")) {
                    // if the card view uses an compound button we need to provide an listener
                    check(specialActionListener != null) {
                        "provide an OnClickListener if you want to use a CompoundButton"
                    }
                }
                // The checked state mirrors card.visible, and changes are reported to
                // CardCheckedChangeListener with the card and the footer listener.
                cardTitle.isChecked = card.visible
                cardTitle.setOnCheckedChangeListener(
                    CardCheckedChangeListener(
                        card,
                        specialActionListener,
                        cardTitle,
                        1
                    )
                )
            }
            addView(cardView2)
            // Cards that are not animated are GONE; animated cards are VISIBLE.
            visibility = if (!card.animated) GONE else maxLines
        }
    }
}
