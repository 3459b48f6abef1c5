/*
 * Describes one registered notification id; saveVisibility writes preferences only for entries
 * whose isVisible is set.
 */
package app.prefs

data class NotificationConfig(
	val id: Int,
	val name: String,
	val channel: String = "optimizereminder.meinwlan.android.app",
	val onChanged: ((Boolean) -> Unit)? = null,
	val isVisible: Boolean = true
)
