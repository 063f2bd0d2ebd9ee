/*
 * Binds reward data to an expandable list. Each header in headers becomes a group row showing an
 * image and a name, and each group shows exactly one child row with an HTML description and a
 * claim button. Child rows find their data by using the header's position value as the key into
 * rewardPojoHashMap, then taking the entry at childPosition. Tapping the claim button posts the
 * reward id through API, and the response callback marks the model claimed and switches that row's
 * button to its disabled look. Rows keep their inflated views in holder objects stored on the view
 * tag so recycled rows skip the findViewById calls.
 */
package com.tordatra.dotsquares.rewards.view.adaptor

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.rewards.entity.RewardChildModel
import com.tordatra.dotsquares.rewards.entity.RewardClaimRequest
import com.tordatra.dotsquares.rewards.entity.RewardHeaderModel

/**
 * headers sets the group order and count. In getChildView, each header's position value must be a
 * key in rewardPojoHashMap, or the !! lookups there throw.
 */
class TLCRewardAdaptor(
    var mActivity: BaseActivity,
    var rewardPojoHashMap: HashMap<Int, ArrayList<RewardChildModel>>,
    var headers: ArrayList<RewardHeaderModel>
) : BaseExpandableListAdapter() {
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return rewardPojoHashMap[groupPosition]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: ChildViewHolder
        var view = convertView
        // A null convertView means a new row, so the layout is inflated and its views are cached
        // in a holder on the tag. Otherwise the holder is read back from the recycled view's tag.
        if (convertView == null) {
            holder = ChildViewHolder()
            val li = LayoutInflater.from(mActivity)
            view = li.inflate(R.layout.tlc_reward_child_layout, parent, false)
            holder.description = view.findViewById(R.id.child_description)
            holder.claim = view.findViewById(R.id.claim_btn)
            view.tag = holder
        } else {
            holder = convertView.tag as ChildViewHolder
        }
        try {
            // API 24 and above takes a mode flag here, while older versions only offer the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.description!!.text =
                    Html.fromHtml(
                        rewardPojoHashMap[headers[groupPosition].position]!![childPosition]
                            .description, Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                holder.description!!.text =
                    Html.fromHtml(
                        rewardPojoHashMap[headers[groupPosition].position]!![childPosition]
                            .description
                    )
            }
        }catch (e:Exception){
            // A failed parse or lookup is printed and reported to Crashlytics. The description
            // then keeps whatever text the recycled view already had.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Links inside the rendered HTML only respond to taps with this movement method set.
        holder.description!!.movementMethod = LinkMovementMethod.getInstance()
        // Both branches set the enabled state, colour and text because a recycled row may still
        // show the other state. For example, a claimed model gives a disabled button with
        // secondaryBtnText on the unclickable colour.
        if (rewardPojoHashMap[headers[groupPosition].position]!![childPosition].mIsClaimed) {
            holder.claim!!.isEnabled = false
            Constants.setViewBackgroudColor(holder.claim!!, mActivity.resources.getColor(R.color.unclicablebtn))
            holder.claim!!.text =
                rewardPojoHashMap[headers[groupPosition].position]!![childPosition].secondaryBtnText
        } else {
            holder.claim!!.isEnabled = true
            Constants.setViewBackgroudColor(
                holder.claim!!,
                mActivity.resources.getColor(R.color.dotsquares_color)
            )
            holder.claim!!.text =
                rewardPojoHashMap[headers[groupPosition].position]!![childPosition].primarybtnText
        }

        // The listener is replaced on every bind, so a tap claims the model for the row's current
        // positions rather than the ones it was first inflated for.
        holder.claim!!.setOnClickListener {
            val rewardModel = rewardPojoHashMap[headers[groupPosition].position]!![childPosition]
            claimReward(rewardModel, holder)
        }
        return view!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every group has exactly one child row, whatever the size of its list in the map.
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return rewardPojoHashMap[groupPosition]!!
    }

    override fun getGroupCount(): Int {
        return headers.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: HeaderViewHolder
        var view = convertView
        if (convertView == null) {
            holder = HeaderViewHolder()
            val li = LayoutInflater.from(mActivity)
            view = li.inflate(R.layout.tlc_reward_parent_layout, parent, false)
            holder.img = view.findViewById(R.id.header_img_view)
            holder.title = view.findViewById(R.id.header_title)
            holder.img!!.requestLayout()
            // The header image height is set to the screen width. This happens only at inflation,
            // so recycled rows keep the height they already have.
            holder.img!!.layoutParams.height = Constants.getScreenWidth(mActivity)
            view.tag = holder
        } else {
            holder = convertView.tag as HeaderViewHolder
        }
        Constants.loadImage(
            mActivity, headers[groupPosition].img, holder.img
        )
        holder.title!!.text = headers[groupPosition].name
        return view!!
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Child rows are never selectable by the list, so taps are handled only by the claim button.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * The request body carries only rewardId. The UI changes wait for the response callback, and
     * the button stays enabled until then.
     */
    fun claimReward(rewardModel: RewardChildModel, childViewHolder: ChildViewHolder) {
        API.callPostAPIWithAuthorization(mActivity, APIConstants.API_CLAIM_REWARD,
            RewardClaimRequest(rewardModel.rewardId), object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    val gson = Gson()
                    val responseModel = gson.fromJson(response, ResponseModel::class.java)
                    // The flag is stored on the model itself, so a later bind of this row, even in
                    // a recycled view, shows the claimed state.
                    rewardModel.mIsClaimed = true
                    childViewHolder.claim!!.text = rewardModel.secondaryBtnText
                    childViewHolder.claim!!.isEnabled = false
                    Constants.setViewBackgroudColor(childViewHolder.claim!!, mActivity.resources.getColor(R.color.unclicablebtn))
                    mActivity.showToast(responseModel.message)
                }
            })
    }

    inner class ChildViewHolder {
        var description: TextView? = null
        var claim: Button? = null
    }

    inner class HeaderViewHolder {
        var title: TextView? = null
        var img: ImageView? = null
    }

}
