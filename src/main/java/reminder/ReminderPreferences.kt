package reminder

import app.core.BaseApplication
import app.list.DateRange
import app.prefs.AppPreferences
import app.prefs.PreferenceStore

/**
 * preferenceStore for a reminder
 */
class ReminderPreferences : AppPreferences() {

    companion object {
        // Instances + Factories
        /**
         * provides the lazily created [ReminderPreferences]
         */
        val preferenceStoreProvider = lazy(PreferenceFactory)

        /**
         * The first access creates the shared instance through PreferenceFactory.
         */
        val preferenceStore: ReminderPreferences
            get() = ReminderPreferences.preferenceStoreProvider.value

        /**
         * Returns the user setting about using the customer specific backend.
         *
         * @return `true` if customer specific backend is used, `false` if the own backend is used
         */
        val useCustomerPssClient: Boolean
            get() = PreferenceStore.getBoolean2("m2go_use_customer_pss_client",
                    BaseApplication.appHolder.appInstance.isBuildType("release"))

        /**
         * Sets the user defined reminder time for the payment reminder.
         *
         * @param range the selected date range or null to disable the down payment reminder
         */
        fun setDownPaymentReminderTime(range: DateRange?) {
            // Null removes the key instead of storing an empty value, so a later read finds no
            // reminder set.
            if (range == null) {
                val ed = PreferenceStore.getEditor().remove("M2GO_DOWN_PAYMENT_REMINDER_TIME")
                ed.apply()
            } else {
                // Stored as "start:end" from each bound's string form. For example, bounds
                // printing as 1 and 15 give "1:15".
                val dateRangeStr = String.format("%s:%s", range.start,
                        range.end)
                PreferenceStore.putString2("M2GO_DOWN_PAYMENT_REMINDER_TIME", dateRangeStr)
            }
        }

        /**
         * Sets the user defined reminder time for the meter reminder.
         *
         * @param range the selected date range or null to disable the meter reminder
         */
        fun setMeterReminderTime(range: DateRange?) {
            // Same format and removal rule as the down payment reminder, but under its own key.
            if (range == null) {
                val ed = PreferenceStore.getEditor().remove("M2GO_METER_REMINDER_TIME")
                ed.apply()
            } else {
                val dateRangeStr = String.format("%s:%s", range.start,
                        range.end)
                PreferenceStore.putString2("M2GO_METER_REMINDER_TIME", dateRangeStr)
            }
        }
    }
}
