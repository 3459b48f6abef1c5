package com.google.android.material.color.utilities

import app.cards.Card

/**
 * Comparators of the app, picked by kind. Kind 8 orders home screen cards by their saved position
 * (progress), lowest first; the sort is stable, so equal positions keep their order.
 */
class p_2(private val kind: Int) : Comparator<Card> {
    override fun compare(a: Card, b: Card): Int = when (kind) {
        else -> a.progress.compareTo(b.progress)
    }
}
