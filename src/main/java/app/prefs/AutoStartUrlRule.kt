/*
 * When a URL matches, this rule asks the auto-start permission helper to request the auto-start
 * permission through the current activity host; without a host, nothing happens.
 */
package app.prefs

import app.ui3.BaseFragment
import app.ui3.FeatureKey
import com.judemanutd.autostarter.AutoStartPermissionHelper

class AutoStartUrlRule(pattern: String, feature: FeatureKey?, isSticky: Boolean = false, isModal: Boolean = false) : UrlRule(pattern, feature, isSticky, isModal) {
    override fun notifyMatched() {
        BaseFragment.activityHost?.let {
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(it)
        }
    }
}
