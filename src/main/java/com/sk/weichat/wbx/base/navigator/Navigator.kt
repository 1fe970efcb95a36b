package com.sk.weichat.wbx.base.navigator

import android.content.Context
import com.sk.weichat.wbx.constant.Constants
import com.sk.weichat.wbx.features.account.impl.AccountInfoActivity
import com.sk.weichat.wbx.features.details.impl.BillDetailsActivity
import com.sk.weichat.wbx.features.details.impl.RedpackDetailsActivity
import com.sk.weichat.wbx.features.funds.order.impl.OrderPayActivity
import com.sk.weichat.wbx.features.funds.order.impl.OrderRefundActivity
import com.sk.weichat.wbx.features.funds.receive.impl.ReceiveFundsActivity
import com.sk.weichat.wbx.features.funds.recharge.impl.RechargeActivity
import com.sk.weichat.wbx.features.funds.redpack.SendRedpackType
import com.sk.weichat.wbx.features.funds.redpack.impl.SendRedpackActivity
import com.sk.weichat.wbx.features.funds.reslut.ResultActivity
import com.sk.weichat.wbx.features.funds.transfer.impl.TransferActivity
import com.sk.weichat.wbx.features.funds.withdraw.impl.WithdrawActivity
import com.sk.weichat.wbx.features.main.impl.MainActivity
import com.sk.weichat.wbx.features.service.confirm.impl.ConfirmPasswordActivity
import com.sk.weichat.wbx.features.service.plus.impl.PlusServiceListActivity
import com.sk.weichat.wbx.features.signup.impl.OpenWalletActivity

/**
 * 页面跳转: 每个方法交给目标页面自己的 goPage
 */
object Navigator {

    fun goMainPage(context: Context) = MainActivity.goPage(context)

    fun goOpenWalletPage(context: Context) = OpenWalletActivity.goPage(context)

    fun goRechargePage(context: Context) = RechargeActivity.goPage(context)

    fun goWithdrawPage(context: Context) = WithdrawActivity.goPage(context)

    fun goBillDetailsPage(context: Context) = BillDetailsActivity.goPage(context)

    fun goRedPackageDetailsPage(context: Context) = RedpackDetailsActivity.goPage(context)

    fun goAccountInfoPage(context: Context) = AccountInfoActivity.goPage(context)

    fun goPlusServicePage(context: Context) = PlusServiceListActivity.goPage(context)

    fun goTransferPage(context: Context, targetWalletId: String) = TransferActivity.goPage(context, targetWalletId)

    fun goSendRedPackPage(context: Context, type: SendRedpackType, walletId: String) =
        SendRedpackActivity.goPage(context, type, walletId)

    fun goReceiveFundsPage(context: Context) = ReceiveFundsActivity.goPage(context)

    fun goOrderPayPage(context: Context) = OrderPayActivity.goPage(context)

    fun goOrderRefundPage(context: Context) = OrderRefundActivity.goPage(context)

    fun goConfirmPasswordPage(context: Context) = ConfirmPasswordActivity.goPage(context)

    fun goResultPage(context: Context, type: Constants.ResultType, amount: String) = ResultActivity.goPage(context, type, amount)
}
