/*
 * Routes a business stream, a linked chain of biz nodes, to a new BizProcessor. Entry goes through
 * dispatchOnActivity, which shows the loading dialog and requests permissions on the main looper.
 * On a grant, the callback posted to workHandler runs prepareStream and then dispatchStream on
 * that thread. prepareStream syncs wallet and merchant IDs into KeyMeta and sets the head Evoke's
 * certStatus. dispatchStream checks the token, picks a certificate flow, or validates the token
 * remotely, then splices password-setup and auth nodes around the requested biz and attaches
 * account info. As an Observer, update re-runs a pushed stream through the same path, with
 * onBizTerminated as its failure callback.
 */
package app.biz.page

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.widget.Toast
import com.fenretix.sdk.wepay.base.extentions.ListX
import com.fenretix.sdk.wepay.base.extentions.MapX
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.core.biz.AccountInfo
import com.fenretix.sdk.wepay.core.biz.BindCardStatus
import com.fenretix.sdk.wepay.core.biz.EvokePlusBean
import com.fenretix.sdk.wepay.core.biz.PaymentInfo
import com.fenretix.sdk.wepay.core.biz.UserInfo
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.CertStatus
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.Evoke
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings
import com.fenretix.sdk.wepay.core.permission.GrantPermissionStatus
import com.fenretix.sdk.wepay.core.permission.Permission
import com.fenretix.sdk.wepay.core.permission.PermissionGroup
import com.fenretix.sdk.wepay.core.permission.fenretixRequestPermission
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.AvailBankCardType
import com.fenretix.sdk.wepay.domain.bean.TransferPayType
import com.fenretix.sdk.wepay.domain.bean.ValidateAndQueryInfoResultBean
import com.fenretix.sdk.wepay.domain.bean.ValidateToken
import com.fenretix.sdk.wepay.domain.bean.copyBeanByBalanceType
import com.fenretix.sdk.wepay.domain.bean.toAmountValue
import com.fenretix.sdk.wepay.domain.bean.toBalance
import com.fenretix.sdk.wepay.domain.bean.toBalanceValue
import com.fenretix.sdk.wepay.domain.bean.toFeeAmount
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.platform.consumer.Consumer
import com.fenretix.sdk.wepay.platform.consumer.BiConsumer
import com.fenretix.sdk.wepay.platform.function.Function
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.sdk.wepay.utlis.PLogUtil
import com.fenretix.tracker.UserBehaviorTrackService
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.RunnableFuture
import java.util.concurrent.TimeUnit

/**
 * 业务发射器（业务流分发处理器）
 */
internal class BizDispatcher private constructor() : Observer {
    /**
     * Main-looper handler that carries the loading dialog, the toasts and the permission check, so
     * none of them run on the calling thread.
     */
    private val mainHandler: Handler
    /**
     * Its only use is the validateAndQueryInfo call in dispatchStream.
     */
    private val apiClient: PaymentRequestRunner

    init {
        mainHandler = Handler(Looper.getMainLooper())
        apiClient = PaymentRequestRunner()
    }

