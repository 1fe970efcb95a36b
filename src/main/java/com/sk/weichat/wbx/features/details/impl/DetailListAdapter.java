/*
 * Renders transaction records as rows in a RecyclerView. An integer type given at construction,
 * taken from the fragment's tab, chooses which row parts are visible and how the title and amount
 * are worded. The adapter passes the list from getCollection() and the type into each
 * DetailsViewHolder. bind fills a row from one TransactionBean2 and, when a click consumer is
 * present, looks up the clicked item in that list by its current adapter position. getPaymentLabel
 * derives the title from trade type, direction and subtype, and bind writes the chosen title back
 * onto the bean.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.domain.bean.enums.Direction;
import com.sk.weichat.wbx.domain.bean.enums.TradeSubType;
import com.sk.weichat.wbx.domain.bean.enums.TradeType;
import com.sk.weichat.wbx.platform.BaseRecyclerViewAdapter;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.util.List;

public class DetailListAdapter extends BaseRecyclerViewAdapter<TransactionBean2, DetailListAdapter.DetailsViewHolder> {
    /**
     * Compared against the literal values 4 and 5 in bind, where any other value gives the
     * signed-amount row. It must not be null, because those comparisons unbox it.
     */
    private final Integer mType;

    public DetailListAdapter(Integer type) {
        mType = type;
    }

    @NonNull
    @Override
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        // The holder keeps the list from getCollection() so that its click handler can look up
        // items by position.
        return new DetailsViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wbx_demo_item_details, viewGroup, false),
                getCollection(),
                mType);
    }

    public static final class DetailsViewHolder extends BaseViewHolder<TransactionBean2> {
        private final TextView mPaymentTypeTv;
        private final TextView mCardNumberTv;
        private final TextView mDirectionTv;
        private final TextView mNumTv;
        private final ImageView mArrowImg;
        private final List<TransactionBean2> mCollection;
        private final Integer mType;

        public DetailsViewHolder(@NonNull View itemView, List<TransactionBean2> collection, Integer type) {
            super(itemView);
            mCollection = collection;
            mType = type;
            mPaymentTypeTv  = itemView.findViewById(R.id.tv_paymentType);
            mCardNumberTv   = itemView.findViewById(R.id.tv_cardNumber);
            mDirectionTv    = itemView.findViewById(R.id.tv_direction);
            mNumTv          = itemView.findViewById(R.id.tv_num);
            mArrowImg       = itemView.findViewById(R.id.img_arrow);
        }

        @Override
        protected void bind(TransactionBean2 itemObject, Consumer<TransactionBean2> itemClick, int position) {
            // The arrow shows for every type except 4 and 5, and the status text shows only for
            // type 4. For example, type 5 hides both, and type 4 hides the arrow but shows the
            // order status.
            ViewX.visibleOrGone(mArrowImg, mType != 4 && mType != 5);
            ViewX.visibleOrGone(mNumTv, mType == 4);
            mCardNumberTv.setText(itemObject.getCompleteDateTime());
            String paymentType = getPaymentLabel(itemObject);

            // For types 4 and 5, the title becomes the subtype label, or empty for the DEFAULT
            // subtype, replacing the label computed above. The amount is shown unsigned with a 元
            // suffix, always in the color that increases use.
            if (mType == 4 || mType == 5) {
                final TradeSubType tradeSubType = itemObject.getTradeSubType();
                paymentType = TradeSubType.DEFAULT == tradeSubType
                        ? StringX.empty()
                        : tradeSubType.getLabel();
                if (mType == 4) mNumTv.setText(itemObject.getOrderStatus().getLabel());
                mDirectionTv.setTextColor(Color.parseColor("#fe584c"));
                mDirectionTv.setText(StringX.plus(itemObject.getAmountValue(), "元"));

            } else {
                // For other types, the sign and color come from the direction, and anything other
                // than INCREASE is shown as a decrease. For example, an amount value of 12.00 with
                // a non-INCREASE direction shows as -12.00 in #333333.
                final boolean isIncrease = itemObject.getDirection() == Direction.INCREASE;
                final String increaseSymbol = isIncrease ? "+" : "-";
                final String color = isIncrease ? "#fe584c" : "#333333";

                mDirectionTv.setText(StringX.plus(increaseSymbol, itemObject.getAmountValue()));
                mDirectionTv.setTextColor(Color.parseColor(color));
            }

            mPaymentTypeTv.setText(paymentType);
            // Stores the displayed title on the bean, so the click consumer that later receives
            // this item sees the same text as the row.
            itemObject.setPaymentTypeText(paymentType);

            if (itemClick != null) {
                // The item is resolved at click time from getAdapterPosition rather than from the
                // bound position, so a row that moved since binding still yields its current item.
                // An exception from the lookup is caught and turned into null.
                ViewX.singleClick(view -> ObjectX.safeConvert(mCollection, list -> {
                    try {
                        return list.get(getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }, itemClick), itemView);
            }
        }

        /**
         * Picks a title in this order. For a red packet, an increase gives a fixed text, a DEFAULT
         * subtype gives a fixed text, and otherwise it gives "type-subtype". For a transfer, the
         * text depends on whether it is in or out. For online pay, the summary is used when
         * present, else a fixed text. For a refund, the summary with a -退款 suffix is used, else a
         * fixed text. Anything else gives the trade type's own label. For example, a refund whose
         * summary is X reads "X-退款".
         */
        private String getPaymentLabel(TransactionBean2 itemObject) {
            final TradeType tradeType = itemObject.getTradeType();
            final Direction direction = itemObject.getDirection();
            final TradeSubType tradeSubType = itemObject.getTradeSubType();

            if (TradeType.WEBOX_REDPACKET == tradeType) {
                if (Direction.INCREASE == direction) {
                    return "抢红包";
                } else if (TradeSubType.DEFAULT == tradeSubType) {
                    return "红包";
                } else {
                    return StringX.plus(tradeType.getLabel(), "-", tradeSubType.getLabel()).toString();
                }

            } else if (TradeType.WEBOX_TRANSFER == tradeType) {
                if (Direction.INCREASE == direction) {
                    return "转账收款";
                } else {
                    return "转账出款";
                }

            } else if (TradeType.WEBOX_ONLINEPAY == tradeType) {
                return !TextUtils.isEmpty(itemObject.getSummary()) ?
                        itemObject.getSummary() : "订单支付";

            } else if (TradeType.WEBOX_ONLINEPAY_REFUND == tradeType) {
                return !TextUtils.isEmpty(itemObject.getSummary()) ?
                        StringX.plus(itemObject.getSummary(), "-退款").toString() : "订单支付-退款";
            }
            return tradeType.getLabel();
        }
    }
}
