package app.location

/**
 * Whether the location can be used, as [LocationMonitor] detects and dispatches it.
 */
enum class FrameData
{
  LOCATION_ENABLED,
  LOCATION_DISABLED
}
