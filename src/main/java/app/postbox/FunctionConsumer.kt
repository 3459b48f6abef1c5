package app.postbox

/** The consumer that hands each value to its function, under the name the detail screen imports. */
typealias FunctionConsumer = app.supplier.FunctionConsumer
