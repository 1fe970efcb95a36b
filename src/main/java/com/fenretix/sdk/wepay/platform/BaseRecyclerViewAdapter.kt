/*
 * Keeps an immutable item list for a RecyclerView adapter and redraws the whole view each time the
 * list is reassigned. The add and remove helpers build a new list and assign it, so each change
 * causes one full refresh. Subclass view holders receive each item, the shared click callback and
 * the item's position.
 */
package com.fenretix.sdk.wepay.platform

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.Delegates

abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewAdapter.BaseViewHolder<T>>
    : RecyclerView.Adapter<VH>() {
    /**
     * Defaults to a no-op, and its current value is passed at bind time, so a listener set later
     * reaches only holders bound afterwards.
     */
    var itemClickListener: (T) -> Unit = {}
    /**
     * Any assignment calls notifyDataSetChanged, even when the new list equals the old one, and no
     * per-item notifications are sent.
     */
    var collection: List<T> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    fun addItemToLast(item: T) {
        // Copies into a fresh list instead of mutating the old one, because mutation would bypass
        // the observable setter and skip the refresh.
        collection = ArrayList<T>().let { list ->
            list.addAll(collection)

            list.add(item)
            return@let list
        }
    }

    fun addItemsToLast(items: List<T>) {
        collection = ArrayList<T>().let { list ->
            list.addAll(collection)

            list.addAll(items)
            return@let list
        }
    }

    override fun getItemCount(): Int {
        return collection.size
    }

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        viewHolder.bind(collection[position], itemClickListener, position)
    }

    fun removeLastItem() {
        collection = ArrayList<T>().also { list ->
            list.addAll(collection)
            list.removeAt(list.lastIndex)
        }
    }

    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the application context, so holders don't keep a reference to the activity.
         */
        val context: Context = itemView.context.applicationContext
        open fun bind(item: T, itemClickListener: (T) -> Unit, position: Int = 0) {

        }
    }
}
