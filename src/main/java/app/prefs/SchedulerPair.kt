/*
 * Holds two values: either a string key with an optional value, or the observe and subscribe
 * schedulers.
 */
package app.prefs

import io.reactivex.Scheduler

abstract class SchedulerPair {
	val first: Any
	val second: Any?

	constructor(key: String, second: Any?) {
		first = key
		this.second = second
	}

	constructor(observeOn: Scheduler, subscribeOn: Scheduler) {
		first = observeOn
		second = subscribeOn
	}
}
