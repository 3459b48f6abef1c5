/*
 * Gives access to the private shared preferences file named "hints", opened for each new instance.
 */
package app.hint

import android.content.Context
import android.content.SharedPreferences

class HintStore(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(
        "hints",
        Context.MODE_PRIVATE
    )

}
