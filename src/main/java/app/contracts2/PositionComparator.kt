/*
 * Orders AdditionalData entries by where their key sits in the fragment's priceKeys when isHtNt is
 * true, otherwise in basicPriceKeys. Keys missing from that list get index -1 and sort first.
 */
package app.contracts2

import app.contract.AdditionalData
import app.contract.Contract

class PositionComparator(
    private val `$contract`: Contract,
    private val `$this$show`: ContractCardFragment,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val firstIndex: Int = (if (`$contract`.isHtNt == true) `$this$show`.priceKeys else `$this$show`.basicPriceKeys).indexOf((a as AdditionalData).key)
        return compareValues<Int>(
            firstIndex,
            (if (`$contract`.isHtNt == true) `$this$show`.priceKeys else `$this$show`.basicPriceKeys).indexOf((b as AdditionalData).key)
        )
    }
}
