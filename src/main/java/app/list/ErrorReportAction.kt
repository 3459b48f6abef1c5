/*
 * Runs when an error report is requested. It logs analytics, collects the app name, app version,
 * Android release and device model, and opens an email whose subject and body come from string
 * templates. For a logged-in customer it adds the customer number, id and name, then the location
 * address, the meter number and the extra info where these exist. It ends by calling
 * trackCondition(null) on the fragment.
 */
package app.list

import android.content.pm.PackageManager
import android.os.Build
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.meter4.CounterReadingRepository
import app.prefs.UiUtils
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R

class ErrorReportAction(private val logger: AnalyticsEvent?, private val fragment: BaseFragment, private val errorText: String, private val extraInfo: String?) : () -> Unit {
    override fun invoke() {

        // A fixed report event is logged every time, followed by the caller's event if one was
        // given.
        AnalyticsEvent("m2go_error_report").log()
        logger?.log()

        var versionName: String? = ""
        val context = fragment.activity
        // The app name is empty when the fragment is not attached to an activity.
        val appName: String? = if (context != null) BaseApplication.appHolder.getResourceString(R.string.app_name) else ""

        val packageManager = fragment.activity
        if (packageManager != null) {
            try {
                // If the package lookup fails, the exception is ignored and the version stays an
                // empty string.
                val pInfo = packageManager.packageManager.getPackageInfo(packageManager.packageName, 0)
                versionName = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        val androidVersion = Build.VERSION.RELEASE
        val device = Build.MODEL

        val subject = "$appName - ${UiUtils.toDisplayString(R.string.m2go_error_handling_r005_1_mail_subject)}"
        val template = UiUtils.toDisplayString(R.string.m2go_report_template)

        // The template placeholders are filled in order with the generic error title, the error
        // text, the app version, the Android release and the device model.
        var body = template.format(UiUtils.toDisplayString(R.string.m2go_generic_error_title), errorText, versionName, androidVersion, device)

        val locationRecord = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
        // Without a session state or a login, the body holds only this base report.
        if (locationRecord != null && locationRecord.loggedIn) {

            val customerData = UiUtils.toDisplayString(R.string.m2go_report_template_user).format(locationRecord.customer.customerNumber, locationRecord.customer.customerId, locationRecord.customer.fullName)

            body += customerData

            val contractFilter = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject.value
            // The location of the active contract filter is preferred. Otherwise the first session
            // location with a meter whose customer number matches is used, and if none matches no
            // location line is added.
            var location = contractFilter?.location
            if (location == null) {
                location = ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.value)?.find { it ->
                    it.meters.any { meter ->
                        meter.customerNumber == locationRecord.customer.customerNumber
                    }
                }
            }
            if (location != null) {
                val locationData = UiUtils.toDisplayString(R.string.m2go_report_template_location).format(location.getDisplayAddress())
                body += "\n$locationData"
            }

            val meter = ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            if (meter != null) {

                val meterNumber = meter.meterNumberComplete
                // A meter line is added only when the full meter number is present and not empty.
                if (meterNumber != null && meterNumber.isNotEmpty()) {

                    val meterData = UiUtils.toDisplayString(R.string.m2go_report_template_meter).format(meterNumber)

                    body += "\n$meterData"
                }
            }

            if (extraInfo != null) {
                body += "\n$extraInfo"
            }
        }
        // The mail goes to the feedback address from resources; requireContext throws if the
        // fragment is detached.
        UiUtils.sendEmail(fragment.requireContext(), UiUtils.toDisplayString(R.string.m2go_error_handling_r005_1_feedback_email), subject, body)

        fragment.trackCondition(null)
    }
}
