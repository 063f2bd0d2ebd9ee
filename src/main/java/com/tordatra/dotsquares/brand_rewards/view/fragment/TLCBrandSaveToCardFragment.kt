/*
 * Shows one brand reward in detail and lets it be claimed. newInstance puts the TLCBrandRewardData
 * into the arguments Bundle under a fixed key, onCreate reads it back into brandRewardData, and
 * onViewCreated fills the title, subtitle, a validity line, an HTML description in a WebView and
 * the claim button from it. A click posts the reward id to the claim endpoint; the reply's message
 * is shown as a toast and the button is disabled. The fragment must be created through
 * newInstance, or brandRewardData stays uninitialized when onViewCreated reads it.
 */
package com.tordatra.dotsquares.brand_rewards.view.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.brand_rewards.entity.TLCBrandRewardData
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.rewards.entity.RewardClaimRequest

class TLCBrandSaveToCardFragment : Fragment() {
    /**
     * Bound to the host in onViewCreated; the click handler and the reply callback both use it.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Filled from the arguments in onCreate, which runs before onViewCreated reads it.
     */
    lateinit var brandRewardData: TLCBrandRewardData
    
    companion object {
        @JvmStatic
        fun newInstance(brandRewardData: TLCBrandRewardData) =
            TLCBrandSaveToCardFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate; Serializable lets the whole
                    // data object travel in the Bundle and come back when the fragment is
                    // recreated.
                    putSerializable("bundle_RwardDetail", brandRewardData)
                }
            }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast relies on the stored object being a TLCBrandRewardData, as newInstance
            // ensures.
            brandRewardData =
                it.getSerializable("bundle_RwardDetail") as TLCBrandRewardData
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_tlcbrand_save_to_card,
            container,
            false
        )
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        
        requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_title_tv).text =
            brandRewardData.title
        requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_subtitle_tv).text =
            brandRewardData.subTitle
        // Null and an empty expiry date are treated alike: both fall back to the offer_available
        // text in accept_color, while any other value gives "Valid until " plus the formatted date
        // in mehroon.
        if (brandRewardData.expiryDate != null && !brandRewardData.expiryDate.equals(
                "", true
            )
        ) {
            requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_validity_title_tv).text =
                "Valid until " + Constants.getDateFromPattern(brandRewardData.expiryDate)
            // Context.getColor needs API 23 (M); on older devices the text keeps the color set in
            // the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_validity_title_tv)
                    ?.setTextColor(mActivity.getColor(R.color.mehroon))
            }
            
        } else {
            requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_validity_title_tv).text =
                getString(R.string.offer_available)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requireView().findViewById<TLCTextViewNormal>(R.id.reward_brand_validity_title_tv)
                    ?.setTextColor(mActivity.getColor(R.color.accept_color))
            }
        }
        
        // The enabled state and background are set in both branches, so the result never depends
        // on the layout's default.
        if (brandRewardData.isClaimed) {
            requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn).isEnabled =
                false
            requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn)
                .setBackgroundColor(mActivity.resources.getColor(R.color.unclicablebtn))
        } else {
            requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn).isEnabled =
                true
            requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn)
                .setBackgroundColor(mActivity.resources.getColor(R.color.pop_btn_color))
        }
        // The detail string is loaded as HTML with no base URL, so relative links or images in it
        // have nothing to resolve against.
        requireView().findViewById<WebView>(R.id.reward_brand_description_webview).loadDataWithBaseURL(
            null,
            brandRewardData.detail,
            "text/html; charset=utf-8",
            "UTF-8",
            null
        )
        
        requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn)
            .setOnClickListener {
                // The id is turned into its string form, which is what RewardClaimRequest is
                // given.
                claimBrandReward(brandRewardData.id.toString())
            }
        
       
    }
    
    fun claimBrandReward(rewardId: String) {
        API.callPostAPIWithAuthorization(mActivity,
            APIConstants.API_CLAIM_BRAND_REWARD,
            RewardClaimRequest(rewardId),
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val responseModel =
                        Gson().fromJson(response, ResponseModel::class.java)
                    // The button is disabled on every reply that reaches this callback;
                    // brandRewardData.isClaimed itself is left unchanged, so it only changes once
                    // the fragment is rebuilt with new data.
                    requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn).isEnabled =
                        false
                    requireView().findViewById<TLCButtonNormal>(R.id.reward_brand_save_to_card_btn)
                        .setBackgroundColor(mActivity.resources.getColor(R.color.unclicablebtn))
                    // The toast shows whatever message the server put in its reply.
                    mActivity.showToast(responseModel.message)
                }
            })
    }
    
}
