/*
 * Fetches notifications with an authorized GET once the view exists, parses the reply with Gson,
 * and either shows a not-found message or fills the RecyclerView with TLCNotificationListAdaptor.
 * The request starts each time onViewCreated runs, and the callback touches views only while the
 * view is still present.
 */
package com.tordatra.dotsquares.notification.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.notification.entity.TLCNotificationResponse
import com.tordatra.dotsquares.notification.view.adaptor.TLCNotificationListAdaptor

class TLCNotificationFragment : Fragment() {
    lateinit var mActivity: BaseActivity
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcnotification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        // The background colour comes from the theme; Color.parseColor throws on a string it
        // cannot read.
        requireView().findViewById<RelativeLayout>(R.id.fragment_tlcnotificaiton_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
        getNotificationList()
    }

    fun getNotificationList(){
      // Results come back through onResponse as a raw JSON string, which is parsed into
      // TLCNotificationResponse.
      API.callGetAPIWithAuthorization(mActivity,APIConstants.API_GET_NOTIFICATION_DATA, object:setOnAPIResponse{
          override fun onResponse(response: String) {
              // The screen may have been left before the answer came
              if (view == null) return
              val notificationResponse = Gson().fromJson(response, TLCNotificationResponse::class.java)
              // An empty list shows the not-found text and sets the adapter to null, clearing rows
              // from any earlier load.
              if (notificationResponse.data.size == 0){
                  requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_not_found_tv)?.visibility = View.VISIBLE
                  requireView().findViewById<RecyclerView>(R.id.tlc_notification_recycleview)?.apply {
                      // A new LinearLayoutManager is set on every response, in both branches.
                      layoutManager = LinearLayoutManager(activity)
                      adapter  = null
                  }

              }else{
                  // Non-empty data hides the not-found text and builds a fresh adapter over the
                  // parsed list.
                  requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_not_found_tv)?.visibility = View.GONE
                  requireView().findViewById<RecyclerView>(R.id.tlc_notification_recycleview)?.apply {
                      layoutManager = LinearLayoutManager(activity)
                      // activity is the fragment's host here, cast the same way as mActivity.
                      adapter = TLCNotificationListAdaptor(activity as BaseActivity,notificationResponse.data
                      ) }
                }
          }
      })
    }

    companion object {

        /**
         * JvmStatic exposes newInstance as a static method to Java callers.
         */
        @JvmStatic
        fun newInstance() =
            TLCNotificationFragment()
    }
}
