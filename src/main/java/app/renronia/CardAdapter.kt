package app.renronia

/** The card adapter of the FAQ screens, under the name their card clicks use. */
internal typealias CardAdapter = RenroNiaCardAdapter
