package app.holder

/**
 * What the provider factory builds for the application's push service lazy. The application only
 * creates that lazy and never reads its value, so nothing calls a member of this class.
 */
class StateHolder
