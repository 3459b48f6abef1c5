package app.list

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date formats of the app: the German display form and the forms the server sends. Each call
 * gives a new SimpleDateFormat, since one instance must not be shared between threads.
 */
class DateFormats
{
    companion object
    {
        const val DISPLAY_PATTERN = "dd.MM.yyyy"
        const val DISPLAY_DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm"
        // Dates of the server's JSON and SOAP answers, e.g. "2024-03-26".
        const val SERVER_PATTERN = "yyyy-MM-dd"
        // Timestamps of the SIV postbox messages, e.g. "2024-03-26 14:05:00".
        const val SIV_PATTERN = "yyyy-MM-dd HH:mm:ss"

        fun create(): SimpleDateFormat = SimpleDateFormat(DISPLAY_PATTERN, Locale.GERMANY)

        fun dateFormat(): SimpleDateFormat = create()

        fun getDateFormat(): SimpleDateFormat = create()

        // The application is not needed for the display form.
        fun getDateFormat(app: Any?): SimpleDateFormat = create()

        fun dateTimeFormat(): SimpleDateFormat = SimpleDateFormat(DISPLAY_DATE_TIME_PATTERN, Locale.GERMANY)

        fun getDefault(): SimpleDateFormat = SimpleDateFormat(SERVER_PATTERN, Locale.GERMANY)

        fun apiDateFormat(): SimpleDateFormat = getDefault()

        fun getSIVDateFormat(): SimpleDateFormat = SimpleDateFormat(SIV_PATTERN, Locale.GERMANY)
    }

    @get:JvmName("displayDateFormat")
    val dateFormat: SimpleDateFormat
        get() = create()

    val serverDateFormat: SimpleDateFormat
        get() = getDefault()

    fun format(): SimpleDateFormat = create()

    fun displayFormat(): SimpleDateFormat = create()

    fun dateFormat(): SimpleDateFormat = create()

    fun getDateFormat(): SimpleDateFormat = create()

    fun serverFormat(): SimpleDateFormat = getDefault()

    /** Date, time and zone offset, as the sync requests send them. */
    fun dateTimZoneSyncFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMANY)
}
