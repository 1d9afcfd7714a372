package scheduling

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object BackgroundSchedulers {
	val IO: Scheduler = Schedulers.io()
}
