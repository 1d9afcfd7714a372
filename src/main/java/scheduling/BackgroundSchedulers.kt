package scheduling

import io.reactivex.schedulers.Schedulers

object BackgroundSchedulers {
	val IO = Schedulers.io()
}
