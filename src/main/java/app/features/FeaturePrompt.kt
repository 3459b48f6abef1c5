package app.features

import app.dialog.AlertDialogFragment
import app.ui3.FeatureKey
import java.util.Date

/**
 * A feature the user asked for while it could not open (offline, logged out, maintenance). The
 * main activity keeps one as its pending feature, shows the feature's message in dialog and opens
 * the feature once it is available. A null timeout keeps the prompt open without limit.
 */
class FeaturePrompt(val feature: FeatureKey) {
    val shownAt: Date = Date()
    var timeout: Long? = null
    var lastMessage: String? = null
    var dialog: AlertDialogFragment? = null
}
