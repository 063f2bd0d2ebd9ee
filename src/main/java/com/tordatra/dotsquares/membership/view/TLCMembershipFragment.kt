/*
 * Shows the membership content as a swipeable pager. After the view exists, it sets up the side
 * menu header and hides the home bottom bar, then requests the membership content with
 * authorization. When the JSON answer arrives, it parses it and either fills the pager and its dot
 * indicator or shows the no-data text. mActivity is assigned in onViewCreated before the request
 * starts, because both the request and the adaptor use it.
 */
package com.tordatra.dotsquares.membership.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.rd.PageIndicatorView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.custom_view.CustomViewPager
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.membership.entity.TLCMembershipResponseModel
import com.tordatra.dotsquares.membership.view.adaptor.TLCMembershipAdaptor

class TLCMembershipFragment : Fragment() {


    companion object {

        @JvmStatic
        fun newInstance() = TLCMembershipFragment()
    }

    /**
     * Cast from the host activity in onViewCreated; reading it before then throws, since it is
     * lateinit.
     */
    lateinit var mActivity: BaseActivity
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcmembership, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getMembershipContent, which passes mActivity to the request; the cast
        // throws if the host is not a BaseActivity.
        mActivity = activity as BaseActivity

        Constants.setSideMenuHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        getMembershipContent()
    }

    fun getMembershipContent() {

        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_GET_MEMBERSHIP_CONTENT,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val responseModel = Gson().fromJson(
                        response,
                        TLCMembershipResponseModel::class.java
                    )
                    // Each entry in data becomes one page. For example, three entries give three
                    // pages and a visible indicator, one entry gives one page with the indicator
                    // hidden, and zero entries show the no-data text instead.
                    if (responseModel.data.size > 0) {
                        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_no_data_found_tv).visibility =
                            View.GONE
                        // The pager and indicator are looked up again on each answer rather than
                        // cached, so they always belong to the view that is currently attached.
                        requireView().findViewById<CustomViewPager>(R.id.tlc_membership_viewpager).adapter =
                            TLCMembershipAdaptor(
                                mActivity,
                                responseModel.data
                            )
                        // Links the dot indicator to the same pager, so its dots follow the page
                        // being swiped.
                        requireView().findViewById<PageIndicatorView>(R.id.tlc_membership_indicator_view)
                            .setViewPager(requireView().findViewById<CustomViewPager>(R.id.tlc_membership_viewpager))
                        // With only one page there is nothing to swipe to, so the indicator is
                        // hidden while the no-data text stays gone.
                        if (responseModel.data.size == 1) {
                            requireView().findViewById<PageIndicatorView>(R.id.tlc_membership_indicator_view).visibility =
                                View.GONE
                        }
                    } else {
                        // On an empty list the pager gets no adapter, so only the no-data text is
                        // shown.
                        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_no_data_found_tv).visibility =
                            View.VISIBLE
                        requireView().findViewById<PageIndicatorView>(R.id.tlc_membership_indicator_view).visibility =
                            View.GONE
                    }
                }
            }
        )
    }

}