    /**
     * Runs on the thread that receives the grant callback. It may block that thread for up to 10
     * seconds while the ioHandler writes walletId, and it must run before dispatchStream, which
     * relies on the rewritten head Evoke.
     */
    fun prepareStream(source: BizStream, terminate: BiConsumer<BizStream, String>) {
        val rootBiz = source.head
        val evoke = rootBiz.evoke
        // The wallet ID is rewritten when walletId or merchantId differs from the incoming values.
        if (KeyMeta.walletId != evoke.walletId || KeyMeta.merchantId != evoke.merchantId) {
            // merchantId is set at once on this thread, and walletId is set later on the ioHandler
            // thread by saveSecret. Once both match, later calls with the same evoke skip the
            // blocking step.
            KeyMeta.merchantId = evoke.merchantId //建立标识
            val task: Callable<Boolean> = Callable { //异步阻塞式准备数据
                saveSecret(evoke)
            }
            val futureTask: RunnableFuture<Boolean> = FutureTask(task)
            FenretixContextHelper.ioHandler.post(futureTask)
            try {
                // A timeout, an interrupt or an exception from saveSecret all land in the catch.
                // The merchantId set above keeps its new value there.
                futureTask[10, TimeUnit.SECONDS] //最多阻塞等待10秒
            } catch (e: Exception) {
                DebugLogUtils.e("业务实施已终止：异步写入钱包ID失败")
                UserBehaviorTrackService.point(source.bizCode.name, "业务实施已终止：异步写入钱包ID失败")
                terminate.accept(source, "钱包写入出现错误")
                return
            }
        }
        // The Function is built and applied straight away, so certStatus always comes from
        // getCertStatus for this stream.
        val function: Function<Evoke, CertStatus> = Function { e: Evoke -> getCertStatus(source, e) }
        val copy = evoke.copy(
            certStatus = function.apply(evoke) //根据业务码预处理证书状态
        )
        // The head keeps its node, but its Evoke is swapped for the copy carrying the new
        // certStatus.
        source.fillEvoke(source.head, copy) //更新创始业务参数
    }

    /**
     * For example, a VERIFY_CERT head with a certificate installed gives UPDATE, and any other
     * code gives SAFE. With no certificate, every code gives INSTALL.
     */
    private fun getCertStatus(source: BizStream, evoke: Evoke): CertStatus {
        val installed = KeyMeta.isCertInstalled()
        if (source.head.code == FenretixBizCode.VERIFY_CERT) {
            return if (installed) CertStatus.UPDATE else CertStatus.INSTALL
        }
        return if (installed) CertStatus.SAFE else CertStatus.INSTALL
    }

    /**
     * Builds an EvokePlusBean from the validation result, writes it together with payMode into the
     * head Evoke, and returns the same rootBiz. Card, password and phone fields start as empty
     * strings. onlySupportBalance is true only for a BALANCE paymentModel, and supportCredit only
     * for an ALL card type. Each bound card is copied using the amount value.
     */
    fun attachAccountInfo(rootBiz: BizStream, result: ValidateAndQueryInfoResultBean): BizStream {
        val accountInfo =
            AccountInfo(
                amount = result.amount,
                amountValue = result.toAmountValue(),
                balance = result.toBalance(),
                balanceValue = result.toBalanceValue(),
                payCard = "",
                onlySupportBalance = TransferPayType.BALANCE === result.paymentModel,
                supportCredit = AvailBankCardType.ALL === result.availBankCardType,
                feeAmount = result.toFeeAmount(),
                cardList = ListX.map(result.bindCards) { bean -> bean.copyBeanByBalanceType(result.toAmountValue()) },
                openPaymentCardList = false
            )
        val paymentInfo = PaymentInfo(
            payType = TransferPayType.UNLIMITED,
            password = "",
            originPassword = "",
            bindCardId = "", bindCardBankNumber = "",
            kaptchaId = "",
            bindCardPhone = "",
            productInfo = result.onlinePayOrder.remark,
            appPayOrderInfo = result.appPayOrder.remark,
            isCreditCard = false,
            allowCredit = false,
            bindCardStatus = BindCardStatus.UNKNOWN)
        val userInfo = UserInfo(
            realName = result.wallet.nameDesc,
            mobileDesc = result.wallet.mobileDesc,
            idCardNoDesc = result.wallet.idCardNoDesc,
            phoneNumber = ""
        )
        val evokePlusBean = EvokePlusBean(accountInfo, userInfo, result.walletSafety, paymentInfo)
        // The walk starts at the head and stops at the first node whose evoke is an Evoke. The
        // copy built from that node is still written into the head, not into the node that was
        // found.
        var upstreamBiz = rootBiz.head
        //寻找第一个携带Evoke的业务
        while (BizStream.isValid(upstreamBiz)) {
            if (upstreamBiz.evoke is Evoke)
                break
            upstreamBiz = upstreamBiz.next
        }
        val copy = upstreamBiz.evoke.copy(payMode = result.payAuthType, plusBean = evokePlusBean)
        rootBiz.fillEvoke(rootBiz.head, copy) //更新创始业务参数
        return rootBiz
    }

