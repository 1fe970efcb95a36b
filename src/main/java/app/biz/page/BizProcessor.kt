/*
 * Drives a business flow that a BizStream holds as a linked chain of nodes. attachStream stores
 * the stream, registers it in MetaData and starts at the head. runChain creates the current node's
 * service by reflection and passes this processor to its preRegister. The bind methods give a
 * service tracking callbacks and bind it to the current node. When a service calls back,
 * failureCallback logs the event and calls onFailure, which reports the auth result and moves
 * chain. It then calls runChain again, so each callback drives the next registration until no
 * valid node is left and the stream is torn down.
 */
package app.biz.page

import android.app.Activity
import android.util.Pair
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.ListX
import com.fenretix.sdk.wepay.base.extentions.MapX
import com.fenretix.sdk.wepay.base.extentions.ObjectX
import com.fenretix.sdk.wepay.base.extentions.elif
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.biz.kernel.HandlerType
import com.fenretix.sdk.wepay.core.biz.kernel.access.AccessSafetyOpenFaceBizService
import com.fenretix.sdk.wepay.core.biz.kernel.auth.AuthPersonBizService
import com.fenretix.sdk.wepay.core.biz.kernel.cer.AutoCheckCerBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.platform.consumer.BiConsumer
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.tracker.UserBehaviorTrackService

class BizProcessor : Processor {
    /**
     * Set only by attachStream, so the bind methods, the callbacks and runChain all need
     * attachStream to have run first; otherwise the lateinit access throws.
     */
    lateinit var stream: BizStream
    /**
     * Current node of the flow: onFailure moves it to next or prev, runChain may replace it with
     * stream.backLink, and the bind methods hand it to the service.
     */
    lateinit var chain: BizRequest
    override fun attachStream(newStream: BizStream) {
        stream = newStream
        MetaData.addStream(newStream)
        // Starting at the head and running the chain at once means attaching a stream already
        // registers its first node's service.
        chain = stream.findHead()
        runChain()
    }

    /**
     * Builds the resultListener for payment services: each call logs a tracking point under the
     * current node's code, then reports status and cause to AuthResultTracker under the auth type
     * of source; the lambda always returns 0.
     */
    fun statusCallback(source: FenretixBizCode, title: String): (Status, String?) -> Int {
        return { status, cause ->
            UserBehaviorTrackService.point(chain.code.name, title, MapX.toMap("status:%s".format(status)), null, MapX.toMap("cause:%s".format(cause)))
            val authType = source.toAuthType()
            val tracker = AuthResultTracker
            tracker.report(authType, status, cause)
            0
        }
    }

    /**
     * Builds the handlerCallback used by every bind method. The params are taken before consumer
     * runs, so next and prev are the neighbours of the node that called back. The lambda then
     * returns runChain's result.
     */
    fun failureCallback(title: String, consumer: BiConsumer<HandlerType, Failure>): (HandlerType, Failure) -> Boolean {
        return { type: HandlerType, failure: Failure ->
            var prams = MapX.toMap(Pair("type", type), Pair("next", chain.next().code), Pair("prev", chain.prev().code))
            // For a SkipStream the code it actually stands for is also logged, as realBizCode.
            if (stream is SkipStream) {
                prams = MapX.append(prams, Pair("realBizCode", (stream as SkipStream).code))
            }
            UserBehaviorTrackService.point(chain.code.name, title, prams, null, MapX.toMap("cause:%s".format(failure.cause)))
            consumer.accept(type, failure)
            // This must follow consumer, because onFailure is what moves chain and runChain
            // registers whatever node it left there.
            runChain()
        }
    }

