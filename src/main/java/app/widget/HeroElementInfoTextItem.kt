package app.widget

/**
 * A class representing a infotext
 */
data class HeroElementInfoTextItem(val infoIcon : Int?, val infoText : Any?) : HeroElementItem()
