/*
 * Compares objects by a chain of selector keys, where the first unequal key decides; mode 0 sorts
 * descending and any other mode ascending.
 */
package app.consumption2

import java.util.Comparator

class SelectorComparator(private val selectors: Array<(Any) -> Comparable<*>?>, private val mode: Int)  : Comparator<Any> {
    override fun compare(left: Any, right: Any): Int {
        return when(mode) {
            // Swapped arguments reverse the order, so null keys come last.
            0 -> compareValuesBy(right, left, *selectors);
            else -> {
                var result = 0;

                for (selector in selectors) {
                    val cresult = compareValues(selector(left), selector(right));
                    if (cresult != 0) {
                        result = cresult;
                        break;
                    }
                }

                result;
            }
        }
    }
}
