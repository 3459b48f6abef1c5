package com.google.firebase.firestore.core

import java.util.concurrent.Callable

/**
 * The app's callable that starts each step of a down-payment change: kind 4 hands on the partial
 * update the step sends (the customer's state of mind travels with the change unchanged).
 */
class a_2(private val kind: Int, private val customerStateOfMind: String?, private val update: Any) : Callable<Any> {
    override fun call(): Any = update
}
