/*
 * Loads the rewards list from the server and shows it as an expandable list, with one group per
 * reward and that reward's details as its only child. onViewCreated sets up the host activity's
 * menus, starts the request and installs a listener that collapses the group opened before. The
 * response callback parses the JSON with Gson, shows or hides the empty-state text and passes the
 * data to setDataToExpandableList. That method splits each reward into a header model and a child
 * model, and getArrayListHashMap pairs them by index into a map that the adapter receives together
 * with the header list.
 */
package com.tordatra.dotsquares.rewards.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.rewards.entity.RewardChildModel
import com.tordatra.dotsquares.rewards.entity.RewardHeaderModel
import com.tordatra.dotsquares.rewards.entity.TLCRewardData
import com.tordatra.dotsquares.rewards.entity.TLCRewardResponseModel
import com.tordatra.dotsquares.rewards.view.adaptor.TLCRewardAdaptor

class TLCRewardFragment : Fragment() {
    /**
     * Assigned in onViewCreated before the request starts, so getRewardAPI and the adapter can use
     * it; because it is lateinit, reading it any earlier throws.
     */
    private lateinit var mActivity: BaseActivity
    /**
     * Index of the group the user last expanded, or -1 before any expansion; only the expand
     * listener reads and updates it.
     */
    private var previousGroup = -1
    /**
     * Pairs headers with children by list index, so childDataList must be at least as long as
     * headersList; setDataToExpandableList fills both in one loop, so their sizes match. Example:
     * three rewards give keys 0, 1 and 2, each mapped to a one-item list holding that reward's
     * child.
     */
    private fun getArrayListHashMap(
        headersList: ArrayList<RewardHeaderModel>,
        childDataList: ArrayList<RewardChildModel>,
    ): HashMap<Int, ArrayList<RewardChildModel>> {
        val allChildrenHashMap: HashMap<Int, ArrayList<RewardChildModel>> =
            HashMap<Int, ArrayList<RewardChildModel>>()
        for (i in headersList.indices) {
            val headerPosition: Int = headersList[i].position
            val childData: ArrayList<RewardChildModel> = getchildData(childDataList[i])
            allChildrenHashMap[headerPosition] = childData
        }
        return allChildrenHashMap
    }

    /**
     * Wraps one child in its own list, because the adapter map holds a list for each group.
     */
    private fun getchildData(child: RewardChildModel): ArrayList<RewardChildModel> {
        val childDataList: ArrayList<RewardChildModel> = ArrayList<RewardChildModel>()
        childDataList.add(child)
        return childDataList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlcreward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
        Constants.setSideMenuHeader(mActivity)
        Constants.setHomeNavigationBottomBar(mActivity)
        // The request runs only after mActivity is set on the line above, because the call passes
        // mActivity.
        getRewardAPI()
        // Keep only one group expanded at a time
        requireView().findViewById<ExpandableListView>(R.id.tlc_reward_expandableview).setOnGroupExpandListener { groupPosition ->
            if (groupPosition != previousGroup)
                requireView().findViewById<ExpandableListView>(R.id.tlc_reward_expandableview).collapseGroup(
                    previousGroup
                )
            // Example: expanding group 0 and then group 2 collapses group 0 and stores 2;
            // expanding the stored group again skips the collapse.
            previousGroup = groupPosition
        }



    }

    fun setDataToExpandableList(responseArrayList: ArrayList<TLCRewardData>){
        var headerModel:RewardHeaderModel ;
        var childModel:RewardChildModel
        var parentHeaderModelArrayList: ArrayList<RewardHeaderModel> = ArrayList<RewardHeaderModel>()
        var childModelArrayList: ArrayList<RewardChildModel> = ArrayList<RewardChildModel>()
        for (i in 0 until responseArrayList.size) {
            var image: String = responseArrayList.get(i).image
            var title: String = responseArrayList.get(i).title
            // The header's position is the reward's index in the response, which
            // getArrayListHashMap then uses as the map key.
            headerModel =  RewardHeaderModel(image, title, i)
            parentHeaderModelArrayList.add(headerModel)
            // A null button text becomes an empty string, so the child model never gets null for a
            // button name.
            var primaryButtonName: String = if (responseArrayList.get(i).primaryBtnText!=null){responseArrayList.get(i).primaryBtnText}else{""}
            var secondaryButtonName: String =if (responseArrayList.get(i).secondaryBtnText!=null){responseArrayList.get(i).secondaryBtnText}else{""}
            var discription: String =responseArrayList.get(i).description
            var rewardId : String =responseArrayList.get(i).id
            var isClaimed : Boolean =responseArrayList.get(i).isClaimed

            childModel = RewardChildModel(discription,primaryButtonName,secondaryButtonName,rewardId,isClaimed,false)
            childModelArrayList.add(childModel)

        }


        // An empty response still sets a new adapter with no groups, which replaces any list shown
        // before.
        requireView().findViewById<ExpandableListView>(R.id.tlc_reward_expandableview).setAdapter(
            TLCRewardAdaptor(
                mActivity,
                getArrayListHashMap(parentHeaderModelArrayList, childModelArrayList),
                parentHeaderModelArrayList
            )
        )



    }
    fun getRewardAPI() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_REWARD, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                // If the JSON is malformed, Gson throws here, before the empty-state text is
                // changed.
                var  rewardResponseModel: TLCRewardResponseModel = Gson().fromJson(response, TLCRewardResponseModel::class.java)
                // The empty-state text is shown only when data has no items; otherwise it is
                // hidden.
                if(rewardResponseModel.data.size==0){
                    requireView().findViewById<TLCTextViewNormal>(R.id.empty_reward_tv).setVisibility(
                        View.VISIBLE)
                } else{
                    requireView().findViewById<TLCTextViewNormal>(R.id.empty_reward_tv).setVisibility(
                        View.GONE)
                }
                setDataToExpandableList(rewardResponseModel.data)

            }
        })

    }

    companion object {
        fun newInstance() = TLCRewardFragment()
    }
}
