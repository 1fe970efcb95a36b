/*
 * Generic RecyclerView adapter that keeps its items in an internal list. setCollection replaces
 * the items and addCollection appends to them, and both trigger a full notifyDataSetChanged.
 * Binding hands each holder its item, its position and the shared click listener; subclasses
 * create the view holders.
 */
package com.sk.weichat.wbx.platform;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VM extends BaseRecyclerViewAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter<VM> {

    private final List<T> mCollection = new ArrayList<>();
    private Consumer<T> mItemClickListener;

    public void setItemClickListener(Consumer<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    protected List<T> getCollection() {
        return mCollection;
    }

    public void setCollection(List<T> collection) {
        // The list is cleared before the copy, so the old items are gone even if nothing new is
        // added.
        mCollection.clear();
        // Elements are copied into the internal list, so later changes to the caller's list are
        // not seen by the adapter.
        ObjectX.safeRun(collection, (Consumer<List<T>>) mCollection::addAll);
        notifyDataSetChanged();
    }

    public void addCollection(List<T> collection) {
        ObjectX.safeRun(collection, (Consumer<List<T>>) mCollection::addAll);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VM holder, int position) {
        // The listener is passed as is and is null until setItemClickListener is called, so bind
        // implementations must allow for that.
        holder.bind(mCollection.get(position), mItemClickListener, position);
    }

    @Override
    public int getItemCount() {
        return mCollection != null ? mCollection.size() : 0;
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each subclass fills its views here and decides how a click hands the item to the
         * listener.
         */
        protected abstract void bind(T data, Consumer<T> clickListener, int position);
    }

}
