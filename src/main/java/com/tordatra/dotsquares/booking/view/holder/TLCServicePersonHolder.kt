/*
 * Binds one service person row in a booking list: it fills in the name, rating, selection icon and
 * availability label, applies theme colors and sets up two click actions. Tapping the radio icon
 * flips the entry's isChecked flag, reports the entry to the optional callback and then passes it
 * to the adaptor's refreshData. Tapping the check-availability label builds a message from the
 * person's slots, or from the booking date and time held statically on TLCBookingFragment, and
 * hands it to the activity's showDialog. bind runs for each row and calls setServicePersonTheme
 * first, so theme colors are applied again on every recycled view.
 */
package com.tordatra.dotsquares.booking.view.holder

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.ServicePersonData
import com.tordatra.dotsquares.booking.view.adaptor.TLCServicePersonAdaptor
import com.tordatra.dotsquares.booking.view.callbacks.BookingServicePersonCallBack
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.global_methodes.Constants

/**
 * The constructor inflates item_service_person_layout without attaching it to parent, which
 * RecyclerView requires. servicePersonCallBacks may be null, and then a selection goes only to the
 * adaptor.
 */
class TLCServicePersonHolder(
    inflater: LayoutInflater, parent: ViewGroup, actiivty:
    BaseActivity, adaptor: TLCServicePersonAdaptor,
    servicePersonCallBacks: BookingServicePersonCallBack?
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_service_person_layout, parent, false)) {
    /**
     * The views are nullable because findViewById returns null when the layout lacks the id, so
     * most uses below go through null checks or safe calls.
     */
    private val item_radio_button: ImageView?
    private val item_check_avail_textview: TextView?
    private val item_service_person_name_textview: TextView?
    private val item_person_ratingbar: SimpleRatingBar?
    private val item_service_person_status_textview: TextView?
    private val mActivity: BaseActivity
    private val mAdaptor: TLCServicePersonAdaptor
    private val servicePersonCallBacks: BookingServicePersonCallBack?

    fun bind(servicePersonData: ServicePersonData) {
        setServicePersonTheme()
        if (item_service_person_name_textview != null) {
            item_service_person_name_textview.text = servicePersonData.name
        }
        // The rating is converted to Float because SimpleRatingBar takes a Float rating.
        item_person_ratingbar?.rating = servicePersonData.rating.toFloat()
        if (servicePersonData.isChecked) {
            item_radio_button!!.setImageResource(R.drawable.ic_radio_button_checked)
        } else {
            item_radio_button!!.setImageResource(R.drawable.ic_radio_button_unchecked)
        }

        if (servicePersonData.isAvailable) {
            item_service_person_status_textview?.text = mActivity.getString(R.string.available)
            // Context.getColor(int) needs API 23, so on older devices the status text keeps the
            // color it already had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item_service_person_status_textview?.setTextColor(
                    mActivity.getColor(
                        R.color.accept_color
                    )
                )
            }
            if (item_check_avail_textview != null) {
                item_check_avail_textview.visibility = View.GONE
            }
        } else {
            item_service_person_status_textview?.text = mActivity.getString(R.string.unavailable)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item_service_person_status_textview?.setTextColor(
                    mActivity.getColor(
                        R.color.reject_color
                    )
                )
            }

            // The check-availability label is shown only for persons who are not available.
            if (item_check_avail_textview != null) {
                item_check_avail_textview.visibility = View.VISIBLE
            }
        }
        // Listeners are set again on every bind so that they capture the current servicePersonData
        // rather than the one a recycled holder showed before.
        if (item_check_avail_textview != null) {
            item_check_avail_textview.setOnClickListener {
                showDialog(servicePersonData)
            }
        }

        if (item_radio_button != null) {
            item_radio_button.setOnClickListener {
                // Toggle the selection state of this person
                if (servicePersonData.isChecked) {
                    servicePersonData.isChecked = false
                } else {
                    servicePersonData.isChecked = true
                }
                // The flag is flipped before anyone is notified, so the callback and refreshData
                // both receive the updated isChecked value.
                if (servicePersonCallBacks != null) {
                    servicePersonCallBacks.onServicePersonSelect(servicePersonData)
                }
                mAdaptor.refreshData(servicePersonData)
            }
        }
    }

    /**
     * Each slot from availableSlots.slots is followed by a newline, so slots "10:00" and "11:00"
     * give "10:00\n11:00\n". An empty list switches to a not-available message built from the date
     * and time stored on TLCBookingFragment.
     */
    fun showDialog(servicePersonData: ServicePersonData) {
        var slots: String=""
        for (k in servicePersonData.availableSlots.slots.indices) {
            slots = slots + servicePersonData.availableSlots.slots[k] + "\n"
        }
        var mMessage: String
        if(servicePersonData.availableSlots.slots.size==0){
        mMessage = servicePersonData.name + " is not available for the selected time " +
                TLCBookingFragment.selectedBookingDate + " " +
                TLCBookingFragment.selectedBookingTime
        }else{
            mMessage = servicePersonData.name + " will be available for the below time slots." + " \n\n " + slots
        }
        mActivity.showDialog(mMessage, "Available Slots")
    }
    /**
     * The colors come from Constants as strings and are parsed with Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse. backgroundTintList needs API 21, so
     * the label is not tinted on older devices.
     */
    fun setServicePersonTheme() {
        if (item_service_person_name_textview != null) {
            item_service_person_name_textview.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        }
        item_check_avail_textview?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            item_check_avail_textview?.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(Constants.ThemeTabColor(mActivity)))
        }
    }

    /**
     * This block runs after the property declarations and assigns every val, including the views
     * found inside the inflated itemView.
     */
    init {
        mActivity = actiivty
        mAdaptor = adaptor
        this.servicePersonCallBacks = servicePersonCallBacks
        item_radio_button = itemView.findViewById(R.id.item_service_person_radiobutton)
        item_check_avail_textview =
            itemView.findViewById(R.id.item_check_avail_textview)
        item_service_person_name_textview =
            itemView.findViewById(R.id.item_service_person_name_textview)
        item_person_ratingbar =
            itemView.findViewById(R.id.item_person_ratingbar)
        item_service_person_status_textview =
            itemView.findViewById(R.id.item_service_person_status_textview)
    }
}
