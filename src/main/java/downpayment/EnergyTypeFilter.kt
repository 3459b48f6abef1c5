/*
 * Looks up one DownPayments entry by downPaymentId and keeps its future items whose location and
 * energy type groups match. A missing entry gives an empty list.
 */
package downpayment

internal class EnergyTypeFilter(
	@JvmField val downPaymentId: String?,
	@JvmField val groupId: String?,
	@JvmField val repository: DownPaymentRepository,
	@JvmField val energyTypeGroup: String,
	@JvmField val useStrictMatch: Boolean,
) : (Any) -> Any {

	override fun invoke(input: Any): Any {
		@Suppress("UNCHECKED_CAST")
		val downPayments = (input as HashMap<String?, DownPayments?>)[downPaymentId]
		return if (downPayments != null) {
			downPayments.futureDownPayments.filter {
				// An empty location or a null groupId matches any location.
				if (it.location == groupId ||
				    it.location == "" ||
				    groupId == null
				) {
					if (useStrictMatch) {
						return@filter DownPaymentRepository.haveSameValues(
							it.energyTypeGroup,
							energyTypeGroup
						)
					}
					// true if both comma separated lists share at least one value
					val ownGroups = it.energyTypeGroup.split(",").map { group -> group.trim() }.sorted()
					val otherGroups = energyTypeGroup.split(",").map { group -> group.trim() }.sorted()
					// For example, "gas, power" and "power" share "power", so the item passes.
					return@filter ownGroups.any { group -> otherGroups.contains(group) }
				}

				return@filter false
			}
		} else emptyList()
	}
}
