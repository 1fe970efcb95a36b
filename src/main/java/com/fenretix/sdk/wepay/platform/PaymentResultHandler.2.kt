package com.fenretix.sdk.wepay.platform

import com.fenretix.sdk.wepay.R.string
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.domain.bean.PaymentResultBean

/**
 * Callable with a payment result; pointLabel tags the log lines written by both branch handlers.
 */
class PaymentResultHandler(
    val ui: PaymentUI,
    val pointLabel: String
) : (Either<Failure, PaymentResultBean>) -> Unit {

    override fun invoke(sit: Either<Failure, PaymentResultBean>) {
        // Each branch handler holds this instance, to reach ui and pointLabel.
        sit.either(PaymentFailureHandler(this), PaymentSuccessHandler(this))
    }

}

internal class PaymentSuccessHandler(
    private val parent: PaymentResultHandler
): (PaymentResultBean) -> Unit {

    override fun invoke(data: PaymentResultBean) {
        parent.ui.handlePaymentSuccessUI(data)
        // Logged only after the success UI has been updated.
        PaymentLogger.d("支付成功: $data", parent.pointLabel)
    }

}

internal class PaymentFailureHandler(
    private val parent: PaymentResultHandler
) : (Failure) -> Unit {

    // PaymentError: real failures - report and handle
    // PayAsAgent: agent/partner paying - alert dialog; please ask
    //   current user to pay.
    // PrincipalPaying: principal/payer doing payment - show begin payment
    //   button.
    // NotVerified: not verified by eKYC - alert dialog;
    // BcMarked: B.C. Mark - alert dialog; user SHOULD NOT continue.
    // ScanNameDifferent: scan name different - alert dialog; please ask user
    //   to continue, setting `hasRecognizeBCName`=true
    override fun invoke(fail: Failure) {
        when (fail) {
            is Failure.PaymentError -> handlePaymentFailure(fail, parent.pointLabel)

            is Failure.PayAsAgent -> {
                // Cancelling removes the fragment, then reports RESULT_UNKNOWN to the SDK callback
                // under the caller's requestCode.
                parent.ui.showPayAsAgentAlertDialog(
                    onEkycCallback = { parent.ui.startEkyc() },
                    onCancelCallback = {
                        parent.ui.removeFragment()
                        SDKLocal.sdkCallback.result(parent.ui.activityParams.requestCode, RESULT_UNKNOWN)
                }, isToWeBank = true)
            }

            is Failure.PrincipalPaying -> {
                // Dragging is turned off while the pay layout is shown.
                parent.ui.setCanDraggable(false)
                parent.ui.handlerViewShow(
                    root = parent.ui.rootLayout, view = parent.ui.showPayLayout, isAnim = false
                )
                // The free-pay text is set only when freePayParams is non-null. Otherwise the
                // label keeps its current text.
                SDKLocal.freePayParams?.run {
                    parent.ui.innerFreePayBinding.freePayTimeTv.text = parent.ui.activity.getString(
                        string.sdk_1hour_2_times_available_free_pay,
                        PaymentUtils.getAmountText(amountLimit.toDouble())
                    )
                }
            }

            is Failure.NotVerified -> {
                // Shadow and finger loading are hidden first, so they are not left showing under
                // the dialog.
                parent.ui.payView.run {
                    shadowLayout.gone()
                    fingerLoading.gone()
                }
                parent.ui.payDialog.showPaymentNotAuthDialog()

            }

            is Failure.BcMarked -> {
                // Same as NotVerified: clear the shadow and loading before the dialog.
                parent.ui.payView.run {
                    shadowLayout.gone()
                    fingerLoading.gone()
                }
                parent.ui.payDialog.showPayInformationNoSame()

            }

            is Failure.ScanNameDifferent -> {
                // Free-pay layout is hidden before the alert; confirming restarts payment with
                // HAS_RECOGNIZE_BC_NAME.
                parent.ui.freePayLayout.gone()
                parent.ui.showScanNameDiffAlert {
                    // re-init "支付" view
                    parent.ui.startPay(paramName = ConstantValue.HAS_RECOGNIZE_BC_NAME)
                }
            }
        }
    }

}
