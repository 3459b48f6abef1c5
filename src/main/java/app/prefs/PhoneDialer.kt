/*
 * Opens the dial screen for a number and prefers the first app listed for the dial action. It also
 * works out once whether the support business hours should be shown. On devices without telephony,
 * nothing is started when the resolved handler is a placeholder activity.
 */
package app.prefs

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import java.util.regex.Pattern

object PhoneDialer {
	val supportHoursText: String

	init {
		// supportHoursText is filled only when the trimmed hotline number begins with "+" or a
		// digit; otherwise it stays empty.
		val matcher = Pattern.compile("^[+0-9]").matcher(BaseApplication.appHolder.getResourceString(R.string.support_hotline_number).trim())
		supportHoursText = if (matcher.find()) BaseApplication.appHolder.getResourceString(R.string._support_business_times) else ""
	}

	fun dial(activity: FragmentActivity, phoneNumber: String) {
		val intent = Intent(Intent.ACTION_DIAL).apply {
			// A "tel:" prefix is added only when it is missing, so "0123" and "tel:0123" both
			// become "tel:0123".
			data = Uri.parse(when {
				phoneNumber.startsWith("tel:") -> ""
				else                           -> "tel:"
			} + phoneNumber)
		}
		val dialerApps = activity.packageManager.queryIntentActivities(Intent(Intent.ACTION_DIAL), PackageManager.MATCH_DEFAULT_ONLY)
		// When no app is listed for the dial action, the intent is started without a package set.
		if (dialerApps.isEmpty()) {
			activity.startActivity(intent)
			return
		}

		val dialerApp = dialerApps.firstOrNull()
		val dialerPackageName = if (dialerApp == null) null else if (dialerApp.activityInfo == null) null else dialerApp.activityInfo.packageName
		if (dialerPackageName != null) {
			intent.`package` = dialerPackageName
		}
		if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			val resolvedIntent = activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
			val resolvedName = if (resolvedIntent == null) null else if (resolvedIntent.activityInfo == null) null else resolvedIntent.activityInfo.name
			if (resolvedName != null) {
				// Do not dial when the default handler is a non-phone placeholder activity
				if (resolvedName.contains("NonPhoneActivity", true)) {
					return
				}
			}
		}
		activity.startActivity(intent)
	}
}
