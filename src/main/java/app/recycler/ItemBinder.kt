package app.recycler

/**
 * A view holder that shows when it is dragged; holders that can't be moved keep the empty
 * defaults.
 */
interface ItemBinder {
    fun onDragSelected() {}

    fun onDragCleared() {}
}
