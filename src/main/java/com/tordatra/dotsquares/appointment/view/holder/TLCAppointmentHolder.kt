/*
 * Holds one appointment row. The row layout is inflated on construction, and its views are looked
 * up once into nullable fields. Each bind first re-applies the theme colours, then fills in the
 * location, service and formatted booking date. It also picks a status icon and sets a click
 * listener that opens the detail screen for that appointment in the home container, added to the
 * back stack under the tag home.
 */
package com.tordatra.dotsquares.appointment.view.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.appointment.entity.TLCAppointmentData
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentDetailFragment
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.global_methodes.Constants

class TLCAppointmentHolder(
inflater: LayoutInflater,
parent: ViewGroup,
actiivty: BaseActivity,
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_appointment_layout, parent, false)) {

    var mActivity: BaseActivity = actiivty
    /**
     * Each lookup is kept nullable and every use goes through ?., so a view missing from the
     * layout is silently skipped instead of throwing.
     */
    private var item_view_more_img: ImageView? = itemView.findViewById(R.id.item_view_more_img)
    private var item_appointment_location_tv: TextView? = itemView.findViewById(R.id.item_appointment_location_tv)
    private var item_appoinment_ll: LinearLayout? = itemView.findViewById(R.id.item_appoinment_ll)
    private var item_appointment_service_tv: TextView? = itemView.findViewById(R.id.item_appointment_service_tv)
    private var item_appointment_date_tv: TextView? = itemView.findViewById(R.id.item_appointment_date_tv)

    fun bind(appointmentData: TLCAppointmentData) {
        setAppointmentHolderTheme()
        item_appointment_location_tv?.text = appointmentData.location.locationName
        item_appointment_service_tv?.text = appointmentData.serviceName
        item_appointment_date_tv?.text = Constants.getDateFromPattern(appointmentData.bookingDate)

        // Completed is checked before cancelled, so an entry flagged as both shows the complete
        // icon. The in-progress icon appears only when neither flag is set.
        if (appointmentData.isCompleted) {
            item_view_more_img?.setImageResource(R.drawable.icon_complete)
        } else if (appointmentData.isCanceled) {
            item_view_more_img?.setImageResource(R.drawable.icon_cancel)
        } else {
            item_view_more_img?.setImageResource(R.drawable.in_progress_icon)
        }

        // The listener is replaced on every bind, so a recycled row always opens the appointment
        // it currently shows rather than an earlier one.
        item_appoinment_ll?.setOnClickListener {

            replaceFragmentBackStack(
                mActivity,
                TLCAppointmentDetailFragment.newInstance(appointmentData),
                R.id.tlc_home_container,
                "home"
            )
        }

    }


    fun setAppointmentHolderTheme(){
        item_appointment_location_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        item_appointment_service_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        item_appointment_date_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        item_appointment_date_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        item_appoinment_ll?.setBackgroundColor(Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))
    }
}
