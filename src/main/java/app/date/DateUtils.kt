package app.date

import java.util.Calendar

object DateUtils {
    /** The current calendar year, read anew on every access. */
    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)
}
