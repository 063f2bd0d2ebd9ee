/*
 * Lets the user pick a booking location, then a service offered at that location, then a date. The
 * choices are stored in shared companion fields of TLCBookingFragment, so they outlive this view.
 * When the view is created, the fragment starts loading locations in the background, restores a
 * complete earlier selection into the three text fields, and wires each field to its picker.
 * Locations come from a list that is loaded once, while services are fetched again on each tap.
 * Both lists are shown in a bottom sheet whose adapters call back into this fragment. Each choice
 * clears the choices that depend on it: a location clears the service and date, a service clears
 * the date, and a date clears the time and service person.
 */
package com.tordatra.dotsquares.booking.view.fragment

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.BookingServiceData
import com.tordatra.dotsquares.booking.entity.TLCBookingServicesResponseModel
import com.tordatra.dotsquares.booking.view.adaptor.TLCBookingLocationAdaptor
import com.tordatra.dotsquares.booking.view.adaptor.TLCBookingServicesAdaptor
import com.tordatra.dotsquares.booking.view.callbacks.BookingBottomSheetCallBack
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment.Companion.selectServicePersonData
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment.Companion.selectedBookingDate
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment.Companion.selectedBookingTime
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment.Companion.selectedLocationData
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment.Companion.selectedServiceData
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.locaion.entity.TLCGetLocationResponse
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import java.util.Calendar
import java.util.TimeZone

