/*
 * List item that carries one CardHolder wherever a BaseItem is expected.
 */
package app.ui3

import at.lansarix.android.m2core.uicomponents.card.CardHolder

class CardHolderItem(val cardHolder: CardHolder)
    : BaseItem()
