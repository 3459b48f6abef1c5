package app.widget

import android.view.View

/**
 * A class representing a hero icon
 *
 * @param heroIcon the resource id of the icon
 * @param heroIconOnClickListener the click listener for the icon
 */
data class HeroElementHeroIconItem(val heroIcon : Int?, val heroIconOnClickListener : View.OnClickListener?) : HeroElementItem()
