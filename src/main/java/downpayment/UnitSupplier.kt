/*
 * Two constants whose get does nothing and returns Unit.
 */
package downpayment

internal enum class UnitSupplier(
	val get: () -> Unit
) {

	FIRST(
		get = {}
	),
	SECOND(
		get = {}
	)
}
