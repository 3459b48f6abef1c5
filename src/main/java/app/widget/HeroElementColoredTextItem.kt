package app.widget

/**
 * A class representing a colored info text
 */
data class HeroElementColoredTextItem(val coloredIcon : Int?, val coloredText : Any?) : HeroElementItem()
