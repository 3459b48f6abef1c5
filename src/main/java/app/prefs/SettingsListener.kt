package app.prefs

/**
 * Marks a screen that shows and changes the user's settings of one item (the meter detail screens).
 */
interface SettingsListener
