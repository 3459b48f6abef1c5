package app.meter3

import io.reactivex.Observable

/**
 * The steps between the meters of the selected customer and the filter view in the meter list
 * (MeterRemindCard). [defaultFilter] passes the meters on unchanged; the location is chosen in the
 * filter view afterwards.
 */
object MeterFilterFunctions {
    val defaultFilter: (Any?) -> Any? = { meters -> Observable.just(meters as List<*>) }
}
