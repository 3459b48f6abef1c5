package app.events

/** The one-value callback under the name the card model uses (its analytics event). */
typealias Callback2 = app.callbacks.Callback2
