package uischeduling

import io.reactivex.android.schedulers.AndroidSchedulers

object UiSchedulers {
	fun main() = AndroidSchedulers.mainThread()
}
