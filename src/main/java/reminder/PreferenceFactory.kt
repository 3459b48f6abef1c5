/*
 * Builds the ReminderPreferences instance that the companion's lazy provider keeps.
 */
package reminder

internal object PreferenceFactory : () -> ReminderPreferences {
    override fun invoke(): ReminderPreferences {
        return ReminderPreferences()
    }
}
