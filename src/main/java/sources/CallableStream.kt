package sources

typealias CallableStream<T> = io.reactivex.internal.operators.observable.ObservableFromCallable<T>
