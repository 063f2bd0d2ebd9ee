/*
 * Shows the user's appointments in a themed list screen. Once the view exists, it records the host
 * activity, adjusts the side menu header and bottom bar through the shared helpers, and paints the
 * root background. It then makes an authorized GET for all bookings. Gson parses the JSON reply
 * into a response model, and that model's data list becomes a fresh adapter on the RecyclerView.
 */
package com.tordatra.dotsquares.appointment.view.fragment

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
import com.tordatra.dotsquares.appointment.entity.TLCAppointmentResponseModel
import com.tordatra.dotsquares.appointment.view.adaptor.TLCAppointmentAdaptor
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants

class TLCAppointmentFragment : Fragment() {

lateinit var mActivity: BaseActivity

override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
return inflater.inflate(R.layout.fragment_tlcappointment, container, false)
}

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
super.onViewCreated(view, savedInstanceState)

    // The cast throws if the host is not a BaseActivity. mActivity is lateinit, so the API call
    // below must run only after this assignment.
    mActivity = activity as BaseActivity
    Constants.setSideMenuHeader(mActivity)
    Constants.removeHomeNavigationBottomBar(mActivity)
    // Color.parseColor throws IllegalArgumentException if the theme helper returns a string it
    // cannot parse.
    view.findViewById<RelativeLayout>(R.id.fragment_tlcappointment_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
    getAppointmentListingAPI()

}

    fun getAppointmentListingAPI(){
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_ALL_BOOKINGS,
            object  : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    // Gson maps the raw JSON string onto the model, so a malformed body makes this
                    // throw inside the callback.
                    val appt : TLCAppointmentResponseModel = Gson().fromJson(response, TLCAppointmentResponseModel::class.java)
                    // Each response sets a new layout manager and replaces the whole adapter.
                    requireView().findViewById<RecyclerView>(R.id.tlc_appointment_rv).let {
                        it.layoutManager = LinearLayoutManager(mActivity)
                        it.adapter = appt.data.let { appointments -> TLCAppointmentAdaptor(mActivity, appointments) }
                    }

                }

            }
        )
    }

companion object {

    @JvmStatic
    fun newInstance() = TLCAppointmentFragment()

}
}
