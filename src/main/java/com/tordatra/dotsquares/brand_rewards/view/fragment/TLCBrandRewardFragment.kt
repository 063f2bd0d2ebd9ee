/*
 * Shows the brand rewards as a list. Once the view exists, the fragment binds the hosting
 * BaseActivity, adjusts the activity's header and bottom bar through Constants, and requests the
 * rewards from the server. The reply is parsed with Gson, which sets the empty-state text's
 * visibility, and a vertical RecyclerView always gets a fresh TLCBrandRewardAdaptor. Because
 * mActivity is set only in onViewCreated, getBrandRewardAPI must not run before that.
 */
package com.tordatra.dotsquares.brand_rewards.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.brand_rewards.entity.TLCBrandRewardResponseModel
import com.tordatra.dotsquares.brand_rewards.view.adaptor.TLCBrandRewardAdaptor
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants

class TLCBrandRewardFragment : Fragment() {
    /**
     * Set in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var mActivity: BaseActivity
    
    companion object {
        @JvmStatic
        fun newInstance() =
            TLCBrandRewardFragment()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcbrand_reward, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
        Constants.setSideMenuHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        getBrandRewardAPI()
        
       
    }
    
    
    fun getBrandRewardAPI() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_BRAND_REWARD,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val responseModel =
                        Gson().fromJson(response, TLCBrandRewardResponseModel::class.java)
                    // Example: three entries hide the empty text and give three rows; zero entries
                    // show the text, and the adapter below still gets set, with no rows.
                    if (responseModel.data.size == 0) {
                        requireView().findViewById<TLCTextViewNormal>(R.id.no_brand_tv).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TLCTextViewNormal>(R.id.no_brand_tv).visibility =
                            View.GONE
                    }
                    
                    // The list is set up anew on every reply, replacing any earlier adapter, so
                    // calling getBrandRewardAPI again rebuilds the list rather than appending to
                    // it.
                    val brandBlockRecyclerView = requireView().findViewById<RecyclerView>(R.id.tlc_brand_block_recycleView)
                    brandBlockRecyclerView.layoutManager = LinearLayoutManager(mActivity)
                    // Fixed size lets the RecyclerView skip re-measuring itself when only its
                    // items change.
                    brandBlockRecyclerView.setHasFixedSize(true)
                    brandBlockRecyclerView.adapter =
                        TLCBrandRewardAdaptor(mActivity, responseModel.data)
                }
            })
        
    }
}
