/*
 * Shows the user's point blocks in a list fetched from the point-block endpoint, plus a button
 * that opens the transfer-points screen. A boolean argument is set by newInstance and read in
 * onCreate. It chooses between the home header with a bottom bar and the back header without one.
 * onViewCreated sets up this header first and then starts the request. The response callback
 * parses the JSON with Gson and attaches a new adapter to the RecyclerView.
 */
package com.tordatra.dotsquares.use_point.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.transfer_points.view.fragment.TLCTransferPointsFragment
import com.tordatra.dotsquares.use_point.entity.TLCPointBlockResponseModel
import com.tordatra.dotsquares.use_point.view.adaptor.TLLUsePointsAdaptor

class TLLUsePointListFragment : Fragment() {
    /**
     * Stays false when the fragment was created without arguments, so the back-header layout is
     * used.
     */
    private var isFromTab: Boolean = false
    private lateinit var mActivity: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromTab = it.getBoolean("BUNDLE_ISFROM_TAB", false)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_t_l_l_use_point_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes the host is a BaseActivity. The field must be set here before
        // callUsePointsListAPI runs, because the callback uses it.
        mActivity = activity as BaseActivity

        if (isFromTab) {
            Constants.setHomeToggleHeader(mActivity)
            Constants.setHomeNavigationBottomBar(mActivity)
        }
        else {
            Constants.setHomeBackHeader(mActivity)
            Constants.removeHomeNavigationBottomBar(mActivity)
        }

        // The theme colour string goes through Color.parseColor, which throws if the string cannot
        // be parsed.
        requireView().findViewById<TLCTextViewNormal>(R.id.heading_use_point).setTextColor(Color.parseColor(
            Constants.ThemeTextColor(mActivity)))

        callUsePointsListAPI()

        // Puts the transfer screen into tlc_home_container under the tag "home".
        requireView().findViewById<ImageView>(R.id.use_point_bupp_img)?.setOnClickListener {
            mActivity.replaceFragmentBackStack(TLCTransferPointsFragment.newInstance(),R.id.tlc_home_container,"home")
        }
        // The transfer-points button is only offered in the UK
        requireView().findViewById<ImageView>(R.id.use_point_bupp_img)?.apply {
            // The comparison ignores case, so "uk" also shows the button.
            visibility = if(Constants.tlcCountryName.equals("UK", ignoreCase = true)) View.VISIBLE else View.GONE
        }
    }


    private fun callUsePointsListAPI()
    {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINT_BLOCK,  object :
            setOnAPIResponse
        {
            override fun onResponse(response: String) {
                val gson = Gson()
                // Parsing happens before the try, so only failures in the view setup below are
                // caught and recorded.
                val pointBlockResponse: TLCPointBlockResponseModel = gson.fromJson(response, TLCPointBlockResponseModel::class.java)
                try
                {
                    // requireView throws IllegalStateException if the response arrives after the
                    // view is destroyed. The catch records that to Crashlytics instead of
                    // crashing.
                    requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.use_point_recycleview).run {
                        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mActivity)
                        hasFixedSize()
                        adapter = TLLUsePointsAdaptor(mActivity,pointBlockResponse.data)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            }
        })

    }


    companion object {

        @JvmStatic
        fun newInstance(isFromBottomTab: Boolean) =
            TLLUsePointListFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreate.
                    putBoolean("BUNDLE_ISFROM_TAB", isFromBottomTab)
                }
            }
    }


}
