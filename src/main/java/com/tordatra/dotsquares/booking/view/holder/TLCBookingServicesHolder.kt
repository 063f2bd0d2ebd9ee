/*
 * Row holder for choosable booking services, showing a name, a price with its currency symbol and
 * a radio-style image. bind sets the checked image by comparing the row's service with the one
 * currently selected. A tap on the row flips that state locally and reports the service with its
 * new state to the BookingBottomSheetCallBack given at construction. The theme text color is
 * applied on every bind.
 */
package com.tordatra.dotsquares.booking.view.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.BookingServiceData
import com.tordatra.dotsquares.booking.view.callbacks.BookingBottomSheetCallBack
import com.tordatra.dotsquares.global_methodes.Constants

class TLCBookingServicesHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    actiivty: BaseActivity,
    bookingCallbacks: BookingBottomSheetCallBack
) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_booking_services_layout, parent, false)) {

    private val bottomDivider: ImageView?
    private val serviceName: TextView?
    private val servicePrice: TextView?
    private val serviceRadioButton: ImageView?
    private val booking_service_rl: RelativeLayout?
    private var isSelected = false

    private val mActivity: BaseActivity
    private val callbacks: BookingBottomSheetCallBack
    fun bind(isLastPostion : Boolean , serviceData : BookingServiceData?, selectedService: BookingServiceData?) {

        setBookingServiceHolderTheme()
        // serviceData must not be null, since !! throws; == calls equals, so whether the row
        // matches depends on BookingServiceData's equality.
        if(serviceData!! == selectedService) {
            isSelected = true
            serviceRadioButton!!.setImageResource(R.drawable.ic_radio_button_checked)
        } else {
            isSelected = false
            serviceRadioButton!!.setImageResource(R.drawable.ic_radio_button_unchecked)
        }

        // Joins symbol and cost as text; for example, symbol "$" and cost 25 give "$25".
        servicePrice?.text = serviceData.currencySymbol + serviceData.cost
        serviceName?.text = serviceData.serviceName

        if (isLastPostion) {
            bottomDivider?.visibility = View.GONE
        } else {
            bottomDivider?.visibility = View.VISIBLE
        }

        // A tap toggles rather than always checking, so tapping a checked row unchecks it.
        booking_service_rl?.setOnClickListener {
            if(isSelected){
                isSelected = false
                serviceRadioButton!!.setImageResource(R.drawable.ic_radio_button_unchecked)
            } else {
                isSelected = true
                serviceRadioButton!!.setImageResource(R.drawable.ic_radio_button_checked)
            }

            // Sends the new state, e.g. true after the first tap on an unchecked row; this holder
            // leaves other rows unchanged, so the listener decides what else changes.
            callbacks.onServiceSelect(serviceData,isSelected)
        }
    }

    /**
     * Called from bind, so recycled rows also get the current theme color.
     */
    fun setBookingServiceHolderTheme() {
        serviceName?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        servicePrice?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }

    //Initialize view element
    init {
        mActivity = actiivty
        callbacks = bookingCallbacks
        bottomDivider = itemView.findViewById(R.id.item_service_divider_img)
        serviceName = itemView.findViewById(R.id.item_service_name_textview)
        servicePrice = itemView.findViewById(R.id.item_service_price_textview)
        serviceRadioButton = itemView.findViewById(R.id.item_service_radiobutton)
        booking_service_rl = itemView.findViewById(R.id.booking_service_rl)
    }
}
