/*
 * Mutable box for a single Card reference, so a callback can read or replace the card later. The
 * field starts as null until something assigns it.
 */
package app.cards;

public final class CardHolderRef {
    public Card holder;
}
