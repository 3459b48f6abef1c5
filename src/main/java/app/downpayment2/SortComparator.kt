package app.downpayment2

import app.customer2.Customer
import app.torteto.TorteToItem
import java.util.Comparator

/**
 * The sort orders of several lists, chosen by [kind]: 1, 2, 3 and 8 sort supplier-area tiles by
 * their order, 7 sorts pairs by their first value, 9 sorts customers by customer number.
 */
class SortComparator<T>(private val kind: Int) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = when (kind) {
        7 -> compareValues((o1 as Pair<*, *>).first as Comparable<Any>?, (o2 as Pair<*, *>).first as Comparable<Any>?)
        9 -> compareValues((o1 as Customer).customerNumber, (o2 as Customer).customerNumber)
        else -> compareValues((o1 as TorteToItem).order, (o2 as TorteToItem).order)
    }
}
