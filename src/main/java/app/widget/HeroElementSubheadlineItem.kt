package app.widget

/**
 * A class representing a sub headline text
 */
data class HeroElementSubheadlineItem(val subHeadlineText : Any?) : HeroElementItem()
