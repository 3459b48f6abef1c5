package app.ui2

/** A channel of elements; [onUndeliveredElement] is told of each element that was not delivered. */
class ElementChannel(val onUndeliveredElement: ((Any?) -> Unit)? = null)
