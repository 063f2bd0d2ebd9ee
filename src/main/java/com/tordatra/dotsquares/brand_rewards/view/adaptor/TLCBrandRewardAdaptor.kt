/*
 * Feeds a list of brand reward entries into a RecyclerView: each row gets its own
 * TLCBrandRewardHolder, built with the hosting activity, and is filled by handing the holder the
 * entry at its position.
 */
package com.tordatra.dotsquares.brand_rewards.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.brand_rewards.entity.TLCBrandRewardData
import com.tordatra.dotsquares.brand_rewards.view.holder.TLCBrandRewardHolder

import java.util.ArrayList

class TLCBrandRewardAdaptor(
    var mActivity: BaseActivity,
    var brandRewardList: ArrayList<TLCBrandRewardData>
) :
    RecyclerView.Adapter<TLCBrandRewardHolder>() {
    
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCBrandRewardHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return TLCBrandRewardHolder(layoutInflater, parent,mActivity)
    }
    
    override fun getItemCount(): Int {
        // An empty list gives zero rows; the list is read live, so changes to it show only once
        // the adapter is told to refresh.
        return brandRewardList.size
    }
    
    override fun onBindViewHolder(holder: TLCBrandRewardHolder, position: Int) {
        // Position always lies between 0 and getItemCount minus one, so this lookup stays in range
        // while the list is unchanged.
        holder.bind(brandRewardList[position])
    }
    
}
