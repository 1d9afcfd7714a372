package disposal

import io.reactivex.disposables.CompositeDisposable

fun DisposableBag(capacity: Int) = CompositeDisposable()
