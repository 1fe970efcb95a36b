/*
 * Drives a payment sheet activity: it shows the amount and the chosen payment method, collects
 * either a six-key password on a custom keyboard or a face-scan image, writes the result into the
 * business stream with MetaData.dispatchToStream, and then calls the subclass's
 * evokePaymentService. The selected method lives in the companion's lastPaymentType and
 * bindCardId, which every instance shares; setPaymentMethodLabel, onItemClick and the key handler
 * read and write them. initView must run after setContentView, because every step looks views up
 * by id. A card list slides in from the right over the alert, and guard fields hold the running
 * animators so that calls made while one runs are dropped. payment() later builds the request from
 * the stored evoke and sends it to the API chosen by the business code.
 */
package com.fenretix.sdk.wepay.platform

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.gone
import com.fenretix.sdk.wepay.base.extentions.invisible
import com.fenretix.sdk.wepay.base.extentions.isNonNull
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.base.extentions.setImage
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.base.extentions.toAmount
import com.fenretix.sdk.wepay.base.extentions.visible
import com.fenretix.sdk.wepay.base.extentions.visibleOrGone
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.Evoke
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings
import com.fenretix.sdk.wepay.core.permission.Permission
import com.fenretix.sdk.wepay.core.permission.fenretixRequestPermission
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.domain.bean.CardType
import com.fenretix.sdk.wepay.domain.bean.PaymentReq
import com.fenretix.sdk.wepay.domain.bean.TransferPayType
import com.fenretix.sdk.wepay.features.liveness.FaceResultDialog
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessDialog
import com.fenretix.sdk.wepay.ui.adapter.ChooseCardListAdapter
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyChangeListener
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BindCardBizTemplate
import app.biz.page.BizRequest
import app.biz.page.HideApiService
import app.biz.page.TripleResultCallback
import app.biz.page.ServiceRegistry
import app.biz.page.copy
import app.biz.page.getScreenWidth
import java.util.ArrayList
import java.util.concurrent.FutureTask
import kotlin.properties.Delegates

/**
 * Subclasses supply paymentMode, which picks the layout branch and the payMode written into each
 * dispatched evoke, and evokePaymentService, which is called once a password or face image has
 * been dispatched. Input arrives here through three paths: keyboard keys in onKeyChange, face-scan
 * results in callback, and card-list taps in onItemClick.
 */
