/*
 * Lists payment cards in a RecyclerView with one MasterCardHolder per row, and forwards delete
 * taps to a caller-supplied listener. Each holder gets this adapter and calls OnDeleteIconClick
 * with its bound item. The adapter then passes that item to listener.onItemClick unchanged.
 */
package com.tordatra.dotsquares.connected_cards.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.connected_cards.entity.PaymentCardData
import com.tordatra.dotsquares.connected_cards.interfaces.OnDeleteItemClick
import com.tordatra.dotsquares.connected_cards.view.holder.MasterCardHolder

import java.util.ArrayList

class CardListAdapter(
    var mActivity: BaseActivity,
    var items: ArrayList<PaymentCardData>,
    var listener : OnDeleteItemClick) : RecyclerView.Adapter<MasterCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterCardHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MasterCardHolder(inflater, parent,mActivity,this)
    }


    /**
     * Count and bind both read items directly, so changes to the list are shown only after a
     * matching notify call.
     */
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MasterCardHolder, position: Int) {
        holder.bind(items[position])
    }

    fun OnDeleteIconClick(item : PaymentCardData){
        listener.onItemClick(item)
    }
}
