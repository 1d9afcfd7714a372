package rxutil

import io.reactivex.Single
import scheduling.BackgroundSchedulers
import uischeduling.UiSchedulers

class SchedulerProvider {
	val io = BackgroundSchedulers.IO
	val main = UiSchedulers.main()
}

object SchedulerUtils {
	fun <T> applySchedulers(single: Single<T>, schedulers: SchedulerProvider): Single<T> =
		single.subscribeOn(schedulers.io).observeOn(schedulers.main)
}
