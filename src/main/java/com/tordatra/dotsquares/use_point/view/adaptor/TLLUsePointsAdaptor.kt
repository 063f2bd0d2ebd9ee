/*
 * Feeds a list of PointBlockData to a RecyclerView. Each row holder gets the activity when it is
 * created, and binding passes the entry at that position to the holder.
 */
package com.tordatra.dotsquares.use_point.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.use_point.entity.PointBlockData
import com.tordatra.dotsquares.use_point.view.holder.TLLUsePointsHolder

class TLLUsePointsAdaptor (var mActivity: BaseActivity, var pointListing : ArrayList<PointBlockData>)
    : RecyclerView.Adapter<TLLUsePointsHolder>()
{


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLLUsePointsHolder
    {
        return TLLUsePointsHolder(LayoutInflater.from(parent.context), parent, mActivity)
    }

    override fun getItemCount(): Int {
      // The count is read from the list live, so edits to pointListing appear only after the
      // adapter is notified.
      return pointListing.size
    }

    override fun onBindViewHolder(holder: TLLUsePointsHolder, position: Int)
    {

        holder.bind(pointListing[position])
    }
}
