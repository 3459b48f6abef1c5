package dispatch

/**
 * A parse result of CustomerData: what the name was split by (target) and the part taken from it
 * (payload).
 */
class ActionDispatcher<T, P>(val target: T, val payload: P)
