package app.model

/** The load state that the open items list renders its cards with. */
typealias CardsUpdate = app.invoice3.entity.LoadState
