package app.biz.page

import android.os.Looper
import com.fenretix.sdk.wepay.base.extentions.kUiHandler
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListener
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Status
import kotlin.concurrent.read
import kotlin.concurrent.write
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 业务结果的分发: 保存宿主注册的监听, 在主线程回调 onEvokeResult 与该业务各自的回调
 */
object AuthResultTracker {

    val lock = ReentrantReadWriteLock()

    val onEvokeResultListenerList: MutableList<OnEvokeResultListener?> = mutableListOf()

    /**
     * 注册监听; 同一个监听只保存一次
     */
    fun addListener(listener: OnEvokeResultListener) {
        lock.write {
            if (!onEvokeResultListenerList.contains(listener)) onEvokeResultListenerList.add(listener)
        }
    }

    /**
     * 把结果报告给所有已注册的监听
     */
    fun report(authType: AuthType?, status: Status, cause: String?) {
        authType ?: return
        val listeners = lock.read { onEvokeResultListenerList.filterNotNull() }
        runOnMain { listeners.forEach { reportTo(it, authType, status, cause.orEmpty()) } }
    }

    /**
     * 只报告给一个监听, 在调用者的线程上
     */
    fun reportTo(listener: OnEvokeResultListener?, source: AuthType, status: Status, cause: String) {
        listener ?: return
        listener.onEvokeResult(source, status, cause)
        when (source) {
            AuthType.VERIFY_CERT -> listener.onVerifyCertResult(status, cause)
            AuthType.FIRSTSET_PASSWORD -> listener.onFirstPasswordResult(status, cause)
            AuthType.ACCESS_SAFETY -> listener.onAccessSafetyResult(status, cause)
            AuthType.ACCESS_SAFETY_OPEN_FACE -> listener.onAccessSafetyOpenFaceResult(status, cause)
            AuthType.ACCESS_CARDlIST -> listener.onAccessCardListResult(status, cause)
            AuthType.RECHARGE -> listener.onRechargeResult(status, cause)
            AuthType.TRANSFER -> listener.onTransferResult(status, cause)
            AuthType.WITHHOLDING -> listener.onWithholdingResult(status, cause)
            AuthType.REDPACKET -> listener.onRedPacketResult(status, cause)
            AuthType.ONLINEPAY -> listener.onOnlinePayResult(status, cause)
            AuthType.VALUE_ADDED -> listener.onValueAddedResult(status, cause)
            AuthType.VALIDATE_PASSWORD -> listener.onValidatePasswordResult(status, cause)
            AuthType.APP_PAY -> listener.onAppPayResult(status, cause)
            AuthType.MANUAL_CHECK_CER -> listener.onManualCheckCerResult(status, cause)
            AuthType.AUTO_CHECK_CER -> listener.onAutoCheckCerResult(status, cause)
            AuthType.AUTH_PERSON -> listener.onAuthPersonResult(status, cause)
        }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) block() else kUiHandler.post(block)
    }
}
