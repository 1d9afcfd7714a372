package target

typealias LoadTarget<T> = com.bumptech.glide.request.target.CustomTarget<T>
