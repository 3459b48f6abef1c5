package at.lansarix.android.m2core.uicomponents.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import app.cards.Card
import app.cards.CardContainerView
import app.cards.CardHolderRef
import app.cards.CardItemView
import app.cards.PermissionRequest

import de.daldetra.android.meinsws.master.R

import java.util.ArrayList

/**
 * A custom view to hold cards
 */
class CardHolder : FrameLayout {

    /**
     * Container, where the cards are added
     */
    lateinit var mCardContainer : LinearLayout

    /**
     * A list, which holds references to all the cards in the holder
     */
    var cardItems : ArrayList<CardHolderRef> = arrayListOf()

    constructor(context: Context) : super(context) {
        this.initViews(this, context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initViews(this, context)
    }

    /**
     * Bind the elements to the holder and inflate the containing layout
     *
     * @param view Main view of the holder
     */
    private fun initViews(view : CardHolder, context: Context) {
        // Property initializers have already run before the constructor body, so this assigns a
        // fresh empty list again.
        this.cardItems = arrayListOf()
        // Attaches the layout directly to this holder, so the findViewById below searches the
        // inflated children.
        View.inflate(context, R.layout.fragment_cardholder, view)

        /*
            Get the Containers, where to add the real cards
         */
        this.mCardContainer = findViewById(R.id.card_holder)
    }

    /**
     * Adds a Card to the card holder, the card needs a callback to handle the user action
     *
     * @param card Card to render to the card feed
     * @return The added item to the feed
     */
    fun addCard(card: Card): CardItemView {
        // The card is wrapped in a PermissionRequest here, unlike addSimpleCard.
        val itemView = CardItemView(PermissionRequest(context, card))
        this.mCardContainer.addView(itemView)
        // Each call appends a reference, so adding the same card twice records it twice.
        val ref = CardHolderRef()
        ref.holder = card
        this.cardItems.add(ref)

        return itemView
    }

    /**
     * Simply adds a View that binds and display a Card (without extra logic)
     *
     * @param card Card to render to the card feed
     * @return The added item to the feed
     */
    fun addSimpleCard(card: Card): CardContainerView {
        val itemView = CardContainerView(context)
        itemView.bindCard(card)
        this.mCardContainer.addView(itemView)
        val ref = CardHolderRef()
        ref.holder = card
        this.cardItems.add(ref)

        return itemView
    }

    /**
     * Clear to removes all the cards
     */
    fun clearCards() {
        // Only the views are removed. cardItems keeps its references.
        this.mCardContainer.removeAllViews()
    }
}
