package app.widget

import android.view.View

/**
 * A class representing a button
 */
data class HeroElementButtonItem(val buttonText : Any?, val listener : View.OnClickListener?) : HeroElementItem()
