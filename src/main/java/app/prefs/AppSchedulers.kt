/*
 * Pairs an observe scheduler with a subscribe scheduler; DEFAULT delivers results on the Android
 * main thread and runs work on a newly created thread.
 */
package app.prefs

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers(observeOn: Scheduler, subscribeOn: Scheduler) : SchedulerPair(observeOn, subscribeOn) {
	companion object {
		@JvmField
		val DEFAULT: AppSchedulers = AppSchedulers(AndroidSchedulers.mainThread(), Schedulers.newThread())
	}
}