    /**
     * Every path below either calls terminate or attaches exactly one stream to the local
     * processor. Certificate and token-free cases return early, before the remote validation.
     */
    fun dispatchStream(source: BizStream, terminate: BiConsumer<BizStream, String>) {
        val rootBiz = source.head
        val evoke = rootBiz.evoke
        val apiCode = source.bizCode
        // A fresh processor is created on each call, so nothing attached here is shared with
        // earlier dispatches.
        val processor = BizProcessor()

        // An unused token is recorded against this stream's hash. A used token is accepted only
        // when noneTokenBiz is set.
        if (MetaData.isTokenAvailable(evoke.token)) {
            // Token Keep Temp Record
            MetaData.recordToken(evoke.token, source.hashCode())
        } else {
            // A used token passes only when noneTokenBiz is set. That same flag later skips remote
            // validation.
            if (!evoke.noneTokenBiz) {
                PLogUtil.e("唤起业务被拦截, Token已被使用，请使用新Token, rootBiz = $rootBiz")
                UserBehaviorTrackService.point(apiCode.name, "唤起业务被拦截", MapX.toMap(Pair("cause", "Token已被使用，请使用新Token")))
                terminate.accept(source, "Token已被使用，请使用新Token")
                return
            }
        }

        // 业务类型为自动安装证书
        if (FenretixBizCode.AUTO_CHECK_CER === apiCode) {
            UserBehaviorTrackService.point(apiCode.name, "执行自动安装证书流程")
            // The original chain is dropped, and only a single AUTO_CHECK_CER node remains as the
            // head.
            source.head = SingleBizStream(FenretixBizCode.AUTO_CHECK_CER, evoke).head
            processor.attachStream(source)
            return
        }

        // 证书未安装，执行手动安装证书流程
        if (!KeyMeta.isCertInstalled() && FenretixBizCode.MANUAL_CHECK_CER !== apiCode) {
            UserBehaviorTrackService.point(apiCode.name, "需要执行手动安装证书流程")
            // The source is saved before its head is replaced. rootBiz, the head captured at the
            // start, is then appended after the install nodes, so the requested biz stays in the
            // chain.
            MetaData.addStream(source) //保存对应的关联关系
            source.head = CertInstallStream(evoke).head
            processor.attachStream(source.applyEvoke().append(rootBiz))
            return
        }

        // 证书未安装且为手动校验证书业务
        if (!KeyMeta.isCertInstalled() && FenretixBizCode.MANUAL_CHECK_CER === apiCode) {
            UserBehaviorTrackService.point(apiCode.name, "执行手动安装证书流程")
            // The install stream itself is run, so its result is reported once, after its last step.
            processor.attachStream(CertInstallStream(evoke))
            return
        }

        // 证书已安装的手动校验证书业务
        if (KeyMeta.isCertInstalled() && FenretixBizCode.MANUAL_CHECK_CER === apiCode) {
            // With the certificate already present there is nothing to install, so a SkipStream
            // for the same code runs instead.
            processor.attachStream(SkipStream(apiCode))
            return
        }

        // 无需验证Token
        if (evoke.noneTokenBiz || apiCode === FenretixBizCode.AUTH_PERSON) {
            // Runs the stream unchanged without a remote validation, and so without the password
            // or auth insertion and without account info.
            processor.attachStream(source)
            return
        }

        // 直接执行发起验证Token请求
        UserBehaviorTrackService.point(apiCode.name, "准备发起验证Token请求")
        // If the request fails, the first lambda reports the cause and returns from dispatchStream
        // itself. A null success value falls through to the run block, which terminates. Past this
        // point, result is non-null.
        val result = apiClient.validateAndQueryInfo(
            ValidateToken(token = evoke.token, isFirstCheckCert = true)
        ).eitherSuspendBoth(
            { fa ->
                UserBehaviorTrackService.point(apiCode.name, "验证Token请求失败", null, null,
                    MapX.toMap(String.format("cause:%s", fa.cause)))
                terminate.accept(source, fa.cause)
                return
            },
            { result: ValidateAndQueryInfoResultBean? ->
                result
            }
        ) ?: run {
            UserBehaviorTrackService.point(apiCode.name, "验证Token请求失败")
            terminate.accept(source, "Token验证未通过")
            return
        }
        UserBehaviorTrackService.point(apiCode.name, "验证Token请求成功")
        // Marked inserted so the chain walks below can tell it from the business that was
        // requested. An asked password setup is not inserted a second time.
        if (!result.hasPassword && FenretixBizCode.SETUP_PAY_PASSWORD !== apiCode) {
            val fakeBiz = SingleBizStream(FenretixBizCode.SETUP_PAY_PASSWORD, evoke)
            fakeBiz.head.inserted = true
            source.link(fakeBiz, true)
        }
        //遇到需要认证的业务 以认证业务为第一业务
        if (result.authItems.isNotEmpty()) {
            // Each auth item string becomes a code, and each code becomes a BizRequest marked
            // inserted so that the walks below can pick it out.
            val pAuthCodes = ListX.map(result.authItems, String::toBizCode)
            if (pAuthCodes.isNotEmpty()) {
                val bizList = pAuthCodes.map { ea ->
                    val authBiz = BizRequest(ea, evoke)
                    authBiz.inserted = true
                    authBiz
                }.toList()

                // onBind links the requests in list order. For example, with the list [A, B, C],
                // the head is A, then A.next is B and B.next is C. onInit has no work to do.
                val authBizStream = object : BizStream(bizList.first()) {
                    override fun onInit() {
                    }

                    override fun onBind() {
                        var currentBiz = head
                        for (i in 1 until bizList.size) {
                            currentBiz?.next = bizList[i]
                            currentBiz = currentBiz?.next
                        }
                    }
                }

                source.link(authBizStream, true)
                //如果有自动认证业务, 且业务为安全认证
                if (pAuthCodes.contains(FenretixBizCode.AUTH_PERSON) && FenretixBizCode.ACCESS_SAFETY === apiCode) {
                    // Takes the node just before rootBiz in chain order and points it at the
                    // sentinel, which cuts rootBiz off. The stream then re-appends rootBiz after
                    // applyEvoke, so rootBiz must sit in the chain behind at least one node. This
                    // path returns early and skips the reordering and previous-link steps below.
                    source.chain().let { it[it.indexOf(rootBiz) - 1] }.next = BizStream.sentinelNode
                    processor.attachStream(attachAccountInfo(
                        source.applyEvoke().append(rootBiz),
                        result
                    ))
                    return
                }
            }
        }

        //符合设置支付密码时就不再设置支付密码
        if (FenretixBizCode.ACCESS_SAFETY === apiCode && BizStream.isValid(source.head.next) && source.head.inserted && FenretixBizCode.SETUP_PAY_PASSWORD === source.head.code) {
            source.chain().let { it[it.indexOf(rootBiz) - 1] }.next = BizStream.sentinelNode
            source.append(rootBiz)
        } else if (FenretixBizCode.SETUP_PAY_PASSWORD !== apiCode && BizStream.isValid(source.head.next)) {
            //新接口中设置支付密码字段用于区分密码是否设置，当支付密码未设置，需要先跳转密码设置，再进行所需流程
            var isFront = false
            // Searches the whole chain, not just the head, for an inserted password-setup node.
            // Only when one exists is rootBiz moved to the tail, using the same cut-and-append
            // steps.
            var front = source.head
            while (BizStream.isValid(front)) {
                if (FenretixBizCode.SETUP_PAY_PASSWORD === front.code && front.inserted) {
                    isFront = true
                    break
                }
                front = front.next
            }
            if (isFront) {
                source.chain().let { it[it.indexOf(rootBiz) - 1] }.next = BizStream.sentinelNode
                source.append(rootBiz)
            }
        }
        //如果当前存在多个同级业务， 那么仅保留最后一个认证的业务
        var node = source.head
        // Codes of inserted nodes are collected in chain order, so the last entry is the inserted
        // node nearest the tail.
        val sameLevelAuth = mutableListOf<FenretixBizCode>()
        while (BizStream.isValid(node)) {
            if (node.inserted) {
                sameLevelAuth.add(node.code)
            }
            node = node.next
        }
        if (sameLevelAuth.isNotEmpty()) {
            //反向寻找上一个关联
            val lastBizCode = sameLevelAuth[sameLevelAuth.size - 1]
            // For example, in the chain [SETUP_PAY_PASSWORD (inserted), AUTH_PERSON (inserted),
            // rootBiz], lastBizCode is AUTH_PERSON, and rootBiz loses its previous link. The
            // search matches by code starting from the head, so a repeated code resolves to its
            // first occurrence.
            var fullUpper = source.head
            while (BizStream.isValid(fullUpper)) {
                if (fullUpper.code === lastBizCode) {
                    break
                }
                fullUpper = fullUpper.next
            }
            if (!BizStream.isValid(fullUpper)) {
                fullUpper = BizStream.sentinelNode
            }
            // Clears the back link of the biz that follows the last inserted one. If that code is
            // not found, the sentinel is used in its place.
            fullUpper.next.previous = null
        }

        // The default path. Evoke is applied across the chain, then account info from the
        // validation result is written into the head before the stream is attached.
        processor.attachStream(attachAccountInfo(
            source.applyEvoke(),
            result)
        )
    }

