/*
 * Supplies a RecyclerView with one row per string in the left menu array. Each holder gets the
 * parent's inflater, the parent, the activity and this adapter, and each row binds the string at
 * its position.
 */
package com.tordatra.dotsquares.home.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.home.view.holder.TLCHomeLeftMenuHolder

class TLCHomeLeftMenuAdaptor(var leftmenulisting: Array<String>, var activity: BaseActivity) : RecyclerView.Adapter<TLCHomeLeftMenuHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCHomeLeftMenuHolder {
        return TLCHomeLeftMenuHolder(LayoutInflater.from(
                parent.context), parent, activity, this)
    }

    override fun getItemCount() = leftmenulisting.size

    override fun onBindViewHolder(holder: TLCHomeLeftMenuHolder, position: Int) {
        holder.bind(leftmenulisting[position])
    }


}
