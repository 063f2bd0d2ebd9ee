/*
 * Lets the user pick a booking time and then loads the service people available at that time. On
 * view creation, setup stores the host activity, seeds the picker with the current hour and
 * minute, colors the time label and makes it open a 24-hour TimePickerDialog. Picking a time
 * writes a display string and a query date-time into static fields on TLCBookingFragment and
 * clears any earlier person choice. It then requests the listing, and the result fills the list
 * with an adapter that reports taps back through this fragment. When the page becomes visible with
 * no booking time stored, the label and the list are cleared.
 */
package com.tordatra.dotsquares.booking.view.fragment

import android.app.TimePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.ServicePersonData
import com.tordatra.dotsquares.booking.entity.TLCServicePersonResponseModel
import com.tordatra.dotsquares.booking.view.adaptor.TLCServicePersonAdaptor
import com.tordatra.dotsquares.booking.view.callbacks.BookingServicePersonCallBack
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import java.util.Calendar

class TLCSelectServicePersonFragment : Fragment() , BookingServicePersonCallBack {

    /**
     * Hour (0-23) and minute that the picker opens at; seeded from the clock in setup and replaced
     * by each picked time, so reopening starts at the last choice.
     */
    var mHour = 0
    var mMinute = 0
    /**
     * Set to this fragment during setup and handed to each list adapter, so a tapped person
     * reaches onServicePersonSelect.
     */
    var servicePersonCallBacks: BookingServicePersonCallBack? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            // A null stored time means no time has been chosen for this booking, so the label and
            // any earlier person list are emptied to match.
            if(TLCBookingFragment.selectedBookingTime == null){
                this.requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_time_textview).text = ""
                val serviceRecycleView : RecyclerView = this.requireView().findViewById(R.id.tlc_booking_person_recycleview)
                serviceRecycleView.layoutManager = LinearLayoutManager(mActivity)
                serviceRecycleView.adapter = null
            }
        }
    }
    /**
     * Assigned in setSelectServiceFragment; the picker, the listing request and the theme color
     * all read it, so that setup must run before any of them.
     */
    lateinit var mActivity : BaseActivity

    companion object {
        fun newInstance() = TLCSelectServicePersonFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcselect_service_person, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSelectServiceFragment()
    }

    fun setSelectServiceFragment(){
        // The host activity must be a BaseActivity, since the cast fails otherwise.
        mActivity = activity as BaseActivity
        servicePersonCallBacks = this

        val mcurrentTime = Calendar.getInstance()
        mHour  = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        mMinute = mcurrentTime.get(Calendar.MINUTE)

        // Runs after mActivity is set because the theme color is looked up through it.
        setServicePersonFragmentTheme()

        this.requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_time_textview).setOnClickListener {
            showTimePickerDiallog()
        }
    }

    fun showTimePickerDiallog(){
        // The final true puts the dialog in 24-hour mode; it opens at mHour:mMinute.
        val timePickerDialog = TimePickerDialog(mActivity,R.style.datepicker, timePickerListener, mHour, mMinute, true)
        timePickerDialog.show()
    }

    private val timePickerListener: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                mHour = hourOfDay
                mMinute = minute

                var amPm = ""
                var mHourTime = hourOfDay

                // Converts to a 12-hour label for display only. 12 stays 12 PM, 13 to 23 lose 12,
                // 0 becomes 12 AM and the other hours are AM. For example, 15:05 shows as
                // "03 : 05 PM".
                if (mHourTime == 12) {
                    amPm = "PM"
                } else if (mHourTime > 12) {
                    mHourTime -= 12
                    amPm = "PM"
                } else {
                    if (mHourTime == 0) mHourTime = 12
                    amPm = "AM"
                }

                var mHourString: String = mHourTime.toString()
                var mMinuteString: String = minute.toString()

                // Pads single digits so 7 becomes "07" in the label and the query.
                if (mHourString.length == 1) {
                    mHourString = "0" + mHourString
                }
                if (mMinuteString.length == 1) {
                    mMinuteString = "0" + mMinuteString
                }
                this@TLCSelectServicePersonFragment.requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_time_textview).text =
                    mHourString + " : " + mMinuteString + " " + amPm

                // The same display string is kept on TLCBookingFragment; setUserVisibleHint treats
                // null there as no time chosen.
                TLCBookingFragment.selectedBookingTime = mHourString + " : " + mMinuteString + " " + amPm

                // The query value uses the 24-hour hour, padded to two digits, joined to the
                // stored date by an encoded space; for example, 9:05 gives the date followed by
                // "%2009:05:00.000".
                val pickTime = TLCBookingFragment.selectedBookingDate + "%20" + (if(hourOfDay.toString().length == 1) "0"+hourOfDay else hourOfDay.toString()) + ":" + mMinuteString + ":00.000"
                Log.e("DateTimePick",pickTime)
                // A new time makes an earlier chosen person stale, so the choice is cleared before
                // the new list loads.
                TLCBookingFragment.selectServicePersonData = null
                getServicePersonListing(pickTime)
            }
        }


    fun getServicePersonListing(bookingDateTime : String){

        // The date-time is stored before the request is sent, so it is kept even if the listing
        // comes back empty.
        TLCBookingFragment.scheduledBookingDate = bookingDateTime
        // Location and service ids come from the selections held on TLCBookingFragment.
        val serviceUrl = APIConstants.API_AVAILABLE_SERVICE_PERSON + "LocationId=" + TLCBookingFragment.selectedLocationData?.id + "&ServiceId=" + TLCBookingFragment.selectedServiceData?.serviceId + "&BookingDate=" + bookingDateTime
        API.callGetAPIWithAuthorization(mActivity, serviceUrl, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                val servicePersonResponse = Gson().fromJson(response, TLCServicePersonResponseModel::class.java)

                // An empty result removes the adapter so people listed for an earlier time no
                // longer show.
                if(servicePersonResponse.data.size == 0){
                    val serviceRecycleView : RecyclerView = this@TLCSelectServicePersonFragment.requireView().findViewById(R.id.tlc_booking_person_recycleview)
                    serviceRecycleView.layoutManager = LinearLayoutManager(mActivity)
                    serviceRecycleView.adapter = null
                } else {
                    val personRecycleView : RecyclerView = this@TLCSelectServicePersonFragment.requireView().findViewById(R.id.tlc_booking_person_recycleview)
                    personRecycleView.layoutManager = LinearLayoutManager(mActivity)
                    // The adapter gets servicePersonCallBacks, which is this fragment, so a tap
                    // comes back to onServicePersonSelect.
                    personRecycleView.adapter = TLCServicePersonAdaptor(mActivity,servicePersonResponse.data,servicePersonCallBacks)
                }

            }
        })
    }



    override fun onServicePersonSelect(servicePersonData: ServicePersonData) {
        // Only records the choice; it is reset to null each time a new time is picked.
        TLCBookingFragment.selectServicePersonData = servicePersonData
    }

    fun setServicePersonFragmentTheme(){

        // Constants.ThemeTextColor gives a color string that Color.parseColor turns into the text
        // color.
        this@TLCSelectServicePersonFragment.requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_time_textview).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }
}
