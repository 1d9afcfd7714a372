/*
 * Subscribes a Single on the io scheduler and delivers its outcome on Android's main thread, where
 * LiveData setValue is allowed.
 */
package rxutil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider {
	val io = Schedulers.io()
	val main = AndroidSchedulers.mainThread()
}

object SchedulerUtils {
	fun <T> applySchedulers(single: Single<T>, schedulers: SchedulerProvider): Single<T> =
		single.subscribeOn(schedulers.io).observeOn(schedulers.main)
}
