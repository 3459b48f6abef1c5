package app.prefs

import kotlin.jvm.internal.Lambda

/**
 * Creates a new [AppPreferences] instance each time it is invoked.
 */
class CheckFactory(arity: Int) : Lambda<Any>(arity), () -> Any
{
  // This returns a new AppPreferences on every call and caches nothing itself.
  override fun invoke(): Any
  {
    return AppPreferences()
  }

  companion object
  {
    /**
     * Shared instance.
     */
    val instance = CheckFactory(0)
  }
}
