/*
 * One-shot task on an RxJava SingleSubject. The first result or exception settles it, and every
 * listener, added before or after that, receives the outcome on its own executor.
 */
package tasks

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.Executor

class TaskSource {
	val task = PendingTask<Any>()
}

class PendingTask<T : Any> {
	private val outcome = SingleSubject.create<T>()

	fun setResult(result: T) = outcome.onSuccess(result)

	fun setException(exception: Exception) = outcome.onError(exception)

	fun addOnSuccessListener(executor: Executor, listener: Consumer<in T>) = apply {
		outcome.observeOn(Schedulers.from(executor)).subscribe(listener, Functions.emptyConsumer())
	}

	fun addOnFailureListener(executor: Executor, listener: Consumer<in Exception>) = apply {
		// Only setException makes the subject fail, so the cast holds; each listener ignores the
		// other outcome.
		outcome.observeOn(Schedulers.from(executor)).subscribe(Functions.emptyConsumer()) { listener.accept(it as Exception) }
	}
}
