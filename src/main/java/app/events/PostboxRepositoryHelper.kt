package app.events

/** Maps a postbox repository value with the stored function (DispatchFunction case 5). */
object PostboxRepositoryHelper {
    fun mapValue(value: Any?, function: (Any?) -> Any?): Any = function(value) as Any
}
