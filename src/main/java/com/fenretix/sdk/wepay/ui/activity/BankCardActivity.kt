package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.biz.page.BindCardBizTemplate
import app.biz.page.BizRequest
import app.biz.page.SingleBizStream
import app.biz.page.HideApiService
import app.biz.page.ServiceRegistry
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.domain.bean.CardType
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.adapter.CardListAdapter
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 绑卡管理: the wallet's bound cards. A long press on a card offers to unbind it (the pay
 * password is checked first); the add button binds a new card. Both run as their own business and
 * the list is loaded again when the page comes back. Leaving the page ends the business
 * successfully.
 */
class BankCardActivity : SupportBarUI() {

    private val adapter = CardListAdapter()
    private var dialog: Alert2ChooseDialog? = null

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_bank_card)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.bank_card_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.itemClickListener = { card -> confirmUnbind(card) }
        findViewById<Button>(R.id.bank_card_add).also { button ->
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) {
            startStream(BindCardBizTemplate(
                biz.evoke.copy(
                    requestId = "100",
                    noneTokenBiz = true,
                    checkPwdType = CheckPasswordType.BIND_BANK_CARD
                )
            ))
        }
    }

    override fun onResume() {
        super.onResume()
        loadCards()
    }

    private fun loadCards() {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起查询绑定银行卡请求")
        fetchAndUseSuspend({ wePayAPI.getAllBankCards(IsEncryption()) }) { result ->
            hideLoadingDialog()
            val empty = findViewById<TextView>(R.id.bank_card_empty)
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "查询绑定银行卡请求失败", null, null, mutableMapOf("cause" to it.cause))
                showCards(emptyList())
                empty.text = it.cause
                handleFailure(it)
            }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    showCards(it.bindCards.filter { card -> card.bankCardType != CardType.BALANCE })
                    empty.setText(R.string.wbx_sdk_no_bank_card)
                } else {
                    showCards(emptyList())
                    empty.text = it.cause
                }
            })
        }
    }

    private fun showCards(cards: List<CardBean>) {
        adapter.collection = cards
        findViewById<RecyclerView>(R.id.bank_card_list).visibility = if (cards.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.bank_card_empty).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Unbinding needs the pay password: CHECK_PASSWORD with UNBIND_BANK_CARD unbinds the card.
     */
    private fun confirmUnbind(card: CardBean) {
        val number = card.bankCardNumberDesc.takeLast(4)
        dialog = Alert2ChooseDialog()
        dialog?.showMessage(this, "确定解绑${card.bankName}(尾号$number)?", "取消", "解绑")
        dialog?.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
            override fun confirm(text: String?) {
                startStream(SingleBizStream(
                    FenretixBizCode.CHECK_PASSWORD,
                    biz.evoke.copy(
                        noneTokenBiz = true,
                        checkPwdType = CheckPasswordType.UNBIND_BANK_CARD,
                        plusBean = biz.evoke.plusBean.copy(
                            paymentInfo = biz.evoke.plusBean.paymentInfo.copy(bindCardId = card.id)
                        )
                    )
                ))
            }
        })
    }

    /**
     * Runs a sub-business that returns to this page when it ends: its end takes this page's stream
     * with it (they share the token), so this page's business then starts again as its tail.
     */
    private fun startStream(stream: BizStream) {
        stream.wrapperClass = this::class.java
        stream.tail = BizRequest(biz.code, biz.evoke)
        (ServiceRegistry.services[HideApiService::class.java] as HideApiService).handle(stream)
    }

    override fun onBackPressed() {
        handleBizResultListener?.onSuccess()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP brings a running list back instead of stacking a second one.
         */
        fun goBankCardPageByClearTop(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, BankCardActivity::class.java)
                    .putExtra("KEY_BIZ", biz as Parcelable)
                    .putExtra("KEY_STREAM_ID", streamId)
                    .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            )
        }
    }
}
