/*
 * Shows one PointBlockData in a recycler row: the title and description go into text views, and
 * the redeem button opens a withdraw fragment for that item. The views are looked up once when the
 * holder is built and reused on every bind.
 */
package com.tordatra.dotsquares.use_point.view.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.use_point.entity.PointBlockData
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointsWidrawFragment

class TLLUsePointsHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private var mActivity: BaseActivity
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_use_points_layout, parent, false)) {

    private var item_use_points_rl: RelativeLayout? =
        itemView.findViewById(R.id.item_use_points_rl)
    private var item_use_points_tv: TextView? =
        itemView.findViewById(R.id.item_use_points_tv)
    private var item_use_points_redeem_now_btn: TextView? =
        itemView.findViewById(R.id.item_use_points_redeem_now_btn)
    private var item_use_points_description_tv: TextView? =
        itemView.findViewById(R.id.item_use_points_description_tv)

    fun bind(itemData: PointBlockData) {
        item_use_points_tv?.text = itemData.title
        item_use_points_description_tv?.text = itemData.descriptions
        // A null, empty or blank description hides the view with GONE, so it takes no space.
        // VISIBLE must be set back each time because a recycled row may still be GONE from an
        // earlier item.
        item_use_points_description_tv?.visibility = if(!itemData.descriptions.isNullOrBlank()){
            View.VISIBLE
        } else {
            View.GONE
        }
        // The listener is replaced on each bind, so a recycled row opens only its current
        // itemData.
        item_use_points_redeem_now_btn?.setOnClickListener {
            replaceFragmentBackStack(mActivity,
                TLLUsePointsWidrawFragment.newInstance(itemData),
                R.id.tlc_home_container, "home")
        }
    }
}
