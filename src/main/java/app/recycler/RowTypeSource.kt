package app.recycler

/**
 * An adapter whose rows can be reordered by dragging (see BaseItemAdapter).
 */
interface RowTypeSource
