/*
 * Displays payment sources as selectable rows, each with a logo, a generated display name and a
 * check icon, and tracks one selected row in sCurrentPosition. bind writes cardName back into each
 * CardBean, so the name later passed to OnItemClickListener is the one built here. A click on a
 * usable row is debounced and taken under the shared lock. It then stores the selected position
 * and reports the card's id, logo, name and type to the listener. The click handler itself does
 * not refresh the rows.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.base.extentions.setImage
import com.fenretix.sdk.wepay.base.extentions.toAmountValue
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.domain.bean.CardType
import com.fenretix.sdk.wepay.platform.BaseRecyclerViewAdapter
import kotlin.concurrent.withLock
import kotlin.properties.Delegates

class ChooseCardListAdapter(lastPos: Int = 0) : BaseRecyclerViewAdapter<CardBean, ChooseCardListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): MyHolder {
        return MyHolder(parent)
    }

    /**
     * The vetoable delegate rejects assigning the value it already holds, so re-selecting the
     * current row changes nothing. It starts at lastPos, which defaults to 0.
     */
    private var sCurrentPosition by Delegates.vetoable(lastPos) { _, oldValue, newValue ->
        oldValue != newValue
    }

    val currentPosition get() = sCurrentPosition

    interface OnItemClickListener {
        /**
         * @param bankLogo 银行logo
         * @param bankCardType 支付类型
         * @param cardName 银行卡名
         */
        fun onItemClick(bindCardId: String, bankLogo: String, cardName: String, bankCardType: CardType)
    }

    var onItemClickListener: OnItemClickListener? = null

    inner class MyHolder(parent: ViewGroup) : BaseViewHolder<CardBean>(
        LayoutInflater.from(parent.context).inflate(R.layout.wbx_sdk_item_choose_card_rl, parent, false)
    ) {
        override fun bind(item: CardBean, itemClickListener: (CardBean) -> Unit, position: Int) {
            super.bind(item, itemClickListener, position)

            val headImageView = itemView.findViewById<ImageView>(R.id.head)
            headImageView.setImage(item.bankLogoUrl, R.drawable.wbx_sdk_icon_card)
            // A description longer than four characters counts as a card number, and its last four
            // characters are appended to the name. For example, "**** 1234" yields bankName +
            // "储蓄卡(1234)". Shorter descriptions fall to the else branch, which uses the bank name
            // alone.
            if (item.bankCardNumberDesc.length > 4) run nameText@{
                if (item.bankCardType == CardType.CREDIT_CARD) {
                    itemView.findViewById<RelativeLayout>(R.id.choose_card_top_rl).isClickable = item.isSupportCredit
                    item.cardName = item.bankName + "信用卡(" + item.bankCardNumberDesc
                        .substring(item.bankCardNumberDesc.length - 4) + ")"
                    // An unusable credit card shows its usableMessage under the name, or a fixed
                    // note when that message is blank. return@nameText exits only the run block,
                    // so the plain name assignment below is skipped but the shared styling after
                    // the if/else still runs.
                    if (!item.usable) {
                        val name = itemView.findViewById<TextView>(R.id.name)
                        item.takeIf { it.usableMessage.isNotBlank() }
                            ?.apply { name.text = cardName + "\n" + usableMessage }
                            ?: kotlin.run { name.text = "${item.cardName}\n此交易不支持使用信用卡" }
                        return@nameText
                    }
                } else {
                    item.cardName = item.bankName + "储蓄卡(" + item.bankCardNumberDesc
                        .substring(item.bankCardNumberDesc.length - 4) + ")"
                }
                itemView.findViewById<TextView>(R.id.name).text = item.cardName
            } else {
                item.cardName = item.bankName
                itemView.findViewById<TextView>(R.id.name).text = item.cardName
                // A balance row with a non-blank balance replaces the name. Usable rows show the
                // remainder inline, others a low-balance note.
                if (item.bankCardType == CardType.BALANCE && item.balance.isNotBlank()) {
                    val name = itemView.findViewById<TextView>(R.id.name)
                    item.takeIf { it.usable }
                        ?.apply { name.text = "$bankName (${context.getString(R.string.wbx_sdk_surplus)} ¥${balance.toAmountValue()})" }
                        ?: kotlin.run { name.text = item.bankName + "\n余额不足, 剩余" + item.balance.toAmountValue() }
                }
            }
            // This applies to every branch. Unusable rows become non-clickable and grey (#c3c3c3),
            // while usable rows get dark text (#333333).
            itemView.findViewById<RelativeLayout>(R.id.choose_card_top_rl).isClickable = item.usable
            itemView.findViewById<TextView>(R.id.name).setTextColor(Color.parseColor(if (item.usable) "#333333" else "#c3c3c3"))
            val cardRadioBtn = itemView.findViewById<ImageView>(R.id.rightImg)
            // The tick is drawn by comparing the bind-time position with sCurrentPosition.
            cardRadioBtn.setImageResource(if (sCurrentPosition == position) R.drawable.wbx_sdk_icon_checkbox_selected else R.drawable.wbx_sdk_icon_checkbox_unselected)
            val v = itemView.findViewById<RelativeLayout>(R.id.choose_card_top_rl)
            v.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // A click within 600 ms of the last recorded click on this view is ignored, unless
                // the view is Checkable.
                if (currentTimeMillis - v.lastClickTime > 600 || v is Checkable) {
                    //防连点
                    v.lastClickTime = currentTimeMillis
                    lock.withLock {
                        // The item is re-read at adapterPosition inside the lock, and an unusable
                        // item is ignored. Only a usable one updates the selection and notifies
                        // the listener.
                        collection[adapterPosition].takeIf { it.usable }
                            ?.apply {
                                sCurrentPosition = adapterPosition
                                onItemClickListener?.onItemClick(id, bankLogoUrl, cardName, bankCardType)
                            }
                    }
                }
            }
        }
    }
}