    fun dispatchOnActivity(stream: BizStream, terminate: BiConsumer<BizStream, String>) {
        // With no top activity, only the loading dialog is dismissed. terminate is not called, and
        // no dispatch happens.
        val activity = FenretixContextHelper.topActivity ?: run {
            mainHandler.post { PageLoadingDialog.postDismissLoading() }
            return
        }
        // Both posts go to the main looper in this order, so the dialog is shown before the
        // permission request starts.
        mainHandler.post { PageLoadingDialog.showLoading() } //显示加载框
        mainHandler.post { checkPermissionsFor(activity, stream, terminate) } //进行校验处理
    }

    /**
     * 收到被观察者推送的[BizStream]时重新进行分发
     *
     * @param observable observable
     * @param arg arg
     */
    override fun update(observable: Observable?, arg: Any?) {
        // Pushes are ignored unless observable, a top activity and arg are all present and arg is
        // a BizStream.
        if (observable != null && FenretixContextHelper.topActivity != null && arg != null) {
            if (arg !is BizStream) {
                return
            }
            mainHandler.post { PageLoadingDialog.showLoading() } //显示加载框
            // Drops every pending message on workHandler, including any earlier restart that has
            // not run yet, before this stream's restart is queued.
            FenretixContextHelper.workHandler.removeCallbacksAndMessages(null)
            FenretixContextHelper.workHandler.post { restartStream(arg) }
        }
    }

