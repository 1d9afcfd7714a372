package observers

typealias CallbackObserver<T> = io.reactivex.internal.observers.LambdaObserver<T>
typealias ConsumerObserver<T> = io.reactivex.internal.observers.ConsumerSingleObserver<T>
