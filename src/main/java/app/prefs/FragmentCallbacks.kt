package app.prefs

/**
 * Receives the outcome of a permission request (see PermissionDialogController).
 */
fun interface FragmentCallbacks {
    fun onPermissionResult(granted: Boolean)
}