    private fun restartStream(restartStream: Any?) {
        // A restarted stream reports failures through onBizTerminated, which reports a FAIL result
        // for auth codes and dismisses loading.
        dispatchOnActivity(restartStream as BizStream) { stream: BizStream, error: String ->
            onBizTerminated(
                stream, error
            )
        }
    }

    private fun checkPermissionsFor(activity: Activity, stream: BizStream, terminate: BiConsumer<BizStream, String>) {
        requestPermissions(
            activity,
            Consumer { status: GrantPermissionStatus ->
                if (status === GrantPermissionStatus.GRANT) { //统一入口进行处理
                    prepareStream(stream, terminate)
                    dispatchStream(stream, terminate)
                } else {
                    terminate.accept(stream, "运行时权限申请被拒绝")
                }
            }
        )
    }

    /**
     * Always returns true, so the blocking get in prepareStream waits only for the write to
     * finish.
     */
    private fun saveSecret(evoke: Evoke): Boolean {
        KeyMeta.walletId = evoke.walletId
        return true
    }

    private fun notifyPermissionDenied(denied: Consumer<GrantPermissionStatus>, g: PermissionGroup) {
        // The status is delivered on workHandler, so the terminate path runs there, while the
        // toast is shown on the main looper.
        FenretixContextHelper.workHandler.post {
            UserBehaviorTrackService.point(null, "运行时权限申请被拒绝")
            denied.accept(GrantPermissionStatus.DENIED)
        }
        //提示用户
        mainHandler.post { showDeniedToast(g) }
    }