class TLCScheduleBookingFragment : Fragment(),
    BookingBottomSheetCallBack {

    /**
     * Holds the sheet most recently built by showBottomSheetDialog, so the selection callbacks
     * dismiss only that sheet.
     */
    private var BookingDialog: BottomSheetDialog? = null
    /**
     * YEAR, MONTH and DAY are where the date picker opens; MONTH is zero-based as in Calendar, so
     * January is 0.
     */
    private var YEAR = 0
    private var MONTH = 0
    private var DAY = 0
    /**
     * Handed to both sheet adapters; it is set to this fragment in onViewCreated, before any sheet
     * can be built.
     */
    private lateinit var mBookingCallBack: BookingBottomSheetCallBack
    /**
     * Replaced when the location request answers; until then it is empty and the location sheet
     * opens with no rows.
     */
    private var locationListing: ArrayList<TLCLocationData> = ArrayList()
    private lateinit var mActivity: BaseActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tlcschedule_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity, because the cast throws for any other activity.
        mActivity = activity as BaseActivity
        mBookingCallBack = this
        // With no stored date, the picker opens on today and the date field is left blank.
        if (selectedBookingDate == null) resetCalenderDate()
        setScheduleBookingFragmentTheme()
        getLocationListingAPI()
        // Restores the fields only when all three choices are set; a partial selection leaves the
        // fields blank.
        if (selectedLocationData != null && selectedServiceData != null && selectedBookingDate != null) {
            // [0] year / [1] month / [2] day
            var splitDate = selectedBookingDate!!.split("-")
            YEAR = splitDate[0].toInt()
            MONTH = splitDate[1].toInt() - 1
            DAY = splitDate[2].toInt()
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv).setText(
                "${splitDate[2].toInt()}-" +
                        "${splitDate[1].toInt()}-" +
                        "${splitDate[0].toInt()}"
            )
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv)
                .setText(selectedServiceData!!.serviceName)
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_location_tv)
                .setText(selectedLocationData!!.locationName)
        }

        // Opens the location sheet from the list loaded earlier, without a new request.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_location_tv)
            .setOnClickListener {
                showBottomSheetDialog(
                    false,
                    null
                )
            }
        // Services depend on the location, so they are fetched again for the current location on
        // every tap.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv).setOnClickListener {
            getServiceListingAPI()
        }
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv)
            .setOnClickListener { showDatePicker() }
    }

    /**
     * Moves the picker back to today in the device time zone and clears both the stored date and
     * its field, so a date picked under an earlier location or service is not kept.
     */
    fun resetCalenderDate() {
        val c: Calendar = Calendar.getInstance(TimeZone.getDefault())
        YEAR = c.get(Calendar.YEAR)
        MONTH = c.get(Calendar.MONTH)
        DAY = c.get(Calendar.DAY_OF_MONTH)
        selectedBookingDate = null
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv).setText("")
    }

    /**
     * monthOfYear is zero-based, so 1 is added before padding. For example, day 5 with month index
     * 8 is shown as 05-09-year and stored as year-09-05, the order that onViewCreated splits.
     */
    private val datePickerListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        DAY = dayOfMonth
        MONTH = monthOfYear
        YEAR = year

        var mDay = if (dayOfMonth > 9) {
            dayOfMonth.toString()
        } else {
            "0${dayOfMonth}"
        }
        var mMonth = if ((monthOfYear + 1) > 9) {
            "${monthOfYear + 1}"
        } else {
            "0${monthOfYear + 1}"
        }
        var strDate = "$mDay-$mMonth-$year"
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv).setText(strDate)
        // The time and service person belong to the old date, so they are cleared and must be
        // picked again.
        selectedBookingTime = null
        selectServicePersonData = null
        selectedBookingDate = "$year-$mMonth-$mDay"
    }

    fun showDatePicker() {
        val datePickerDialog = DatePickerDialog(
            mActivity,
            R.style.datepicker,
            datePickerListener,
            YEAR,
            MONTH,
            DAY
        )
        // The dialog can't be dismissed by tapping outside it.
        datePickerDialog.setCancelable(false)
        // disable past dates
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000

        datePickerDialog.show()
    }

    /**
     * A deselected service is cleared as well. Either way the date is reset and the sheet is
     * closed.
     */
    override fun onServiceSelect(service: BookingServiceData, isSelected: Boolean) {
        if (isSelected) {
            selectedServiceData = service
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv)
                .setText(service?.serviceName)
        } else {
            selectedServiceData = null
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv)
                .setText("")
        }
        resetCalenderDate()
        BookingDialog?.dismiss()
    }

    /**
     * Stores the location and clears the service, because services are fetched per location. It
     * then resets the date and closes the sheet.
     */
    override fun onLocationSelect(location: TLCLocationData) {
        selectedLocationData = location
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_location_tv)
            .setText(location?.locationName)
        /*when select location need to reset the service bcoz service listing as per location*/
        selectedServiceData = null
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv).setText("")
        resetCalenderDate()
        BookingDialog?.dismiss()
    }

    /**
     * Builds a new sheet on every call. When isServiceListing is true, serviceLisitng must be
     * non-null. When it is false, the location list is used and serviceLisitng is ignored.
     */
    fun showBottomSheetDialog(
        isServiceListing: Boolean,
        serviceLisitng: ArrayList<BookingServiceData>?,
    ) {
        val homeServiceDialogLayout: View =
            mActivity.layoutInflater.inflate(R.layout.tlc_booking_service_sheet, null)

        BookingDialog = BottomSheetDialog(
            mActivity
        )

        BookingDialog!!.setContentView(homeServiceDialogLayout)
        val serviceRv =
            homeServiceDialogLayout.findViewById(R.id.tlc_booking_service_rv) as RecyclerView
        var txtServiceHead =
            homeServiceDialogLayout.findViewById<TextView>(R.id.tlc_booking_services_head_tv)
        // The sheet header uses the same theme text colour as the fragment's fields.
        txtServiceHead?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)));
        if (isServiceListing) {
            txtServiceHead.setText(getString(R.string.services))
            serviceRv.layoutManager = LinearLayoutManager(mActivity)
            serviceRv.adapter =
                TLCBookingServicesAdaptor(selectedServiceData, serviceLisitng!!, mActivity, mBookingCallBack)
        } else {
            // The toast only warns; the sheet still opens, with an empty list.
            if (locationListing.isEmpty()) {
                mActivity.showToast("Locations not available.")
            }
            txtServiceHead.setText(getString(R.string.locaions))
            serviceRv.layoutManager = LinearLayoutManager(mActivity)
            serviceRv.adapter =
                TLCBookingLocationAdaptor(locationListing, mActivity, mBookingCallBack)
        }

        BookingDialog?.show()
    }

    /*get the locations shown in the location sheet*/
    fun getLocationListingAPI() {
        // The answer is parsed with Gson, and its data replaces the whole location list. The view
        // is not touched here.
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_GET_LOCATION_DATA,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    var locationResponse: TLCGetLocationResponse =
                        Gson().fromJson(response, TLCGetLocationResponse::class.java)
                    locationListing = locationResponse.data
                }
            })

    }

    /*get the services of the selected location and show them in a sheet*/
    fun getServiceListingAPI() {
        // Without a location there is no id to ask for, so a message is shown and no request is
        // made.
        if (selectedLocationData == null) {
            mActivity.showDialog(getString(R.string.empty_booking_location))
            return
        }
        API.callGetAPIWithAuthorization(
            mActivity,
            "${APIConstants.API_ALL_BOOKINGS_SERVICES}${selectedLocationData?.id}",
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    var serviceListData: TLCBookingServicesResponseModel =
                        Gson().fromJson(response, TLCBookingServicesResponseModel::class.java)
                    // The parsed data is passed straight to the sheet, which requires it to be
                    // non-null.
                    showBottomSheetDialog(true, serviceListData.data)

                }
            })
    }

    /**
     * Applies the theme colour string from Constants to all three selection fields; it is called
     * on every view creation.
     */
    fun setScheduleBookingFragmentTheme() {
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_location_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)));
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)));
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)));

    }

    companion object {


        /**
         * Takes no arguments; the selection state lives in TLCBookingFragment's companion fields,
         * not in fragment arguments.
         */
        @JvmStatic
        fun newInstance(
        ) =
            TLCScheduleBookingFragment()

    }
}
