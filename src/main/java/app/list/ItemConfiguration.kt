package app.list

/**
 * Configuration for a specific item state.
 */
data class ItemConfiguration(
  val shown: Boolean,
  val caption: String?,
)
