package uischeduling

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object UiSchedulers {
	fun main(): Scheduler = AndroidSchedulers.mainThread()
}
