/*
 * Binds every PlusServiceType constant, in declaration order, to a button and reports which one
 * was tapped. The list is set once in the constructor. A tap looks the type up in that list by the
 * holder's current adapter position before passing it to the item click listener.
 */
package com.sk.weichat.wbx.features.service.plus.impl;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.platform.BaseRecyclerViewAdapter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.util.Arrays;
import java.util.List;

public class PlusServiceListAdapter extends BaseRecyclerViewAdapter<PlusServiceType, PlusServiceListAdapter.MyViewHolder> {
    /**
     * Built once from the enum's constants, so the six items and their order follow the enum's
     * declarations.
     */
    private static final List<PlusServiceType> list = Arrays.asList(PlusServiceType.class.getEnumConstants());


    public PlusServiceListAdapter() {
        setCollection(list);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wbx_demo_item_button, parent, false));
    }

    public static final class MyViewHolder extends BaseViewHolder<PlusServiceType> {
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(final PlusServiceType data, final Consumer<PlusServiceType> itemClickListener, final int position) {
            Button itemView = (Button) this.itemView;
            itemView.setText(data.getLabel());
            // Without a listener the button gets no click handler.
            if (itemClickListener != null) {
                ViewX.singleClick((OnSingleClick<View>) view -> ObjectX.safeConvert(list, list -> list.get(getAdapterPosition()), itemClickListener), itemView);
            }
        }
    }
}
