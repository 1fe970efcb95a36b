/*
 * MetaData keeps two kinds of process-wide state: a one-entry cache of the bound card list, keyed
 * by token and payment mode, and a registry of BizStream objects keyed by an integer code, with
 * tokens recorded against codes. queryAllCardList either returns the cached list or calls the API,
 * showing and dismissing a loading dialog through mainScope. It keeps the response only when both
 * statuses are SUCCESS and alerts the top activity otherwise. getAllCardList wraps it for callback
 * callers. Every stream method guards the maps with one fair read-write lock.
 */
package com.fenretix.sdk.wepay.core.meta

import android.app.Activity
import app.biz.page.BizRequest
import app.biz.page.PageLoadingDialog
import app.biz.page.PaymentRequestRunner
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.isNonNull
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.AllCardList
import com.fenretix.sdk.wepay.domain.bean.BindListBean
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.copyBeanByBalanceType
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MetaData {

    /**
     * Data-class equality means a cache hit needs both the same token and the same PayAuthType
     * value, not just the mapped mode name.
     */
    private data class Key(val token: String, val paymentMode: PayAuthType)

    /**
     * Holds a single entry. Each response overwrites it, and any failure sets it back to null.
     */
    private var cachedCardList: Pair<Key, BindListBean>? = null

    suspend fun queryAllCardList(
        token: String,
        balance: String,
        paymentMode: PayAuthType,
        loadingAttachActivity: Activity?,
        enableLoading: Boolean,
        useCacheFirst: Boolean
    ): Either<Failure, BindListBean> {
        // With useCacheFirst false the cache is skipped, but a successful response still refills
        // it.
        if (useCacheFirst) {
            val key = Key(token, paymentMode)
            val cachedInfo = cachedCardList
            if (cachedInfo != null && cachedInfo.first == key && cachedInfo.second.isNonNull) {
                return Either.Right(cachedInfo.second)
            }
        }
        // The dialog is launched without waiting, so the request below can start before the
        // loading dialog appears.
        mainScope.launch {
            if (enableLoading) {
                loadingAttachActivity?.let {
                    PageLoadingDialog.showLoading(loadingAttachActivity)
                } ?: PageLoadingDialog.showLoading()
            }
        }
        // Ordinals 0/1 and 2/3 are each requested under one shared mode name
        val modeName = when (paymentMode.ordinal) {
            0, 1 -> PayAuthType.PAY_PASSWORD.name
            2, 3 -> PayAuthType.FACE_SCAN.name
            else -> paymentMode.name
        }
        // For example, a mode with ordinal 1 is sent with PAY_PASSWORD's name, yet the cache key
        // keeps the original mode, so ordinals 0 and 1 are cached separately.
        val cardListRequest = AllCardList(token, modeName)
        // The first lambda handles a failed request and always yields a Left with the fixed
        // message. The second lambda handles a response.
        return api.queryPaymentModelList(cardListRequest).eitherSuspendBoth(
            {
                if (enableLoading) {
                    mainScope.launch {
                        loadingAttachActivity?.let {
                            PageLoadingDialog.postDismissLoading(loadingAttachActivity)
                        } ?: PageLoadingDialog.postDismissLoading()
                    }
                }
                // Clearing the cache here makes the next call go to the network even when
                // useCacheFirst is true.
                cachedCardList = null
                mainScope.launch {
                    val top = FenretixContextHelper.topActivity
                    if (null != top && !top.isDestroyed) {
                        val alertDialog = Alert2ChooseDialog()
                        alertDialog.showMessage(
                            FenretixContextHelper.topActivity,
                            "未知异常", "", "确定"
                        )
                    }
                }
                Either.Left(Failure.NetworkFailure("未知异常"))
            }
        ) {
            // Balance is not part of Key, so a later cache hit returns cards copied with the
            // balance of the call that filled the cache.
            val managedInfo = it.copy(
                bindCards = it.bindCards.map { bean ->
                    bean.copyBeanByBalanceType(balance)
                }
            )
            // Stored before the status check; a failed status clears it again below.
            cachedCardList = Pair(Key(token, paymentMode), managedInfo)

            if (enableLoading) {
                mainScope.launch {
                    loadingAttachActivity?.let {
                        PageLoadingDialog.postDismissLoading(loadingAttachActivity)
                    } ?: PageLoadingDialog.postDismissLoading()
                }
            }
            //=== 处理状态 ===
            if (MerchantStatus.SUCCESS == managedInfo.queryStatus
                && MerchantStatus.SUCCESS == managedInfo.status
            ) {
                // Both queryStatus and status must be SUCCESS; either one failing takes the else
                // branch.
                return@eitherSuspendBoth Either.Right(managedInfo)
            } else {
                cachedCardList = null
                // A blank cause falls back to the fixed text, and the same string is used for the
                // alert and the Left.
                val cause = managedInfo.cause.takeIf { it.isNotBlank() } ?: "未知异常"
                val top = FenretixContextHelper.topActivity
                if (null != top && !top.isDestroyed) {
                    val alertDialog = Alert2ChooseDialog()
                    alertDialog.showMessage(
                        FenretixContextHelper.topActivity,
                        cause, "", "确定"
                    )
                }
                return@eitherSuspendBoth Either.Left(Failure.NetworkFailure(cause))
            }
        }
    }

    /**
     * Returns at once; the query runs on Dispatchers.IO in GlobalScope, and either callback is
     * then posted to Dispatchers.Main. The success callback receives the cards, balance and
     * supportCredit from the response.
     */
    fun getAllCardList(
        token: String,
        balance: String,
        paymentMode: PayAuthType,
        loadingAttachActivity: Activity?,
        enableLoading: Boolean,
        useCacheFirst: Boolean,
        success: (@JvmSuppressWildcards List<CardBean>, String, Boolean) -> Unit,
        failure: (Failure) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            queryAllCardList(
                token,
                balance,
                paymentMode,
                loadingAttachActivity,
                enableLoading,
                useCacheFirst
            ).either(
                {
                    GlobalScope.launch(Dispatchers.Main) {
                        failure(it)
                    }
                }, {
                    GlobalScope.launch(Dispatchers.Main) {
                        success(it.bindCards, it.balance, it.supportCredit)
                    }
                }
            )
        }
    }

    //=== stream ===
    private val streamReadWriteLock by lazy { ReentrantReadWriteLock(true) }

    /**
     * Callers may hold read locks from this across several calls; removeStream and
     * dispatchToStream release and restore such holds.
     */
    fun getStreamLock() = streamReadWriteLock

    /**
     * Keys are stream hash codes, as set by addStream.
     */
    val streamMap by lazy { mutableMapOf<Int, BizStream>() }

    /**
     * Maps each token to the stream code given in recordToken.
     */
    private val streamTokenMap by lazy { mutableMapOf<String, Int>() }

    fun getStream(code: Int): BizStream? {
        val readLock = getStreamLock().readLock()
        readLock.lock()
        try {
            return streamMap[code]
        } finally {
            readLock.unlock()
        }
    }

    fun isTokenAvailable(token: String): Boolean {
        val readLock = getStreamLock().readLock()
        readLock.lock()
        try {
            // A token with no record looks up code 0. The result is true when no stream is found
            // or the found one isNull. For example, after recordToken("t", 5) with stream 5
            // present it is false; after removeStream(5) it is true.
            return streamMap[streamTokenMap[token] ?: 0]?.isNull ?: true
        } finally {
            readLock.unlock()
        }
    }

    fun removeStream(code: Int): BizStream? {
        val receiverLock = getStreamLock()
        val readLock = receiverLock.readLock()
        // A ReentrantReadWriteLock cannot upgrade a read hold to a write hold, so the thread drops
        // all of its reads first. For example, two holds mean two unlocks here and two relocks
        // later. Another thread may change the maps in that gap.
        val outReadHolds = if (receiverLock.writeHoldCount == 0) receiverLock.readHoldCount else 0
        for (i in 0 until outReadHolds) readLock.unlock()
        val writeLock = receiverLock.writeLock()
        writeLock.lock()
        try {
            return streamMap.remove(code)
        } finally {
            // Reads are retaken while the write lock is still held, which the lock allows as a
            // downgrade, so the caller leaves with its original read count.
            for (i in 0 until outReadHolds) readLock.lock()
            writeLock.unlock()
        }
    }

    /**
     * Stores the stream under its hashCode, the id its pages are given.
     */
    fun addStream(stream: BizStream) {
        val writeLock = getStreamLock().writeLock()
        writeLock.lock()
        try {
            // Two streams with equal hash codes share a slot, and the later one replaces the
            // earlier.
            streamMap[stream.hashCode()] = stream
        } finally {
            writeLock.unlock()
        }
    }

    fun recordToken(token: String, code: Int) {
        val writeLock = getStreamLock().writeLock()
        writeLock.lock()
        try {
            // The code is not checked against streamMap, so a token can point at a code with no
            // stream.
            streamTokenMap[token] = code
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Removes the stream recorded for the token, so the token is available again.
     */
    fun removeBizStream(token: String): BizStream? {
        // The read lock is released before removeStream takes the write lock. The token's entry
        // stays in streamTokenMap; only the stream itself is removed.
        val code = getStreamLock().readLock().let {
            it.lock()
            try {
                streamTokenMap[token]
            } finally {
                it.unlock()
            }
        }
        return code?.let { removeStream(it) }
    }

    /**
     * Uses hashCode, matching the key addStream used.
     */
    fun removeStreamOf(stream: BizStream): BizStream? = removeStream(stream.hashCode())

    /**
     * Takes the same read-hold release as removeStream and then holds the write lock, so fillEvoke
     * runs exclusively of every other stream operation. An unknown code does nothing.
     */
    fun dispatchToStream(code: Int, biz: BizRequest, evoke: Evoke) {
        val streamLock = getStreamLock()
        val readLock = streamLock.readLock()
        val outReadHolds = if (streamLock.writeHoldCount == 0) streamLock.readHoldCount else 0
        for (i in 0 until outReadHolds) readLock.unlock()
        val writeLock = streamLock.writeLock()
        writeLock.lock()
        try {
            val rl = streamReadWriteLock.readLock()
            // Taking a read lock while holding the write lock is permitted, so this nested lock
            // cannot block.
            rl.lock()
            val stream = try {
                streamMap[code]
            } finally {
                rl.unlock()
            }
            stream?.fillEvoke(biz, evoke)
        } finally {
            for (i in 0 until outReadHolds) readLock.lock()
            writeLock.unlock()
        }
    }

    /**
     * Never cancelled. It carries the loading dialog calls and the failure alert.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    private val api = PaymentRequestRunner()
}
