package app.list

import io.reactivex.ObservableSource

/** The plain steps DispatchFunction's first cases run: apply the stored function to the value. */
object DispatchHelpers {
    fun mapValue(value: Any?, function: (Any?) -> Any?): Any = function(value) as Any

    fun mapSource(value: Any?, function: (Any?) -> Any?): ObservableSource<*> = function(value) as ObservableSource<*>
}
