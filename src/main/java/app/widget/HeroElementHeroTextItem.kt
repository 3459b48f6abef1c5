package app.widget

/**
 * A class representing a headline text
 */
data class HeroElementHeroTextItem(val heroText : Any?) : HeroElementItem()
