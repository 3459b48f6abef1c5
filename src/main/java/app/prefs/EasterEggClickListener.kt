package app.prefs

import android.view.View
import java.util.Date

class EasterEggClickListener(onEasterEggClicked: View.OnClickListener) : View.OnClickListener {
    var clickCount = 0
    val onEasterEgg: View.OnClickListener = onEasterEggClicked
    var lastClickTime: Long = 0

    override fun onClick(v: View?) {

        // the count restarts when more than two seconds passed since the first click
        if (clickCount == 0 || lastClickTime < Date().time - 2000) {
            lastClickTime = Date().time
            clickCount = 0
        }

        if (++clickCount == 5) {
            clickCount = 0
            onEasterEgg.onClick(v)
        }
    }
}