    private fun notifyPermissionGranted(granted: Consumer<GrantPermissionStatus>) {
        FenretixContextHelper.workHandler.post {
            UserBehaviorTrackService.point(null, "运行时权限申请成功")
            granted.accept(GrantPermissionStatus.GRANT)
        }
    }

    /**
     * For a permanently denied LOCATION group, the denied lambda passed in is the grant function,
     * so the flow continues as GRANT. Any other group delivers NEVER, shows a toast and opens the
     * permission settings straight from the calling thread.
     */
    private fun handlePermissionNever(denied: () -> Unit, grant: Consumer<GrantPermissionStatus>, g: PermissionGroup) {
        if (PermissionGroup.LOCATION === g) {
            denied.invoke()
        } else {
            FenretixContextHelper.workHandler.post {
                UserBehaviorTrackService.point(null, "运行时权限申请被永久拒绝")
                grant.accept(GrantPermissionStatus.NEVER)
            }
            mainHandler.post { showNeverToast(g) }
            FenretixPermissionSettings.goGrant(FenretixContextHelper.context)
        }
    }

    private fun showDeniedToast(g: PermissionGroup) {
        // The message text comes from the group's denied field.
        FenretixContextHelper.context.showToast(g.denied, Toast.LENGTH_SHORT)
    }

    private fun showNeverToast(g: PermissionGroup) {
        // The message text comes from the group's never field.
        FenretixContextHelper.context.showToast(g.never, Toast.LENGTH_SHORT)
    }

    /**
     * 发出流验证的时候，无法完成原本的工作流时，在此终止此工作流
     *
     * @param source source
     * @param error error
     */
    private fun onBizTerminated(source: BizStream, error: String) {
        // Uses the head code. Only codes that map to an auth type report a FAIL result, while
        // loading is dismissed in every case.
        val apiCode = source.head.code
        DebugLogUtils.e("业务实施已终止，Source Biz Code = $apiCode")
        UserBehaviorTrackService.point(apiCode.name, "分发器中业务实施已终止")
        //将结果返回
        val authType = apiCode.toAuthType()
        if (authType != null) {
            AuthResultTracker.report(authType, Status.FAIL, error)
        }
        mainHandler.post { PageLoadingDialog.postDismissLoading() }
    }

    fun requestPermissions(activity: Activity, grant: Consumer<GrantPermissionStatus>) {
        // The same grant action serves as onGrant and as the LOCATION case of onNever.
        val function = { notifyPermissionGranted(grant) }
        fenretixRequestPermission(
            activity = activity,
            permissions = ArrayList(
                listOf(
                    Permission.WRITE_EXTERNAL_STORAGE,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.READ_PHONE_NUMBERS,
                    Permission.READ_PHONE_STATE,
                )
            ),
            onGrant = function,
            onDenied = { p: PermissionGroup -> notifyPermissionDenied(grant, p) },
            onNever = { p: PermissionGroup ->
                handlePermissionNever(function, grant, p)
            }
        )
    }

    companion object {
        @Volatile
        private var instance: BizDispatcher? = null
        fun instance(): BizDispatcher {
            if (instance == null) {
                synchronized(BizDispatcher::class.java) {
                    if (instance == null) instance = BizDispatcher()
                }
            }
            return instance as BizDispatcher
        }
    }
}