abstract class PaymentUI : InvisibleUI(), KeyChangeListener, TripleResultCallback,
    ChooseCardListAdapter.OnItemClickListener {
    /**
     * PAYMENT means setPaymentMethodLabel found a usable card or balance entry. BIND_BANK_CARD
     * means it found none, and then checkPaymentMethodJumpType blocks key input and face scan for
     * every business except VALIDATE_PASSWORD.
     */
    enum class PaymentMethodJumpType { PAYMENT, BIND_BANK_CARD }

    // 密码键盘的输入密码key
    private val pwdKeyList: MutableList<String> = ArrayList()
    /**
     * A single list instance backs the adapter. injectPaymentCardListAdapterData clears it and
     * refills it in place from the evoke's cardList rather than replacing it.
     */
    private val paymentCardList: MutableList<CardBean> = ArrayList()
    /**
     * Starts as PAYMENT and is rewritten by setPaymentMethodLabel whenever the selection is
     * refreshed.
     */
    private var paymentMethodJumpType = PaymentMethodJumpType.PAYMENT
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd of the alert slide, so
     * startPaymentAlertLayoutTopAnim drops any call made while a slide is running.
     */
    private var paymentAlertTopInOutAnim: Animator? = null
    /**
     * Holds the keyboard slide while it exists; its end callback sets it back to null, and that
     * callback also fires when onDestroy cancels it.
     */
    private var keyboardAnim: Animator? = null
    /**
     * Internal so the posted init runnable can store the entry animator; once it is set,
     * initPaymentAlertAnim returns early and the entry is not posted again.
     */
    internal var initPaymentAlertAnim: Animator? = null
    /**
     * Guard for the card list slide, set on start and cleared on end in
     * startPaymentCardListInOutAnim.
     */
    private var paymentCardListAnim: Animator? = null

    /**
     * True while the card list is open. It is set at the start of each list slide and read by
     * onBackPressed. The vetoable handler accepts every change, so it behaves as a plain var.
     */
    private var enablePaymentCardList by Delegates.vetoable(false,
        onChange = { _, _, _ -> true })
    /**
     * Offset at which the alert sits off-screen. It stays 0 until it is set from the measured
     * layout (see initPaymentAlertAnim), and both the alert slide and the list slide use it as
     * their far end.
     */
    internal var paymentAlertTranslationY by Delegates.vetoable(0f,
        onChange = { _, _, _ -> true })

    /**
     * Subclasses return true to let keys through in onKeyChange without the isValidBankCard check.
     */
    open val skipValidBankCard: Boolean
        get() = false

    /**
     * Returns false and shows a toast only when bank-card payment is selected with a blank
     * bindCardId; a balance selection always passes.
     */
    fun isValidBankCard(): Boolean {
        var showToast = false
        if (TransferPayType.BANK_CARD == lastPaymentType) {
            if (bindCardId.isBlank()) {
                showToast = true
            }
        }
        if (showToast) {
            showToast("请选择支付方式")
            return false
        }
        return true
    }


    /**
     * Builds the sheet in a fixed order. The card list is parked off-screen and hidden, its
     * RecyclerView gets 48% of the screen height, the amount, fee and labels are filled from
     * biz.evoke, the layout is chosen by paymentMode with the keyboard slid in once ready, and
     * click handlers are attached to close, switch method, close list and add card.
     */
    open fun initView() {
        findViewById<KeyboardView>(R.id.keyboardView).setWalletId(KeyMeta.walletId)
        
        // Parked one screen width to the right so that the list slide can move it from the screen
        // width to 0.
        findViewById<LinearLayout>(R.id.paymentCardListLayout).translationX =
            getScreenWidth(this).toFloat()
        findViewById<RecyclerView>(R.id.paymentCardRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The height is a fraction of the display; for example, a 2000 px tall screen gives the
        // list 960 px.
        findViewById<RecyclerView>(R.id.paymentCardRecyclerView).layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (resources.displayMetrics.heightPixels * 0.48).toInt()
            )
        // The adapter shares paymentCardList, so later refills through
        // injectPaymentCardListAdapterData act on the same list object.
        findViewById<RecyclerView>(R.id.paymentCardRecyclerView).adapter =
            ChooseCardListAdapter().also {
                it.collection = paymentCardList
            }

        // Posts the one-time alert entry. The card list is made invisible right after, and it
        // shows again only when a list slide starts and calls visible().
        initPaymentAlertAnim()
        findViewById<LinearLayout>(R.id.paymentCardListLayout).invisible()
        findViewById<LinearLayout>(R.id.paymentAlertLayout).invalidate()

        // The amount is shown as amountValue stands, while the fee goes through toAmount first.
        findViewById<TextView>(R.id.amountLabel).text =
            "¥ ${biz.evoke.plusBean.accountInfo.amountValue}"
        findViewById<TextView>(R.id.feeLabel).text =
            "¥ ${biz.evoke.plusBean.accountInfo.feeAmount.toAmount()}"
        setPaymentTypeLabel()
        setPaymentMethodLabel()
        setFeeLayoutByBizType()
        // The keyboard slide is passed as the finished callback because, in password modes, the
        // keyboard's height is known only inside the posted block that calls it.
        showLayoutByPayAuthType(paymentMode) { showKeyboardAnim() }

        findViewById<FrameLayout>(R.id.closeBtn).let {
            it.setOnClickListener(CancelBizClickListener(it, 600, this))
        }
        findViewById<LinearLayout>(R.id.switchPaymentMethodBtn).let {
            it.setOnClickListener(ChooseCardClickListener(it, 600, this))
        }
        findViewById<ImageButton>(R.id.closePaymentCardListLayoutBtn).let {
            it.setOnClickListener(CloseCardListClickListener(it, 600, this))
        }
        // Opening the bind-card flow from here records isPaymentModeList true in the forwarded
        // evoke's openPaymentCardList.
        findViewById<RelativeLayout>(R.id.addCardBtn).singleClick(600) {
            toAddCard(isPaymentModeList = true)
        }
    }

    // branches follow the declaration order of PayAuthType
    open fun showLayoutByPayAuthType(type: PayAuthType, finished: () -> Unit) {
        // Branches 0 and 1 are the password modes. They show the entry field, hide submit, set
        // FLAG_SECURE and post the keyboard placement, because measuredHeight is 0 before layout;
        // finished runs inside that post. Branches 2 and 3 are the face modes. They show submit,
        // remove the field and keyboard, clear FLAG_SECURE and call finished at once. Branches 0
        // and 2 show switchPaymentModeBtn labelled for the other mode, and branches 1 and 3 hide
        // it. Any other ordinal changes nothing and never calls finished.
        when (type.ordinal) {
            0 -> {
                findViewById<TextView>(R.id.passwordPaymentHint).gone()
                findViewById<TextView>(R.id.switchPaymentModeBtn).visible()
                findViewById<TextView>(R.id.switchPaymentModeBtn).setText(R.string.wbx_sdk_use_face)
                findViewById<Button>(R.id.submitBtn).gone()
                findViewById<PasswordEditText>(R.id.passwordEdit).visible()
                findViewById<KeyboardView>(R.id.keyboardView).invisible()
                // Setting translationY to the keyboard's own height puts it one full height below
                // its resting spot, so showKeyboardAnim can slide it from there to 0. It stays
                // invisible until it has been moved.
                findViewById<KeyboardView>(R.id.keyboardView).post {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    findViewById<KeyboardView>(R.id.keyboardView).translationY =
                        findViewById<KeyboardView>(R.id.keyboardView).measuredHeight.toFloat()
                    findViewById<KeyboardView>(R.id.keyboardView).visible()
                    finished()
                }
            }
            1 -> {
                findViewById<TextView>(R.id.passwordPaymentHint).visible()
                findViewById<TextView>(R.id.switchPaymentModeBtn).gone()

                findViewById<Button>(R.id.submitBtn).gone()
                findViewById<PasswordEditText>(R.id.passwordEdit).visible()
                findViewById<KeyboardView>(R.id.keyboardView).invisible()
                findViewById<KeyboardView>(R.id.keyboardView).post {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    findViewById<KeyboardView>(R.id.keyboardView).translationY =
                        findViewById<KeyboardView>(R.id.keyboardView).measuredHeight.toFloat()
                    findViewById<KeyboardView>(R.id.keyboardView).visible()
                    finished()
                }
            }
            2 -> {
                findViewById<TextView>(R.id.passwordPaymentHint).gone()
                findViewById<TextView>(R.id.switchPaymentModeBtn).visible()
                findViewById<TextView>(R.id.switchPaymentModeBtn).setText(R.string.wbx_sdk_use_pwd)
                findViewById<Button>(R.id.submitBtn).visible()
                findViewById<PasswordEditText>(R.id.passwordEdit).gone()
                findViewById<KeyboardView>(R.id.keyboardView).gone()
                // Because the keyboard is GONE in this mode, showKeyboardAnim and hideKeyboardAnim
                // return at once.
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                finished()
            }
            3 -> {
                findViewById<TextView>(R.id.passwordPaymentHint).gone()
                findViewById<TextView>(R.id.switchPaymentModeBtn).gone()
                findViewById<Button>(R.id.submitBtn).visible()
                findViewById<PasswordEditText>(R.id.passwordEdit).gone()
                findViewById<KeyboardView>(R.id.keyboardView).gone()
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                finished()
            }
        }
    }

    /**
     * Called right after the password keys or face image have been written to the stream; the key
     * path turns loading on before calling it.
     */
    internal abstract fun evokePaymentService()

    /**
     * Selects the layout branch in showLayoutByPayAuthType, is written as payMode into every evoke
     * this class dispatches, and is passed to getAllCardList.
     */
    internal abstract val paymentMode: PayAuthType

    /**
     * Each key vibrates first. A non-empty key appends the first character of decKey to the field
     * and records key in pwdKeyList, while an empty key deletes. When both reach six, the keys are
     * joined with ';' and dispatched as the password, the keyboard hides, loading starts,
     * evokePaymentService runs, and both are cleared. For example, keys a,b,c,d,e,f are sent as
     * "a;b;c;d;e;f".
     */
    override fun onKeyChange(view: View?, decKey: String?, key: String?) {
        // Stops with a toast when no usable method is selected, unless the business is
        // VALIDATE_PASSWORD.
        if (!checkPaymentMethodJumpType()) {
            return
        }
        touchFeed()
        val num = decKey ?: ""
        val name = key ?: ""
        val passwordEdit = findViewById<PasswordEditText>(R.id.passwordEdit)
        val editable = passwordEdit.text
        // These are lambdas so that each read sees the field as it stands after the append or
        // delete just above.
        val editText = { editable?.toString() ?: "" }
        val editLength = { editText().length }
        // A delete (empty name) always enters this branch; a digit enters only while both the
        // field and the list are under six. A digit arriving when either is at six or more clears
        // both instead.
        if (editLength() < 6 && pwdKeyList.size < 6 || name.isEmpty()) {
            // When bank card is selected with a blank card id, this returns with isValidBankCard's
            // toast before anything is typed or deleted.
            if (!skipValidBankCard && !this.isValidBankCard()) {
                return
            }
            if (name.isNotEmpty()) {//输入
                if (editLength() < 6) {
                    // This check is still reached when skipValidBankCard is true, so a digit needs
                    // a card id whenever bank card is selected.
                    if (TransferPayType.BANK_CARD == lastPaymentType && bindCardId.isEmpty()) {
                        applicationContext.showToast("请选择支付方式")
                        return
                    }
                    // Only the first character of decKey goes into the visible field, while the
                    // full key name goes into pwdKeyList; field length and list size grow by one
                    // together.
                    editable?.append(num.substring(0, 1))
                    pwdKeyList.add(name)//输入数字key的时候，添加进输入key List
                }
                if (editLength() == 6 && pwdKeyList.size == 6) {
                    hideKeyboardAnim()
                    val stringBuilder = StringBuffer()
                    for (i in pwdKeyList) {
                        stringBuilder.append(i + ";")
                    }
                    // Drops the trailing ';' that the loop leaves: "a;b;" becomes "a;b".
                    val objectToDecrpt = stringBuilder.toString()
                        .substring(0, stringBuilder.toString().length - 1)
                    // The evoke carries paymentMode, the selected type, the joined keys as
                    // password, and bindCardId; payment() reads them back from biz.evoke.
                    MetaData.dispatchToStream(
                        streamId,
                        biz,
                        biz.evoke.copy(
                            payMode = paymentMode,
                            plusBean = biz.evoke.plusBean.copy(
                                paymentInfo = biz.evoke.plusBean.paymentInfo.copy(
                                    payType = lastPaymentType,
                                    password = objectToDecrpt,
                                    bindCardId = bindCardId
                                )
                            )
                        )
                    )
                    handlerLoading(true)
                    evokePaymentService()
                    // Both are cleared after dispatch so the next attempt starts from zero.
                    editable?.clear()
                    pwdKeyList.clear()
                }
            } else {//删除
                if (editable?.isNotBlank() == true) {
                    // A one-character field is cleared together with the whole list rather than
                    // trimmed.
                    if (editLength() > 1) {
                        // Removes the last character and the last key together, keeping the field
                        // and the list aligned.
                        editable.delete(
                            editLength() - 1,
                            editLength()
                        )
                        if (pwdKeyList.isNotEmpty()) {
                            pwdKeyList.removeAt(pwdKeyList.lastIndex)
                        }
                    } else {
                        editable.clear()
                        pwdKeyList.clear()
                    }
                }
            }
        } else {//如果输入的长度大于6 验证失败,直接删除
            pwdKeyList.clear()
            editable?.clear()
        }
    }

    /**
     * Fetches cards for the evoke's token, balance and paymentMode, passing useCacheFirst through;
     * onNewIntent passes false to get a fresh list. On success, the evoke is rebuilt with the new
     * balance, supportCredit and cardList, the method label and then the adapter are refreshed,
     * and body runs. On failure, handleFailure receives the error and body does not run.
     */
    internal fun getAllCardListData(useCacheFirst: Boolean = true, body: () -> Unit = {}) {
        MetaData.getAllCardList(
            biz.evoke.token,
            biz.evoke.plusBean.accountInfo.balance,
            paymentMode,
            this,
            true,
            useCacheFirst,
            { cardList, balance, supportCredit ->
                biz.evoke = biz.evoke.copy(
                    plusBean = biz.evoke.plusBean.copy(
                        accountInfo = biz.evoke.plusBean.accountInfo.copy(
                            balance = balance,
                            supportCredit = supportCredit,
                            cardList = cardList
                        )
                    )
                )
                setPaymentMethodLabel()
                injectPaymentCardListAdapterData()
                body()
            },
            {
                handleFailure(it)
            }
        )
    }

    /**
     * 注入付款数据到适配器
     */
    private fun injectPaymentCardListAdapterData() {
        // Refills the same list that initView gave the adapter and assigns it to collection again;
        // if getAdapter's cast yields null, the assignment is skipped.
        paymentCardList.clear()
        paymentCardList.addAll(biz.evoke.plusBean.accountInfo.cardList)
        getAdapter()?.collection = paymentCardList
    }

    /**
     * 统一根据业务类型设置手续费布局显示与隐藏
     */
    private fun setFeeLayoutByBizType() {
        // The fee row shows only for WITHHOLDING with a fee other than exactly 0.0.
        findViewById<RelativeLayout>(R.id.feeLayout)
            .visibleOrGone(
                biz.code == FenretixBizCode.WITHHOLDING
                        && biz.evoke.plusBean.accountInfo.feeAmount != 0.0
            )
    }

    /**
     * 支付类型标签
     */
    private fun setPaymentTypeLabel() {
        // The heading comes from biz.code's ordinal; a null code, or an ordinal above 5, leaves it
        // empty.
        val paymentLabel = findViewById<TextView>(R.id.paymentTypeLabel)
        // 0充值，1转账，2提现，3红包，4订单支付，5服务号支付
        paymentLabel.text = when (biz.code?.ordinal) {
            0 -> getString(R.string.wbx_sdk_recharge)
            1 -> getString(R.string.wbx_sdk_transfer)
            2 -> getString(R.string.wbx_sdk_withdraw)
            3 -> getString(R.string.wbx_sdk_red_envelopes)
            4 -> biz.evoke.plusBean.paymentInfo.productInfo
            5 -> biz.evoke.plusBean.paymentInfo.appPayOrderInfo
            else -> ""
        }

        // With ordinal 2 (withdraw in the mapping above), both the sheet title and the list title
        // name the receiving bank card instead of the pay type.
        val payTypeLabel = if (biz.code?.ordinal == 2) {
            R.string.wbx_sdk_receiving_bank_card
        } else {
            R.string.wbx_sdk_pay_type
        }
        findViewById<TextView>(R.id.listTitle).setText(payTypeLabel)
        findViewById<TextView>(R.id.paymentMethodTitle).setText(payTypeLabel)
    }


    /**
     * Picks the selected method. It takes the index saved in lastPosMap for this stream's bizCode
     * if that index is in range and the card is usable, and otherwise the first usable card. For
     * example, a saved index of 3 with two cards falls back to the first usable card. If a method
     * is found, it sets lastPaymentType and bindCardId and fills the label; if none is found, it
     * switches to the add-card prompt.
     */
    fun setPaymentMethodLabel() {
        // Only the row's visibility depends on onlySupportBalance; the selection below runs either
        // way.
        findViewById<LinearLayout>(R.id.paymentMethodLayout)
            .visibleOrGone(!biz.evoke.plusBean.accountInfo.onlySupportBalance)
        val cardList = biz.evoke.plusBean.accountInfo.cardList
        // 默认选中第一张可用的卡
        val firstCardBean: CardBean? = cardList.firstOrNull { it.usable }
        // Yields -1 when nothing has been saved, and the range check turns that into null.
        val index = lastPosMap[bizStream?.bizCode ?: FenretixBizCode.UNKNOWN] ?: -1
        var currentCardBean: CardBean? = if (index in 0 until cardList.size) {
            cardList[index]
        } else {
            null
        }
        if (currentCardBean?.usable != true) {
            currentCardBean = firstCardBean
        }

        if (currentCardBean.isNonNull) {
            paymentMethodJumpType = PaymentMethodJumpType.PAYMENT
            currentCardBean!!
            // CardType ordinal 2 is the balance entry
            if (currentCardBean.bankCardType.ordinal == 2) {
                // A balance selection empties bindCardId, so isValidBankCard and the key handler
                // do not ask for a card.
                lastPaymentType = TransferPayType.BALANCE
                bindCardId = String.empty()
                val balanceValue = biz.evoke.plusBean.accountInfo.balanceValue
                findViewById<TextView>(R.id.paymentMethodLabel).text =
                    "${getString(R.string.wbx_sdk_balance)} (${getString(R.string.wbx_sdk_surplus)} ¥$balanceValue)"
                findViewById<ImageView>(R.id.bankCardIcon).setImage(
                    currentCardBean.bankLogoUrl,
                    R.drawable.wbx_sdk_icon_card
                )
            } else {
                // A card selection stores its id in the companion, where the key handler and face
                // callback copy it into the dispatched evoke.
                bindCardId = currentCardBean.id
                lastPaymentType = TransferPayType.BANK_CARD
                val cardType = if (currentCardBean.bankCardType == CardType.CREDIT_CARD) {
                    //信用卡
                    getString(R.string.wbx_sdk_credit_card)
                } else {
                    getString(R.string.wbx_sdk_debit_card)
                }
                val cardNumber =
                    if (currentCardBean.bankCardNumberDesc.isNullOrBlank()) null else currentCardBean.bankCardNumberDesc
                // Takes the last four characters of the number description, so "**** 1234" gives
                // "1234". A blank description leaves the parentheses empty.
                val cardShortNumber =
                    if (cardNumber != null) cardNumber.substring(cardNumber.length - 4) else ""
                findViewById<TextView>(R.id.paymentMethodLabel).text =
                    "${currentCardBean.bankName}${cardType}($cardShortNumber)"
                findViewById<ImageView>(R.id.bankCardIcon).setImage(
                    currentCardBean.bankLogoUrl,
                    R.drawable.wbx_sdk_icon_card
                )
            }
            // Records that a method was found; the else branch below resets it to false.
            hasPaymentCard = true
            findViewById<TextView>(R.id.paymentMethodLabel).setTextColor(
                ContextCompat.getColor(this, android.R.color.black)
            )
        } else {
            // With no usable card, key input and face scan are blocked by
            // checkPaymentMethodJumpType for non-VALIDATE_PASSWORD businesses. The label turns
            // into an add-card prompt in a fixed color, and the icon is cleared.
            paymentMethodJumpType = PaymentMethodJumpType.BIND_BANK_CARD
            hasPaymentCard = false
            findViewById<TextView>(R.id.paymentMethodLabel).setTextColor(
                Color.parseColor("#4B89FF")
            )
            findViewById<ImageView>(R.id.bankCardIcon).setImageResource(0)
            findViewById<TextView>(R.id.paymentMethodLabel).setText(R.string.wbx_sdk_add_car)
        }
    }

    internal var hasPaymentCard: Boolean = false

    /**
     * Dismissed in onDestroy when set.
     */
    internal var alert2ChooseDialog: Alert2ChooseDialog? = null
    /**
     * Hands a bind-card flow to HideApiService. The request id is 121 when the stream's bizCode is
     * APP_PAY or useCode121 is set, and 100 otherwise; 121 also forces supportCredit to true. The
     * forwarded evoke needs no token, uses the BIND_BANK_CARD password check, and records whether
     * the call came from the card list. tail holds a token-free copy of the current request, and
     * wrapperClass holds this activity's class.
     */
    internal fun toAddCard(isPaymentModeList: Boolean = false, useCode121: Boolean = false) {
        val stream = bizStream
        // A null stream or a null bizCode yields 100 even when useCode121 is true, because takeIf
        // is never reached.
        val bizCode = if (stream?.bizCode?.takeIf { it == FenretixBizCode.APP_PAY || useCode121 } != null) {
            121
        } else {
            100
        }

        val supportCredit = when {
            bizCode == 121 -> true
            else -> biz.evoke.plusBean.accountInfo.supportCredit
        }
        // The unsafe cast throws if the registry has no entry for this key.
        val hideApiService = ServiceRegistry.services[HideApiService::class.java] as HideApiService
        hideApiService.handle(
            BindCardBizTemplate(
                biz.evoke.copy(
                    requestId = "$bizCode",
                    payMode = paymentMode,
                    plusBean = biz.evoke.plusBean.copy(
                        accountInfo = biz.evoke.plusBean.accountInfo.copy(
                            supportCredit = supportCredit,
                            openPaymentCardList = isPaymentModeList
                        )
                    ),
                    noneTokenBiz = true,
                    checkPwdType = CheckPasswordType.BIND_BANK_CARD
                )
            ).also {
                it.tail = BizRequest(
                    biz.code,
                    Evoke.createEmpty().copy(biz.evoke.copy(noneTokenBiz = true)),
                    null,
                    null
                )
                it.wrapperClass = this::class.java
            })
    }

    /**
     * Keeps the adapter position picked for each business code. It lives on the instance, so a new
     * activity starts empty and falls back to the first usable card.
     */
    private val lastPosMap = mutableMapOf<FenretixBizCode, Int>()
    /**
     * Created on first use by touchFeed or onDestroy.
     */
    private val vibrator: Vibrator by lazy {
        getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Shared gate for the key handler and the face-scan entry; both return at once when it fails.
     */
    private fun checkPaymentMethodJumpType(): Boolean {
        if (paymentMethodJumpType != PaymentMethodJumpType.PAYMENT
            && biz.code != FenretixBizCode.VALIDATE_PASSWORD
        ) {
            showToast(R.string.wbx_sdk_please_bind_bank_card2, 1)
            return false
        }
        return true
    }

    /**
     * Requests storage and camera permissions. Loading stays on during the request, and each of
     * the three outcomes turns it off. Granted runs GrantSilentLivenessAction; denied shows the
     * denied message; never-ask shows its message and opens the permission settings page.
     */
    fun grantFacePermissionToSilentLivenessPage() {
        if (!checkPaymentMethodJumpType()) {
            return
        }
        handlerLoading(true)
        fenretixRequestPermission(this,
            arrayListOf(Permission.READ_EXTERNAL_STORAGE, Permission.CAMERA),
            {
                handlerLoading(false)
                GrantSilentLivenessAction(this).invoke()
            },
            {
                handlerLoading(false)
                applicationContext.showToast(it.denied, 0)
            },
            {
                handlerLoading(false)
                applicationContext.showToast(it.never, 0)
                FenretixPermissionSettings.goGrant(this)
            }
        )
    }

    /**
     * Does nothing in face modes, where the keyboard is GONE. Otherwise, after layout, it slides
     * the keyboard from its height to 0 unless it already sits at 0.
     */
    fun showKeyboardAnim() {
        if (findViewById<KeyboardView>(R.id.keyboardView).visibility == View.GONE) {
            return
        }
        findViewById<KeyboardView>(R.id.keyboardView).post {
            if (findViewById<KeyboardView>(R.id.keyboardView).translationY
                != 0f
            ) {
                startKeyboardAnim(
                    floatArrayOf(
                        findViewById<KeyboardView>(R.id.keyboardView).measuredHeight.toFloat(),
                        0f
                    )
                )
            }
        }
    }

    /**
     * The mirror of showKeyboardAnim: it slides the keyboard from 0 down to its own height unless
     * it is already there.
     */
    fun hideKeyboardAnim() {
        if (findViewById<KeyboardView>(R.id.keyboardView).visibility == View.GONE) {
            return
        }
        findViewById<KeyboardView>(R.id.keyboardView).post {
            if (findViewById<KeyboardView>(R.id.keyboardView).translationY
                != findViewById<KeyboardView>(R.id.keyboardView).measuredHeight.toFloat()
            ) {
                startKeyboardAnim(
                    floatArrayOf(
                        0f,
                        findViewById<KeyboardView>(R.id.keyboardView).measuredHeight.toFloat()
                    )
                )
            }
        }
    }

    /**
     * A call made while a keyboard slide runs is dropped, not queued. Each new slide lasts 150 ms,
     * eases at both ends, and clears the guard when it ends.
     */
    private fun startKeyboardAnim(
        values: FloatArray,
        end: () -> Unit = {}
    ) {
        if (keyboardAnim.isNonNull && keyboardAnim?.isRunning == true) {
            return
        }
        keyboardAnim = newTranslationYAnim(findViewById<KeyboardView>(R.id.keyboardView), values, end = {
            keyboardAnim = null
            end()
        })
        keyboardAnim?.interpolator = AccelerateDecelerateInterpolator()
        keyboardAnim?.duration = 150
        keyboardAnim?.start()
    }

    /**
     * These four public wrappers fix the direction and forward the start and end callbacks
     * unchanged.
     */
    fun startPaymentCardListOutAnim(start: () -> Unit = {}, end: () -> Unit = {}) {
        startPaymentCardListInOutAnim(listEnter = false, start = { start() }, end = { end() })
    }

    fun startPaymentCardListInAnim(start: () -> Unit = {}, end: () -> Unit = {}) {
        startPaymentCardListInOutAnim(listEnter = true, start = { start() }, end = { end() })
    }

    fun startPaymentAlertLayoutTopOutAnim(begin: () -> Unit = {}, end: () -> Unit = {}) {
        startPaymentAlertLayoutTopAnim(pageIn = false, start = { begin() }, end = { end() })
    }

    fun startPaymentAlertLayoutTopInAnim(begin: () -> Unit = {}, end: () -> Unit = {}) {
        startPaymentAlertLayoutTopAnim(pageIn = true, start = { begin() }, end = { end() })
    }

    /**
     * @param pageIn true slides the payment alert in, false slides it out
     */
    private fun startPaymentAlertLayoutTopAnim(
        pageIn: Boolean,
        start: () -> Unit = {},
        end: () -> Unit = {}
    ) {
        // Ignores the call while a previous alert slide runs; the guard is set on start and
        // cleared on end, where listeners are also removed.
        if (paymentAlertTopInOutAnim.isNonNull && paymentAlertTopInOutAnim?.isRunning == true) {
            return
        }
        val set = AnimatorSet()
        set.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    paymentAlertTopInOutAnim = animation
                    start()
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animation?.removeAllListeners()
                    paymentAlertTopInOutAnim = null
                    end()
                }
            }
        )
        val backgroundFromColor: Int
        val backgroundToColor: Int
        val values: FloatArray
        // Sliding in moves from paymentAlertTranslationY to 0, and sliding out does the reverse.
        // With an offset of -800, sliding in goes from -800 to 0.
        if (pageIn) {
            backgroundFromColor = Color.TRANSPARENT
            backgroundToColor = shadowColor.color
            values = floatArrayOf(paymentAlertTranslationY, 0f)
        } else {
            backgroundFromColor = shadowColor.color
            backgroundToColor = Color.TRANSPARENT
            values = floatArrayOf(0f, paymentAlertTranslationY)
        }
        // Snaps the alert to the start value before the animator runs, so the first frame does not
        // jump.
        findViewById<LinearLayout>(R.id.paymentAlertLayout).translationY =
            if (pageIn) paymentAlertTranslationY else 0f
        val paymentAlertTopAnim =
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.paymentAlertLayout), "translationY", *values)
                .apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 250
                }
        // Sliding in sets the shadow color on the window at once. Sliding out clears it at once
        // but also animates from the shadow color to transparent alongside the slide.
        if (pageIn) {
            window.decorView.setBackgroundColor(shadowColor.color)
            set.play(paymentAlertTopAnim)
        } else {
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
            val backgroundAnim =
                newBackgroundColorAnim(backgroundFromColor, backgroundToColor)
            set.playTogether(backgroundAnim, paymentAlertTopAnim)
        }
        set.start()
    }

    /**
     * Returns null when the RecyclerView has no adapter or its adapter is not a
     * ChooseCardListAdapter.
     */
    fun getAdapter() = findViewById<RecyclerView>(R.id.paymentCardRecyclerView).adapter as? ChooseCardListAdapter

    private fun startPaymentCardListInOutAnim(
        listEnter: Boolean,
        start: () -> Unit = {},
        end: () -> Unit = {}
    ) {
        // Opening moves the alert from 0 to paymentAlertTranslationY and then slides the list from
        // the screen width to 0; closing runs the reverse order. The set's 150 ms duration applies
        // to each step, so a full open takes 300 ms.
        if (paymentCardListAnim.isNonNull && paymentCardListAnim?.isRunning == true) {
            return
        }
        // Set before the slide starts, so a Back press during the opening already sees the list as
        // open.
        enablePaymentCardList = listEnter
        val listAlertTopValue: FloatArray
        val listInOutValue: FloatArray
        if (listEnter) {
            listInOutValue = floatArrayOf(getScreenWidth(this).toFloat(), 0f)
            listAlertTopValue = floatArrayOf(0f, paymentAlertTranslationY)
        } else {
            listAlertTopValue = floatArrayOf(paymentAlertTranslationY, 0f)
            listInOutValue = floatArrayOf(0f, getScreenWidth(this).toFloat())
        }
        val set: AnimatorSet = AnimatorSet().also { set ->
            when (listEnter) {
                true -> set.playSequentially(
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.paymentAlertLayout),
                        "translationY",
                        *listAlertTopValue
                    ),
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.paymentCardListLayout),
                        "translationX",
                        *listInOutValue
                    )
                )
                else -> set.playSequentially(
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.paymentCardListLayout),
                        "translationX",
                        *listInOutValue
                    ),
                    ObjectAnimator.ofFloat(
                        findViewById<LinearLayout>(R.id.paymentAlertLayout),
                        "translationY",
                        *listAlertTopValue
                    )
                )
            }
            set.duration = 150
            set.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        start()
                        paymentCardListAnim = animation
                        // Shown on start because initView left the list invisible.
                        findViewById<LinearLayout>(R.id.paymentCardListLayout).visible()
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        animation?.removeAllListeners()
                        end()
                        paymentCardListAnim = null
                    }
                }
            )
        }
        set.start()
    }

    /**
     * @note 开启平移动画
     * @params values 属性值
     */
    internal fun newTranslationYAnim(
        view: View, values: FloatArray,
        start: (Animator) -> Unit = {},
        end: (Animator) -> Unit = {}
    ): ObjectAnimator {
        // Returns an unstarted animator. The start and end callbacks receive the animator, and end
        // also runs when the animator is cancelled.
        val animator = ObjectAnimator.ofFloat(view, "translationY", *values)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                start(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                end(animation)
            }
        })
        return animator
    }

    private fun initPaymentAlertAnim() {
        if (initPaymentAlertAnim.isNonNull) {
            return
        }
        // Posted because measuredHeight is zero before layout; until then paymentAlertTranslationY
        // stays 0 and the slide animations have no distance to cover. The runnable parks the alert
        // above the screen and slides it in.
        findViewById<LinearLayout>(R.id.paymentAlertLayout).post(InitPaymentAlertAnimRunnable(this))
    }

    /**
     * initView must follow setContentView, because every step in it looks views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wbx_sdk_activity_payment)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Registers this activity as the face-scan result receiver while started; onStop sets the
        // receiver back to null.
        WbxSilentLivenessDialog.resultCallback = this
    }

    /**
     * Handles the liveness result. SUCCESS converts the image at path to Base64 on the io handler,
     * waits for it on the work handler, and then, on the main thread, dispatches it as the
     * password and calls evokePaymentService, or shows the retry dialog if the string is blank.
     * FAIL and INIT_FAIL show the retry dialog with the error message. Any other status turns
     * loading off and slides the alert back in.
     */
    override fun callback(status: String?, errorMessage: String?, path: String?) {
        findViewById<LinearLayout>(R.id.paymentAlertLayout).invalidate()
        handlerLoading(true)

        // Nulls become empty strings, so a null status falls to the else branch.
        val statusTemp = status ?: ""
        val errorMessageTemp = errorMessage ?: ""
        val pathTemp = path ?: ""
        when (statusTemp) {
            "SUCCESS" -> {
                //如果返回SUCCESS则获取人脸截图数据并且执行业务
                val imageFutureTask = FutureTask(ImageToBase64Task(pathTemp))
                FenretixContextHelper.ioHandler.post(imageFutureTask)
                FenretixContextHelper.workHandler.post {
                    val imageToBase64 = imageFutureTask.get()
                    // Views and the payment request belong to the main thread.
                    runOnUiThread { when (imageToBase64.isNotBlank()) {
                        true -> {
                            // The face image travels in the password field; payment() sends it as
                            // faceScan for the face modes.
                            MetaData.dispatchToStream(
                                streamId,
                                biz,
                                biz.evoke.copy(
                                    payMode = paymentMode,
                                    plusBean = biz.evoke.plusBean.copy(
                                        paymentInfo = biz.evoke.plusBean.paymentInfo.copy(
                                            payType = lastPaymentType,
                                            password = imageToBase64,
                                            bindCardId = bindCardId
                                        )
                                    )
                                )
                            )
                            evokePaymentService()
                        }
                        else -> {
                            handlerLoading(false)
                            findViewById<LinearLayout>(R.id.paymentAlertLayout).visible()
                            showTryAgainScanFaceDialog(msg = "人脸图片获取失败")
                        }
                    } }
                }
            }
            "FAIL",
            "INIT_FAIL" -> {
                showTryAgainScanFaceDialog(msg = errorMessageTemp)
            }
            else -> {
                findViewById<LinearLayout>(R.id.paymentAlertLayout).visible()
                handlerLoading(false)
                runOnUiThread {
                    startPaymentAlertLayoutTopInAnim(
                        end = {}
                    )
                }
            }
        }
    }


    /**
     * Cancel goes to TryAgainScanFaceDialogAction with this activity and the dialog. Retry re-runs
     * the permission flow, which checks the selected method again, and then dismisses the dialog.
     */
    fun showTryAgainScanFaceDialog(msg: String, msg2: String = String.empty()) {
        FaceResultDialog(
            this,
            msg,
            msg2
        ).apply {
            cancelCallback = TryAgainScanFaceDialogAction(this@PaymentUI, this)
            reopenScanFaceCallback = {
                grantFacePermissionToSilentLivenessPage()
                dismiss()
            }
        }.show()
    }

    /**
     * All the work runs in the start callback of the close slide. It saves the adapter position
     * for this business code, sets the companion's lastPaymentType and bindCardId (the parameter
     * shadows the companion field, hence the qualified name), shows the card name, dispatches the
     * updated evoke, and then starts the matching concrete activity through its launcher with the
     * same stream and code.
     */
    override fun onItemClick(
        bindCardId: String,
        bankLogo: String,
        cardName: String,
        bankCardType: CardType
    ) {
        // 选择其他卡
        startPaymentCardListOutAnim(start = {
            lastPosMap[bizStream?.bizCode ?: FenretixBizCode.UNKNOWN] = getAdapter()?.currentPosition ?: -1

            lastPaymentType = if (CardType.BALANCE == bankCardType) {
                TransferPayType.BALANCE
            } else {
                TransferPayType.BANK_CARD
            }
            findViewById<TextView>(R.id.paymentMethodLabel).text = cardName
            PaymentUI.bindCardId = bindCardId
            getAdapter()?.notifyDataSetChanged()

            val evoke = biz.evoke.copy(
                payMode = paymentMode,
                plusBean = biz.evoke.plusBean.copy(
                    paymentInfo = biz.evoke.plusBean.paymentInfo.copy(
                        payType = lastPaymentType,
                        bindCardId = PaymentUI.bindCardId
                    )
                )
            )
            MetaData.dispatchToStream(
                streamId,
                biz,
                evoke
            )

            when (this) {
                is OptionalPaymentActivity -> {
                    // Only these three subclasses are relaunched; for any other subclass, the
                    // selection is dispatched without a relaunch.
                    OptionalPaymentActivity.launcher.start(this, streamId, biz.code)
                }
                is ForceScanFacePaymentActivity -> {
                    ForceScanFacePaymentActivity.launcher.start(this, streamId, biz.code)
                }
                is ForcePasswordPaymentActivity -> {
                    ForcePasswordPaymentActivity.launcher.start(this, streamId, biz.code)
                }
            }
        })
    }

    /**
     * 手机震动
     */
    private fun touchFeed() {
        // A 50 ms buzz: API 26 and above use a one-shot VibrationEffect, and older versions use
        // the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
            )
        } else {
            vibrator.vibrate(50)
        }
    }

    /**
     * Builds a PaymentReq from what the key handler or face callback stored in biz.evoke. An
     * unsupported mode reports NotSupportPaymentModel and turns loading off. Otherwise it records
     * the attempt, calls the API for biz.code, and passes the Either result to the failure or
     * result handler; both handlers share one PaymentPointStep.
     */
    internal fun payment() {
        // payMode ordinals 0 and 1 pay by password, 2 and 3 by face scan
        val request: PaymentReq? = when (biz.evoke.payMode.ordinal) {
            0, 1 -> {
                PaymentReq(
                    token = biz.evoke.token,
                    bindCardId = biz.evoke.plusBean.paymentInfo.bindCardId,
                    payType = biz.evoke.plusBean.paymentInfo.payType.type,
                    payAuthType = PayAuthType.PAY_PASSWORD.name,
                    payPassword = biz.evoke.plusBean.paymentInfo.password
                )
            }
            2, 3 -> {
                PaymentReq(
                    token = biz.evoke.token,
                    bindCardId = biz.evoke.plusBean.paymentInfo.bindCardId,
                    payType = biz.evoke.plusBean.paymentInfo.payType.type,
                    payAuthType = PayAuthType.FACE_SCAN.name,
                    faceScan = biz.evoke.plusBean.paymentInfo.password
                )
            }
            else -> null
        }
        if (request.isNull) {
            handleBizResultListener?.onFailure(
                BizFailure.NotSupportPaymentModel(
                    biz.code,
                    biz.evoke.payMode.name
                )
            )
            handlerLoading(false)
            return
        }
        // 0充值，1转账，2提现，3红包，4订单支付，5服务号支付
        val bizTxt = when (biz.code?.ordinal) {
            0 -> "充值请求"
            1 -> "转账请求"
            2 -> "提现请求"
            3 -> "红包请求"
            4 -> "订单支付请求"
            5 -> "服务号支付请求"
            else -> "未找到相关业务"
        }
        // Records the attempt under the business code's name, with a label taken from the same
        // ordinal mapping as the request below.
        UserBehaviorTrackService.point(biz.code.name, "准备发起$bizTxt")
        handlerLoading(true)
        val step = PaymentPointStep(this, "发起$bizTxt")
        // request is non-null here because the null case returned above. Deposit and withdraw send
        // payType blanked, and the other calls send it as stored.
        fetchAndUseSuspend({
            when (biz.code?.ordinal) {
                //充值
                0 -> wePayAPI.deposit(request!!.copy(payType = String.empty()))
                //转账
                1 -> wePayAPI.transfer(request!!)
                //提现
                2 -> wePayAPI.withdraw(request!!.copy(payType = String.empty()))
                //红包
                3 -> wePayAPI.redEnvelope(request!!)
                //订单支付
                4 -> wePayAPI.onlinePayConfirm(request!!)
                //服务号支付
                5 -> wePayAPI.onAppPayConfirm(request!!)
                else -> {
                    // An unmapped business code produces a Left failure instead of a network call.
                    Either.Left(Failure.NotFoundBusinessIDError())
                }
            }
        }) { result ->
            handlerLoading(false)
            // Loading is turned off before either handler runs.
            result.fold(PaymentFailureHandler(step), PaymentResultHandler(step))
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching here means the keyboard delivers keys only while the activity is resumed.
        findViewById<KeyboardView>(R.id.keyboardView).setOnKeyChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        findViewById<KeyboardView>(R.id.keyboardView).setOnKeyChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        WbxSilentLivenessDialog.resultCallback = null
    }

    /**
     * Back hides the keyboard and closes the card list when it is open; otherwise it cancels the
     * payment as the close button does.
     */
    override fun onBackPressed() {
        hideKeyboardAnim()
        if (enablePaymentCardList) {
            startPaymentCardListOutAnim(start = {
                getAdapter()?.onItemClickListener = null
            })
        } else {
            findViewById<FrameLayout>(R.id.closeBtn).performClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling each animator below also fires its end listeners, which null the guard fields
        // and run any pending end callbacks.
        alert2ChooseDialog?.dismiss()
        vibrator.cancel()
        getAdapter()?.onItemClickListener = null
        paymentAlertTopInOutAnim?.cancel()
        keyboardAnim?.cancel()
        initPaymentAlertAnim?.cancel()
        paymentCardListAnim?.cancel()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads cards while bypassing the cache, then refreshes the label and the list.
        getAllCardListData(useCacheFirst = false)
    }

    /**
     * Returns true for every subclass that does not override it.
     */
    override val enableBizProtection: Boolean
        get() = true

    companion object {
        internal const val SILENT_LIVENESS_REQUEST_CODE = 100

        /**
         * Companion state is shared by all PaymentUI subclasses and outlives any one activity; it
         * starts as balance.
         */
        var lastPaymentType: TransferPayType = TransferPayType.BALANCE

        /**
         * Empty means no card is selected; a balance selection resets it to empty.
         */
        var bindCardId: String = String.empty()
    }
}
