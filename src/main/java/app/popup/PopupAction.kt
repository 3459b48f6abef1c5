package app.popup

/** Hands the answer to the notification permission request on to the status line. */
class PopupAction(private val view: PopupView, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        view.onNotificationsEnabledChanged(granted)
    }
}
