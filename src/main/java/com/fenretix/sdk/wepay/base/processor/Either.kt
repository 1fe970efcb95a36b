package com.fenretix.sdk.wepay.base.processor

/**
 * 二选一的结果: [Left] 为失败, [Right] 为成功
 */
sealed class Either<out L, out R> {

    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()

    val isRight get() = this is Right<R>

    val isLeft get() = this is Left<L>

    /**
     * 按结果执行其中一个分支
     */
    fun either(fnL: (L) -> Any, fnR: (R) -> Any): Any =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }

    /**
     * 与 [either] 相同, 两个分支都可挂起并返回同一类型的值
     */
    inline fun <T> eitherSuspendBoth(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }

    fun <T> fold(fnL: (L) -> T, fnR: (R) -> T): T =
        when (this) {
            is Left -> fnL(a)
            is Right -> fnR(b)
        }

    inline fun onSuccess(fn: (R) -> Unit): Either<L, R> {
        if (this is Right) fn(b)
        return this
    }

    inline fun onFailure(fn: (L) -> Unit): Either<L, R> {
        if (this is Left) fn(a)
        return this
    }
}

/**
 * 成功时继续下一步, 失败时原样返回
 */
infix fun <T, L, R> Either<L, R>.flatMap(fn: (R) -> Either<L, T>): Either<L, T> =
    when (this) {
        is Either.Left -> this
        is Either.Right -> fn(b)
    }

fun <T, L, R> Either<L, R>.map(fn: (R) -> T): Either<L, T> = flatMap { Either.Right(fn(it)) }
