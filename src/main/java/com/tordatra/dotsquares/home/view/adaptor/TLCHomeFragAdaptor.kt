/*
 * Supplies a RecyclerView with one row per HomeContentData entry in the given list. Each row's
 * holder is built from the parent's inflater, the parent, the hosting activity and this adapter,
 * and binding hands the holder the entry at the row's position.
 */
package com.tordatra.dotsquares.home.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.home.entity.HomeContentData
import com.tordatra.dotsquares.home.view.holder.TLCHomeFragHolder

import java.util.ArrayList

class TLCHomeFragAdaptor(var homeContentListing: ArrayList<HomeContentData>, var activity: BaseActivity) : RecyclerView.Adapter<TLCHomeFragHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCHomeFragHolder {
        return TLCHomeFragHolder(LayoutInflater.from(
                parent.context), parent, activity, this)
    }

    override fun getItemCount() = homeContentListing.size

    override fun onBindViewHolder(holder: TLCHomeFragHolder, position: Int) {
        holder.bind(homeContentListing[position])
    }


}
