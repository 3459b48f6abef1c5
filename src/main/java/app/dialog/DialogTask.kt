package app.dialog

/**
 * A card's permission request: asks for the permission through its dialog, or tells the card that
 * the permission state changed.
 */
interface DialogTask {
    fun requestPermission()

    fun notifyCardChanged()
}
