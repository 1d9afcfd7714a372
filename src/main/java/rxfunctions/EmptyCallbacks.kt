package rxfunctions

import io.reactivex.functions.*
import io.reactivex.internal.functions.Functions

object EmptyCallbacks {
	val EMPTY_ACTION: Action = Functions.EMPTY_ACTION
	val EMPTY_CONSUMER: Consumer<Any> = Functions.emptyConsumer()
}
