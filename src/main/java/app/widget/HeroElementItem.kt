package app.widget

/**
 * One element of a [HeroElementView]; the view picks the layout by the element's class.
 */
abstract class HeroElementItem
