/*
 * Shows the details of one location handed in as a serialized TLCLocationData. newInstance stores
 * that data in the arguments bundle, and onCreate reads it back. onViewCreated then applies the
 * theme colours, fills the name, address, phone, email, HTML description and opening-hours rows,
 * and sets the visibility of the contact rows. It also wires the call, email, directions and map
 * icons to Constants helpers or to a back-stack fragment swap. Theme colours come from Constants
 * as strings and go through Color.parseColor, which throws on a string it cannot parse.
 */
package com.tordatra.dotsquares.locaion.view.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeBackgroundColor
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeIconColor
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeTextColor
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import kotlinx.android.synthetic.main.fragment_tlclocation_detail.*
import kotlinx.android.synthetic.main.tlc_timing_layout.view.*

class TLCLocationDetailFrag : Fragment() {

    // Assigned in onViewCreated, so every method that uses it must run after that point.
    lateinit var mActivity: BaseActivity
    // Set only in onCreate, and only when arguments exist; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var locationData : TLCLocationData


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The non-null cast throws if the key is missing or holds another type, so the
            // fragment must be built through newInstance.
            locationData = it.getSerializable(LocationParam1) as TLCLocationData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlclocation_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)

        // Must run after mActivity is set, because both calls read theme colours through it.
        setLocationDetailTheme()
        setUpLocationDetailPage()

        // The email row shows only for a non-empty address with the isEmail flag true; a null
        // isEmail throws through the !! operator.
        if (!locationData.email.isNullOrEmpty() && !locationData.email.equals("", true) && locationData.isEmail!!) {
            tlc_location_email_tv.visibility = View.VISIBLE
        } else {
            tlc_location_email_tv.visibility = View.GONE
        }

        if (!locationData.phoneNumber.isNullOrEmpty() && !locationData.phoneNumber.equals("", true) && locationData.isPhone!!) {
            tlc_location_phone_tv.visibility = View.VISIBLE
        } else {
            tlc_location_phone_tv.visibility = View.GONE
        }

        // The click repeats the visibility test, so tapping the icon does nothing when the phone
        // row is hidden.
        tlc_location_detail_call_img.setOnClickListener {
            if (!locationData.phoneNumber.isNullOrEmpty() && !locationData.phoneNumber.equals("", true) && locationData.isPhone!!) {
                Constants.PhoneCall(mActivity, locationData.phoneNumber)
            }
        }

        tlc_location_detail_email_img.setOnClickListener {
            if (!locationData.email.isNullOrEmpty() && !locationData.email.equals(
                    "",
                    true
                ) && locationData.isEmail!!
            ) {
                Constants.SendEmail(
                    mActivity,
                    locationData.email,
                    locationData.locationName
                )
            }
        }

        // Latitude and longitude are passed to the helper as stored, with no check here.
        tlc_location_detail_direction_img.setOnClickListener {
            Constants.ShowGoogleMapDirection(
                mActivity,
                locationData.latitude, locationData.longitude
            )
        }

        tlc_location_detail_location_img.setOnClickListener {
            // Adds the map fragment to the back stack inside tlc_home_container, so Back returns
            // to this screen.
            replaceFragmentBackStack(
                mActivity,
                TLCLocationAddressMapView.newInstance(locationData),
                R.id.tlc_home_container, "yourcard"
            )
        }
    }

    fun setUpLocationDetailPage() {
        // Fills the description first, then the plain text fields, and finally builds the
        // opening-hours rows.
        callHtmlImagePreview(locationData.aboutUs)
        tlc_locaiton_detail_name_tv.text = locationData.locationName
        tlc_location_phone_tv.text = locationData.phoneNumber
        tlc_location_addres_tv.text = locationData.address
        tlc_location_email_tv.text = locationData.email

        setRestaurantTiming()
    }

    private fun callHtmlImagePreview(webText: String?) {
        // Only an exact empty string hides the description; a null value is not equal to "" here,
        // so it reaches the parse branch.
        if (webText.equals("", true)){
            tlc_locaiton_detail_des_webview.visibility = View.GONE
            return
        }else{
            tlc_locaiton_detail_des_webview.visibility = View.VISIBLE
        }
        try {
            // API 24 and later take the flags overload with compact mode; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tlc_locaiton_detail_des_webview.setText(
                    Html.fromHtml(
                        webText,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                )
            } else {
                tlc_locaiton_detail_des_webview.setText(Html.fromHtml(webText))
            }
        } catch (e: Exception) {
            // A parse failure is printed and reported to Crashlytics, and the view stays visible
            // without new text.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun setRestaurantTiming() {

        // The two lists are kept in step by adding to both together, so index p pairs a day name
        // with its hours string. For example, if only isMonday and isFriday are true, both lists
        // have size 2: index 0 is Monday and index 1 is Friday.
        val dayList = ArrayList<String?>()
        val dayName = ArrayList<String>()

        // Checks run from Sunday to Saturday, which sets the display order; each flag must be
        // non-null or !! throws.
        if (locationData.isSunday!!) {
            dayList.add(locationData.sunday)
            dayName.add("Sunday")
        }
        if (locationData.isMonday!!) {
            dayList.add(locationData.monday)
            dayName.add("Monday")
        }
        if (locationData.isTuesday!!) {
            dayList.add(locationData.tuesday)
            dayName.add("Tuesday")
        }
        if (locationData.isWednesday!!) {
            dayList.add(locationData.wednesday)
            dayName.add("Wednesday")
        }
        if (locationData.isThrusday!!) {
            dayList.add(locationData.thrusday)
            dayName.add("Thursday")
        }

        if (locationData.isFriday!!) {
            dayList.add(locationData.friday)
            dayName.add("Friday")
        }

        if (locationData.isSaturday!!) {
            dayList.add(locationData.saturday)
            dayName.add("Saturday")
        }

        // With no enabled day, the whole opening-hours block is hidden instead of being shown
        // empty.
        if (dayList.size > 0) {
            tlc_location_opening_time_ll.visibility = View.VISIBLE
            val size = dayList.size
            for (p in 0 until size) {
                val itemView =
                    LayoutInflater.from(mActivity).inflate(R.layout.tlc_timing_layout, null, false)
                itemView.tlc_restaurant_day_text_tv.text = dayName[p]
                itemView.tlc_restaurant_time_text_tv.text = dayList[p]
                // Row text colours are parsed from the theme here, because setLocationDetailTheme
                // runs before these rows exist.
                itemView.tlc_restaurant_day_text_tv.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
                itemView.tlc_restaurant_time_text_tv.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
                tlc_location_restaurant_timingd_LL.addView(itemView)
            }
        }else{
            tlc_location_opening_time_ll.visibility = View.GONE
        }
    }


    fun setLocationDetailTheme(){
        // The background call assumes the root container exists, while the later ?. calls skip any
        // view the layout lacks.
        fragment_tlclocation_ll.setBackgroundColor(Color.parseColor(ThemeBackgroundColor(mActivity)))
        tlc_location_email_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_locaiton_detail_name_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_phone_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_addres_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        text_open?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_detail_call_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_detail_direction_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_detail_address_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_location_detail_chat_tv?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))

        // Tints all four action icons with the theme icon colour.
        tlc_location_detail_call_img?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
        tlc_location_detail_email_img?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
        tlc_location_detail_direction_img?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
        tlc_location_detail_location_img?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
    }

    companion object {
        /**
         * The same key is used by newInstance to write the data and by onCreate to read it.
         */
        const val LocationParam1 = "LocationParam1"

        @JvmStatic
        fun newInstance(locationData: TLCLocationData) =
            TLCLocationDetailFrag().apply {
                arguments = Bundle().apply {
                    putSerializable(LocationParam1, locationData)
                }
            }
    }

}
