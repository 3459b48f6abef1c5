package app.jaltanex

import app.log.Logger2
import kotlin.jvm.internal.Lambda

class FilterErrorLogger(
	arity: Int,
	val caseIndex: Int
) : Lambda<Unit>(arity), (Any?) -> Unit
{
	/**
	 * Serves as a handler for issues when loading the filter settings.
	 */
	override fun invoke(
		p1: Any?
	)
	{
		when (caseIndex)
		{
			// Index 0 logs fixed text, accepts null and ignores the throwable. Any other index
			// needs a non-null Throwable, or the cast throws.
			0 -> {
				val t = p1 as Throwable?
				Logger2.instance.log(null, "Filter is not set", "Filter error", null)

			}
			else -> {
				val t = p1 as Throwable

				Logger2.instance.log(null, "${t.message}\n${t.stackTraceToString()}", "Contract filter error", null)
			}
		}

	}

	// Shared instances with arity 1, one per filter source.
	companion object
	{
		/**
		 * Serves as a handler for issues when loading the via cash's filter settings.
		 */
		@JvmField
		val filterErrorHandler = FilterErrorLogger(1, 0)
		
		/**
		 * Serves as a handler for issues when loading the contract filter settings.
		 */
		@JvmField
		val contractFilterErrorHandler = FilterErrorLogger(1, 1)
	}
}