    /**
     * Every bind method follows one order: set the callbacks, log, then call bindBiz with this
     * stream's hashCode and the current node. Only the six payment binds (transfer, withdraw, red
     * packet, top-up, order pay, app pay) also set a resultListener.
     */
    fun bindSmsVerify(service: SmsAuthBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:短信验证", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起短信验证")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindConfirmPassword(service: CheckPwdBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:确认密码", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起确认密码")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindTransfer(service: TransferBizService) {
        // Payment results reach AuthResultTracker through this listener as well as through
        // onFailure.
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:转账")
        service.handlerCallback = failureCallback("ServiceCallback:转账", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起转账")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindWithdraw(service: WithdrawBizService) {
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:提现")
        service.handlerCallback = failureCallback("ServiceCallback:提现", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起提现")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindRedPacket(service: RedPacketBizService) {
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:发红包")
        service.handlerCallback = failureCallback("ServiceCallback:发红包", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起发红包")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindTopUp(service: RechargeBizService) {
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:充值")
        service.handlerCallback = failureCallback("ServiceCallback:充值", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起充值")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindOrderPay(service: OrderPayBizService) {
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:订单支付")
        service.handlerCallback = failureCallback("ServiceCallback:订单支付", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起订单支付")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindAppPay(service: AppPayBizService) {
        service.resultListener = statusCallback(service.bizCode, "PaymentResult:微包支付和服务号支付")
        service.handlerCallback = failureCallback("ServiceCallback:微包支付和服务号支付", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起微包支付和服务号支付")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindSkipBiz(service: SuccessBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:业务跳过", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:业务跳过")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindManualDownloadCert(service: ManualCheckCerBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:手动下载证书", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起手动下载证书")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindAutoDownloadCert(service: AutoCheckCerBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:自动下载证书", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起自动下载证书")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindIdentityAuth(service: AuthenticationBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:身份验证", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起身份验证")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindLivenessAuth(service: AuthPersonBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:活体验证", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起活体验证")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindUploadIdCard(service: UploadIdCardBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:上传身份证", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起上传身份证")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindDigitalCertVerify(service: CertificateBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:校验数字证书校验", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起校验数字证书校验")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindValueAddService(service: ForwardBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:增值服务", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起增值服务")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindUserInfo(service: UserInfoBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:用户信息", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起用户信息")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindSetPayPassword(service: SetPasswordBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:设置支付密码", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起设置支付密码")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindRecoverPayPassword(service: FindPasswordBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:找回支付密码", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起找回支付密码")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindAddBankCard(service: AddBankCardService) {
        service.handlerCallback = failureCallback("ServiceCallback:添加银行卡", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起添加银行卡")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindSecuritySettings(service: SettingPageService) {
        service.handlerCallback = failureCallback("ServiceCallback:安全设置", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起安全设置")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindOpenFaceService(service: AccessSafetyOpenFaceBizService) {
        service.handlerCallback = failureCallback("ServiceCallback:安全设置开启人脸", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起安全设置开启人脸")
        service.bindBiz(stream.hashCode(), chain)
    }

    internal fun bindCashierResult(service: ResultPageService) {
        service.handlerCallback = failureCallback("ServiceCallback:收银台支付结果", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起收银台支付结果")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindCardListPage(service: BankCardListService) {
        service.handlerCallback = failureCallback("ServiceCallback:卡列表页面", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起卡列表页面")
        service.bindBiz(stream.hashCode(), chain)
    }

    fun bindConfirmPasswordRetry(service: ValidatePasswordBizService) {
        // This uses the same tracking titles as bindConfirmPassword, so the logs do not tell the
        // two apart.
        service.handlerCallback = failureCallback("ServiceCallback:确认密码", this@BizProcessor::onFailure)
        UserBehaviorTrackService.point(chain.code.name, "Processor:呼起确认密码")
        service.bindBiz(stream.hashCode(), chain)
    }

    /**
     * 注册当前节点的业务服务。
     * 当前节点无效时先尝试回退节点；都无效时结束业务流，
     * 关闭不需要页面保持的页面，并返回 false。
     */
    fun runChain(): Boolean {
        // An invalid current node first falls back to stream.backLink; the flow ends only when
        // that is invalid too.
        if (!BizStream.isValid(chain)) {
            val altNode = stream.backLink
            if (BizStream.isValid(altNode)) {
                chain = altNode
            } else {
                // Scans from the head for a node that keeps its page; node is still valid
                // afterwards only if the loop broke on one.
                var node = stream.findHead()
                while (BizStream.isValid(node)) {
                    if (node.keepPage) break
                    node = node.next()
                }
                val keep = BizStream.isValid(node)
                DebugLogUtils.d("existKeepPage=$keep")

                UserBehaviorTrackService.point(stream.bizCode.name, if (keep) "Processor:存在页面保持业务" else "Processor:不存在页面保持业务")
                var newStream: BizStream? = stream
                // With no keep-page node, the stream is removed from MetaData and its pending work
                // is cancelled. newStream becomes whatever safeRun returns, and the cleanup below
                // runs only when that is non-null. With a keep-page node, the stream stays
                // registered and only its other pages are closed.
                if (!keep) {
                    val polled = MetaData.removeStreamOf(stream)
                    newStream = ObjectX.safeRun(polled, BizStream::cancelPending)
                }
                if (newStream != null) {
                    var head = newStream.findHead()
                    val classes = ArrayList<FenretixBizCode>()
                    // Collects the codes of nodes not marked keepPage; each code can map to
                    // several activity classes, which are flattened before finishing. Example:
                    // head A(keep) -> B -> C closes only the classes of B and C.
                    while (BizStream.isValid(head)) {
                        if (!head.keepPage) {
                            classes.add(head.code)
                        }
                        head = head.next()
                    }
                    val list = ListX.flatMap(classes) { it: FenretixBizCode ->
                        it.clazzs.asList()
                    }
                    FenretixContextHelper.finishActivities(*list.toTypedArray())
                    //已失效的
                    MetaData.removeBizStream(newStream.findHead().evoke?.token.orEmpty())
                    // A valid tail node is wrapped in a SingleBizStream and handed to the
                    // HideApiService entry taken from ServiceRegistry.
                    newStream.tail.also { tailNode ->
                        if (BizStream.isValid(tailNode)) {
                            (ServiceRegistry.services[HideApiService::class.java] as HideApiService).handle(SingleBizStream(tailNode))
                        }
                    }
                }
                // false tells the caller that no service was registered.
                return false
            }
        }
        // Reached only with a valid chain, either the original node or backLink.
        val flow: String = stream.describeChain(chain)
        val code = chain.code
        UserBehaviorTrackService.point(code.name, "Processor:正在注册", MapX.toMap(Pair("register", code), Pair("bizChain", flow)))

        // The loading dialog is dismissed on the main handler for every node except
        // AUTO_CHECK_CER.
        if (code != FenretixBizCode.AUTO_CHECK_CER) {
            BizStream.mainHandler.post(PageLoadingDialog::postDismissLoading)
        }

        // A fresh service is made for each registration and given this processor; the bind methods
        // above take such services and attach them to the current node.
        newRegister(code).preRegister(this)
        return true
    }

    /**
     * Reflection on code.serviceCls: the class needs a no-arg constructor (else
     * NoSuchMethodException) and must be a BaseBizService (else ClassCastException).
     */
    private fun newRegister(code: FenretixBizCode): BaseBizService {
        val clazz = code.serviceCls
        return clazz.getDeclaredConstructor().newInstance() as BaseBizService
    }

    /**
     * 处理业务回调：上报结果，成功时前进到下一业务，
     * 回退类失败时结束当前业务并回到前一业务。
     */
    fun onFailure(type: HandlerType, failure: Failure) {
        // A BackPrevBizFailure wraps the real failure: f is the unwrapped one, used for status and
        // cause, while finish records that a step back was asked for.
        val finish = failure is BizFailure.BackPrevBizFailure
        val f = if (finish) (failure as BizFailure.BackPrevBizFailure).failure else failure
        val currentCode = chain.code
        // Decides whether this event reports an auth result. On a locked stream, a
        // UserHandlerCancel counts only at the head node and any other failure only at the tail.
        // On an unlocked stream, only the stream's own bizCode counts. Example: locked A -> B,
        // current B, non-cancel failure matches and is reported under A.
        val matched = if (stream.locked) !(if (f is BizFailure.UserHandlerCancel) stream.findHead().code != currentCode else stream.findTail().code != currentCode) else currentCode == stream.bizCode
        val code = if (stream.locked) stream.findHead().code else currentCode
        if (matched) {
            // A SkipStream reports under the code it stands for; cash counter codes report nothing
            // here.
            val source = if (stream is SkipStream) (stream as SkipStream).code else code
            if (!source.isCashCounterBiz()) {
                val authType = source.toAuthType()

                // A success reports SUCCESS whatever f carries; otherwise f's own status is used.
                // Codes with no auth type are only logged.
                val status = if (HandlerType.SUCCESSFUL == type) Status.SUCCESS else f.status
                if (authType != null) {
                    AuthResultTracker.report(authType, status, f.cause)
                } else {
                    DebugLogUtils.w("source=$source, status=$status, cause=${f.cause}")
                }
            }
        }
        if (HandlerType.SUCCESSFUL == type) {
            // tail is the node that just succeeded; chain then moves on to its next node, which
            // the runChain in failureCallback registers.
            val tail = chain
            val nodes = stream.fromHead(tail)
            // A forward node's pages are closed here only when fromHead returns more than two
            // nodes; the classes are picked through elif.
            if (nodes.size > 2 && chain.forward) {
                FenretixContextHelper.finishActivities(*chain.elif({ node -> node.code.clazzs }, { FenretixBizCode.UNKNOWN.clazzs }))
            }
            val tmpNode = chain.next()
            chain = tmpNode
            //终结流程
            if (stream.findTail() == tmpNode && BizStream.isValid(tail) && tail.forward) {
                //监听页面跳转回调
                val listener: ActivityLifecycleListener = object : ActivityLifecycleListener {
                    override fun onActivityStarted(activity: Activity) {
                    }

                    // Wakes the wait below once an activity of the finished node's classes stops,
                    // so this path can return before the timeout.
                    override fun onActivityStopped(activity: Activity) {
                        if (tail.code.clazzs.asList<Class<*>>().contains(activity.javaClass)) {
                            synchronized(this@BizProcessor) { (this@BizProcessor as Object).notifyAll() }
                        }
                    }
                }
                // Runs when the success moved chain onto the stream's tail from a valid forward
                // node: that node's pages are finished and this thread waits up to 3000 ms for one
                // of them to stop. wait needs this monitor held, and it releases the monitor so
                // the listener's synchronized notifyAll can get in.
                synchronized(this) {
                    FenretixContextHelper.addListener(listener)
                    try {
                        FenretixContextHelper.finishActivities(*tail.elif({ node -> node.code.clazzs }, { FenretixBizCode.UNKNOWN.clazzs }))
                        (this as Object).wait(3000L)
                    } catch (e: InterruptedException) {
                        // An interrupt just ends the wait early; finally always removes the
                        // listener.
                        e.printStackTrace()
                    } finally {
                        FenretixContextHelper.removeListener(listener)
                    }
                }
            }
            // A success never reaches the step-back handling below.
            return
        }
        // Only the two step-back failures move chain. Any other failure leaves chain on the same
        // node, so the runChain that follows registers that node again if it is still valid.
        if (finish || failure is BizFailure.FinishBizAndBackPrevBizFailure) {
            if (failure is BizFailure.FinishBizAndBackPrevBizFailure) {
                // FinishBizAndBackPrevBizFailure also closes the current node's pages, or the
                // head's when the current code is UNKNOWN.
                val closeCode = if (chain.code == FenretixBizCode.UNKNOWN) {
                    stream.findHead().code
                } else {
                    chain.code
                }
                FenretixContextHelper.finishActivities(*closeCode.clazzs)
            }
            // A forward node is detached: the pending tail is reset to the sentinel and evoke is
            // cleared before moving to next. Otherwise chain steps back to prev.
            val tmpNode = if (chain.forward) {
                //移动尾动断开链接
                val tailTmp = chain
                stream.tail = BizStream.sentinelNode
                tailTmp.evoke = null
                tailTmp.next()
            } else {
                chain.prev()
            }
            chain = tmpNode
        }
    }
}
