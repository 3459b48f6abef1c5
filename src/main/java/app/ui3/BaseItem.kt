package app.ui3

/**
 * One entry of a FirstTimeSetupFragment's item list. setupViews binds each kind by its type.
 */
abstract class BaseItem
