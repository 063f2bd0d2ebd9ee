/*
 * Shows a read-only booking summary (location, service person, service, date and time, cost and
 * amount due) taken from the static selections on TLCBookingFragment, with every text view colored
 * by the theme. onViewCreated stores the host activity, applies the theme colors, then replays any
 * visibility hint already set. Each later visible hint rewrites the three summary texts.
 */
package com.tordatra.dotsquares.booking.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants

class TLCPaymentBookingFragment: Fragment() {

    /**
     * Assigned only in setUpPaymentBookingFragment, so any read before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: BaseActivity

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("visibleU", "isVisible :-  $isVisibleToUser")
        // The null check is needed because hints can arrive while no view exists, and the view!!
        // calls below would then throw.
        if (isVisibleToUser && view != null) {
            // Refreshes the summary from the selections held on TLCBookingFragment each time this
            // page becomes visible. A hint that arrives before onCreateView has run is applied by
            // onViewCreated. A null selection is printed as "null" by the string template.
            view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_location_tv).text = "Location : \n\t\t${TLCBookingFragment.selectedLocationData?.address}"
            view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_service_tv).text = "Service : \n\t\t${TLCBookingFragment.selectServicePersonData?.name}\n\t\t" +
                    "${TLCBookingFragment.selectedServiceData?.serviceName}\n\t\t${TLCBookingFragment.selectedBookingDate} ${TLCBookingFragment.selectedBookingTime}\n\t\t" +
                    "${TLCBookingFragment.selectedServiceData?.currencySymbol}${TLCBookingFragment.selectedServiceData?.cost}"
            view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_amount_tv).text = "Booking amount to be paid : \n\t\t${TLCBookingFragment.selectedServiceData?.currencySymbol}" +
                    "${TLCBookingFragment.selectedServiceData?.bookingCost}"
        }
    }
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tlcpayment_booking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpPaymentBookingFragment()
        // Runs after setup, so the theme colors are already set when the summary texts are first
        // filled.
        if (userVisibleHint) setUserVisibleHint(true)
    }

    fun setUpPaymentBookingFragment() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity

        setPaymentBookingFragmentTheme()
    }

    /**
     * <p>
     * This function is use for set the color of theme on Widget.
     * </p>
     *
     */
    fun setPaymentBookingFragmentTheme() {
        // Color.parseColor throws IllegalArgumentException if ThemeTextColor returns a string it
        // cannot parse. The view!! calls mean this works only once the view exists.
        view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_location_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_service_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_payment_amount_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        view!!.findViewById<TLCTextViewNormal>(R.id.tlc_booking_summary_head_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }
    companion object {
        /**
         * Sets no argument Bundle, so the fragment reads all its data from TLCBookingFragment's
         * static fields.
         */
        fun newInstance(): TLCPaymentBookingFragment {
            return TLCPaymentBookingFragment()
        }
    }
}
