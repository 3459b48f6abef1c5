package app.common

/**
 * The buttons of the permission explanation dialog: the left one closes it and reports the
 * permission as not granted, the right one opens the app's system settings page.
 */
interface PermissionDialogListener {
    fun dismissAndRun()

    fun openAppSettings()
}
