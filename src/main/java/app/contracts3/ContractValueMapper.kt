package app.contracts3

import app.contracts.ContractRepository
import app.list.DateFormats
import app.prefs.UiUtils
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import java.util.Date

/**
 * Picks the price entry of a contract whose values are read, when the service sends several:
 * 1 takes the last currently valid entry, otherwise the first one (as the repository does for the
 * additional data); 2 takes the first entry whose range contains now, where a missing bound counts
 * as now (as the repository does for the price tiers), and an unparsable date throws.
 */
class ContractValueMapper(
        private val owner: ContractRepository,
        private val kind: Int
        ) : (ArrayList<PropertyMap>) -> PropertyMap? {
    override fun invoke(entries: ArrayList<PropertyMap>): PropertyMap? {
        return when (kind) {
            1 -> entries.lastOrNull { map -> ContractRepository.isValid(map) } ?: entries.firstOrNull()
            else -> entries.find { map ->
                val now = Date()
                val format = DateFormats.getDateFormat()
                val from = (map["valid_from"] as? String)?.let { value -> format.parse(value) } ?: now
                val until = (map["valid_until"] as? String)?.let { value -> format.parse(value) } ?: now

                UiUtils.isDateInRange(now, from, until)
            }
        }
    }
}
