@file:JvmName("AnyKt")

package com.fenretix.sdk.wepay.base.extentions

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock

val kUiHandler = Handler(Looper.getMainLooper())
/**
 * A fair lock, created on first use and shared by every postByLock call that takes no lock of its
 * own.
 */
private val kReadWriteLock = kotlin.lazy { ReentrantReadWriteLock(true) }

fun Handler.postByLock(r: Runnable): Boolean {
    return postByLock(kReadWriteLock.value, r)
}

/**
 * 类型不符时转换结果等于null
 */
inline fun <reified T : Any> Any.convert(): T? = this as? T

/**
 * Any elvis ?: 语法糖
 * Any?.elif { it1 } ?: { 默认返回值 } ==> Any?.elif({ it1 },  { 默认返回值 })
 * @param ifNonNullBlock 非空时处理
 * @param elseNullBlock 为空时处理
 */
inline fun <R> Any?.elif(ifNonNullBlock: () -> R, elseNullBlock: () -> R): R {
    return if (this != null)
        // A null result from ifNonNullBlock also falls back to elseNullBlock.
        ifNonNullBlock() ?: elseNullBlock()
    else
        elseNullBlock()
}

/**
 * Any elvis ?: 语法糖
 * Any?.elif { it -> it1 } ?: { 默认返回值 } ==> Any?.elif({ it -> it1 },  { 默认返回值 })
 * @param ifNonNullBlock 非空时处理
 * @param elseNullBlock 为空时处理
 */
inline fun <T : Any, R> T?.elif(ifNonNullBlock: (T) -> R, elseNullBlock: () -> R): R {
    return if (this != null)
        ifNonNullBlock(this) ?: elseNullBlock()
    else
        elseNullBlock()
}

/**
 * Any elvis ?: 语法糖
 * Any?.elif { return/throw/...} ? { 默认 }}
 */
inline fun Any?.elif(ifNonNullBlock: () -> Unit, elseNullBlock: () -> Unit) {
    if (this != null)
        ifNonNullBlock()
    else elseNullBlock()
}

/**
 * 找到ColorStatesList中enabled=false对应的颜色值
 */
fun ColorStateList.getStateEnabledColorByFalse(defColor: Int = 0xFFFFFF): Int {
    // The negative attribute selects the enabled=false state. The default 0xFFFFFF has zero alpha,
    // so it is transparent.
    return getColorForState(intArrayOf(-android.R.attr.state_enabled), defColor)
}

/**
 * Any == null / Any != null 语法糖
 */
val Any?.isNull: Boolean
    get() = this == null

val Any?.isNonNull: Boolean
    get() = !isNull

/**
 * 同步Lock
 */
fun Handler.postByLock(lock: ReentrantReadWriteLock, r: Runnable): Boolean {
    // 获取读写锁之读锁
    val readLock = lock.readLock()
    // 获取读写锁之写锁
    val writeLock = lock.writeLock()
    // 当前线程未持有写锁时，记录其持有的读锁数量
    var rc = 0
    // A thread holding the write lock may take it again, so only a reader-only thread must drop
    // its read holds.
    if (lock.writeHoldCount == 0) {
        rc = lock.readHoldCount
    }
    // Read locks cannot be upgraded: asking for the write lock while holding a read lock would
    // block forever.
    for (i in 0 until rc) {
        readLock.unlock() // 此时，就必须释放所有“当前线程”的读锁，否则不能申请到写锁
    }
    writeLock.lock() // 此时其他线程无法获取读锁
    try {
        return post(r)
    } finally {
        // Restore the read holds before releasing the write lock, so the caller ends up with the
        // same holds it had.
        for (i in 0 until rc) {
            readLock.lock()
        }
        //此处如果不解锁的话，那其他任何业务将无法进行
        writeLock.unlock()
    }
}

/**
 * 运行在UI线程
 */
@JvmOverloads
fun runOnUiThread(
    handler: Handler = kUiHandler,
    clearHistoryMessage: Boolean = false,
    runBlock: () -> Unit
) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        runBlock()
    } else {
        if (clearHistoryMessage)
            // This clears every pending message on the handler, including ones posted by other
            // callers of the same handler, so it is off unless the caller asks for it.
            handler.removeCallbacksAndMessages(null)
        handler.post {
            runBlock()
        }
    }
}

/**
 * 避免空指针和崩溃的封装
 * this对象为null时, 返回defBlock的结果
 * this对象不为null, try...catch包裹, 防止崩溃, 在catch{}中打印异常栈
 */
public inline fun <T, R> T?.use(defBlock: () -> R, ifBlock: (T) -> R): R {
    // A thrown Throwable and a null result both yield defBlock().
    val result = try {
        this?.run(ifBlock)
    } catch (e: Throwable) {
        e.printStackTrace()
        return defBlock()
    }
    return result ?: defBlock()
}

/**
 * 同步Lock
 */
public inline fun <T> ReentrantLock.use(body: () -> T): T {
    lock()
    try {
        return body()
    } finally {
        unlock()
    }
}

/**
 * 同步Lock
 */
public inline fun ReentrantLock.use(body: () -> Unit) {
    lock()
    try {
        return body()
    } finally {
        unlock()
    }
}

/**
 * 同步Lock try...catch
 */
public inline fun ReentrantLock.useTry(body: () -> Unit) {
    lock()
    try {
        body()
    } catch (throwable: Error) {
        throwable.printStackTrace()
    } finally {
        unlock()
    }
}
