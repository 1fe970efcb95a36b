/*
 * Displays a list of cards, one inflated row per CardBean, filling each row with the bank logo,
 * the card type label, the card number description and the bank name. Row backgrounds rotate among
 * three drawables by position. A long press hands the row's item to the callback passed into bind.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.setImage
import com.fenretix.sdk.wepay.domain.bean.CardBean
import com.fenretix.sdk.wepay.platform.BaseRecyclerViewAdapter

class CardListAdapter : BaseRecyclerViewAdapter<CardBean, CardListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): MyHolder {
        return MyHolder(parent)
    }

    inner class MyHolder(parent: ViewGroup) : BaseViewHolder<CardBean>(
        LayoutInflater.from(parent.context).inflate(R.layout.wbx_sdk_item_card_rl, parent, false)
    ) {

        override fun bind(item: CardBean, itemClickListener: (CardBean) -> Unit, position: Int) {
            super.bind(item, itemClickListener, position)

            val imageView = itemView.findViewById<ImageView>(R.id.iv)
            imageView.setImage(item.bankLogoUrl, R.drawable.wbx_sdk_icon_card)

            // Cycles the background every three rows. Position 4 gives 4 % 3 = 1, so it uses the
            // second drawable, while positions 0, 3 and 6 share the first.
            when (position % 3) {
                0 -> {
                    itemView.findViewById<RelativeLayout>(R.id.bg).setBackgroundResource(R.drawable.wbx_sdk_bg_card1)
                }
                1 -> {
                    itemView.findViewById<RelativeLayout>(R.id.bg).setBackgroundResource(R.drawable.wbx_sdk_bg_card2)
                }
                2 -> {
                    itemView.findViewById<RelativeLayout>(R.id.bg).setBackgroundResource(R.drawable.wbx_sdk_bg_card3)
                }
            }

            itemView.findViewById<TextView>(R.id.type).text = item.bankCardType.label
            itemView.findViewById<TextView>(R.id.card_number).text = item.bankCardNumberDesc
            itemView.findViewById<TextView>(R.id.name).text = item.bankName

            // The item is looked up by adapterPosition when the press happens rather than taken
            // from bind. Returning true consumes the long press.
            itemView.setOnLongClickListener {
                itemClickListener.invoke(collection[adapterPosition])
                true
            }
        }
    }
}
