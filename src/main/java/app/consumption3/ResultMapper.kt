package app.consumption3

/** The loading result wrappers of ImageLoader under the name the down-payment loading uses for them. */
typealias ResultMapper = ImageLoader
