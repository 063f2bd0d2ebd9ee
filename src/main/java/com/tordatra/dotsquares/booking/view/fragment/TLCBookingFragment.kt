/*
 * Runs a three-step booking flow in a pager that the Back and Next buttons step through. The
 * user's choices live in companion-object fields, which are cleared each time the view is built
 * and read again at payment time. When the view is created, a payment client token is requested.
 * Next checks the current step against on-screen labels and those fields, and on the last page it
 * opens the Braintree drop-in screen with the token. When a result with a nonce reaches
 * onActivityResult, payment details and a create-booking request are built from the stored
 * choices, and a successful reply switches the home container to the appointment screen.
 */
package com.tordatra.dotsquares.booking.view.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.braintreepayments.api.dropin.DropInRequest
import com.braintreepayments.api.dropin.DropInResult
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.booking.entity.BookingServiceData
import com.tordatra.dotsquares.booking.entity.PaymentDetailsModel
import com.tordatra.dotsquares.booking.entity.ServicePersonData
import com.tordatra.dotsquares.booking.entity.TLCBRainTreeTokenResponseModel
import com.tordatra.dotsquares.booking.entity.TLCCreateBookingRequest
import com.tordatra.dotsquares.booking.view.adaptor.TLCBookingPagerAdaptor
import com.tordatra.dotsquares.custom_view.CustomViewPager
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import java.text.SimpleDateFormat
import java.util.Date

class TLCBookingFragment : Fragment() {
    val TAG = TLCBookingFragment::class.java.simpleName
    /**
     * Set at the start of setBookingFagment. Because it is lateinit, reading it before
     * onViewCreated throws.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Index of the page the buttons act on: 0 is location, service and date, 1 is time and service
     * person, and 2 is payment. The page listener writes it, and Back and Next step it.
     */
    var selectedIndex = 0
    /**
     * Given to the drop-in launch and compared again in onActivityResult.
     */
    val REQUEST_CODE = 10001

    /**
     * These choices are reachable without a fragment instance. onActivityResult needs the service,
     * location, person and scheduled date to be non-null.
     */
    companion object {
        var selectServicePersonData: ServicePersonData? = null
        var selectedLocationData: TLCLocationData? = null
        var selectedServiceData: BookingServiceData? = null
        var selectedBookingDate: String? = null
        /**
         * Sent as the booking date after each "%20" in it is turned back into a space.
         */
        var scheduledBookingDate: String? = null
        var selectedBookingTime: String? = null

        fun newInstance(): TLCBookingFragment {
            return TLCBookingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcbooking, container, false)
    }

    /**
     * Setup runs here because setBookingFagment finds views through requireView(), which throws
     * until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBookingFagment()
    }

    /**
     * In this method we have set the BookingFragment
     */

    fun setBookingFagment() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
        Constants.setSideMenuHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        setBookingFragmentTheme()
        // Clears choices left by an earlier booking, so validation and payment only see what is
        // picked on this view.
        selectedLocationData = null
        selectedServiceData = null
        selectedBookingDate = null
        selectedBookingTime = null
        scheduledBookingDate = null
        selectServicePersonData = null

        // call client token api.
        getClientToken()
        // The adaptor gets the child fragment manager, so the page fragments belong to this
        // fragment.
        requireView().findViewById<CustomViewPager>(R.id.tlc_booking_viewpager)
            .setAdapter(TLCBookingPagerAdaptor(childFragmentManager))
        requireView().findViewById<CustomViewPager>(R.id.tlc_booking_viewpager)
            .setScrollEnable(false)
        // With resize mode, the window shrinks above the soft keyboard instead of the keyboard
        // covering the buttons.
        mActivity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        requireView().findViewById<CustomViewPager>(R.id.tlc_booking_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // All per-page UI is set here, while onPageSelected stays empty. This callback
                // runs on every scroll frame with the first visible page's position, and it
                // overwrites selectedIndex each time.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    selectedIndex = position
                    when (position) {
                        // On the first page, Back is disabled and drawn in the tab colour passed
                        // through getColorWithAlpha, since there is no earlier page.
                        0 -> {
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button)
                                .text = getString(R.string.next)
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button)
                                .setBackgroundColor(
                                    Constants.getColorWithAlpha(
                                        Color.parseColor(
                                            Constants.ThemeTabColor(mActivity)
                                        ), 2.5f
                                    )
                                )
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button).isEnabled =
                                false
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_heading_tv).text =
                                getString(R.string.schedule_booking)
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_next_step_tv).text =
                                getString(R.string.schedule_booking_step_1)
                        }
                        // Pages 1 and 2 give Back the full tab colour and enable it.
                        1 -> {
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button)
                                .text = getString(R.string.next)
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button)
                                .setBackgroundColor(
                                    Color.parseColor(
                                        Constants.ThemeTabColor(
                                            mActivity
                                        )
                                    )
                                )
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button).isEnabled =
                                true
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_heading_tv).text =
                                getString(R.string.select_service_person)
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_next_step_tv).text =
                                getString(R.string.schedule_booking_step_2)
                        }
                        // On the last page, Next reads Payment, which matches the click handler
                        // sending index 2 to PaymentIntegrationSet.
                        2 -> {
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button)
                                .text = getString(R.string.payment)
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button)
                                .setBackgroundColor(
                                    Color.parseColor(
                                        Constants.ThemeTabColor(
                                            mActivity
                                        )
                                    )
                                )
                            requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button).isEnabled =
                                true
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_heading_tv).text =
                                getString(R.string.payment)
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_next_step_tv).text =
                                getString(R.string.schedule_booking_step_3)
                        }
                    }
                    // Shows the step as 1-based: position 1 gives progress 2 and the label "2/3".
                    requireView().findViewById<ProgressBar>(R.id.item_joblisting_time_progressbar)
                        .progress = selectedIndex + 1
                    requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_step_count_tv).text =
                        "${selectedIndex + 1}/3"
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageSelected(position: Int) {

                }
            })

        // Decrements selectedIndex before moving. Back is only enabled on pages 1 and 2, so the
        // lowest target is 0.
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button).setOnClickListener {
            requireView().findViewById<CustomViewPager>(R.id.tlc_booking_viewpager)
                .setCurrentItem(--selectedIndex)
        }

        // On index 2, Next opens payment without further checks. On 0 and 1 it advances only if
        // isValidBooking passes. For example, index 0 with an empty location label shows a dialog
        // and stays on the page.
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button).setOnClickListener {
            if (selectedIndex == 2) {
                PaymentIntegrationSet()
            } else {
                if (isValidBooking(selectedIndex)) {
                    requireView().findViewById<CustomViewPager>(R.id.tlc_booking_viewpager)
                        .setCurrentItem(++selectedIndex)
                }
            }
        }
    }

    /**
     * Written by the getClientToken response and read by PaymentIntegrationSet. A Payment tap
     * before that response arrives passes the initial value.
     */
    var client_token: String = ""


    /**
     * Payment integration.
     */
    fun PaymentIntegrationSet() {
        // Started through the activity, not the fragment, so under Android's rules the result goes
        // to the activity's onActivityResult first.
        mActivity.startActivityForResult(DropInRequest().clientToken(client_token).getIntent(mActivity), REQUEST_CODE)
    }


    /**
     * Method validate booking data.
     * @return boolean
     */
    fun isValidBooking(position: Int) : Boolean {
        // validate location
        if (mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_booking_location_tv)
                .text.toString()
                .equals("") && position == 0
        ) {
            // Step 0 checks read the labels through the activity's view tree and stop at the first
            // empty one, in the order location, service, date. Any index other than 0 or 1 passes
            // every check.
            mActivity.showDialog(getString(R.string.empty_booking_location))
            return false;
        }


        // validate service
        if (mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_booking_service_tv)
                .text.toString()
                .equals("") && position == 0
        ) {
            mActivity.showDialog(getString(R.string.empty_booking_service))
            return false;
        }

        // validate date
        if (mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_booking_date_tv)
                .text.toString()
                .equals("") && position == 0
        ) {
            mActivity.showDialog(getString(R.string.empty_booking_date))
            return false;
        }

        // validate time
        if (mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_booking_time_textview)
                .text.toString()
                .equals("") && position == 1
        ) {
            // On step 1, time is checked before the service person.
            mActivity.showDialog(getString(R.string.empty_booking_time))
            return false;
        }

        // Step 1 needs a stored person that is both checked and available. A null person and an
        // unchecked person get the same message, and an unavailable person gets a different one.
        if (selectServicePersonData == null && position == 1) {
            mActivity.showDialog(getString(R.string.empty_booking_service_person))
            return false
        } else if (selectServicePersonData != null && position == 1) {
            if (!selectServicePersonData!!.isChecked) {
                mActivity.showDialog(getString(R.string.empty_booking_service_person))
                return false
            }
            if (!selectServicePersonData!!.isAvailable) {
                mActivity.showDialog(getString(R.string.empty_service_person_not_available))
                return false
            }
        }

        // validation successfully completed.
        return true;
    }

    /**
     * Method to create booking
     */
    fun createBooking(request: TLCCreateBookingRequest) {
        // Sent with authorization. The success toast and the switch to the appointment screen in
        // tlc_home_container both happen inside this response callback.
        API.callPostAPIWithAuthorization(
            mActivity,
            APIConstants.API_CREATE_BOOKING,
            request,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val responseModel =
                        Gson().fromJson(response, ResponseModel::class.java)
                    mActivity.showToast(getString(R.string.booking_success_msg))
                    mActivity.replaceFragment(
                        TLCAppointmentFragment.newInstance(),
                        R.id.tlc_home_container
                    )
                }
            })
    }

    /**
     * Method to set booking fragment theme.
     */
    fun setBookingFragmentTheme() {
        // Each theme colour comes from Constants as a string passed to Color.parseColor, which
        // throws IllegalArgumentException on a string it cannot parse.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_heading_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_next_step_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_back_button)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_booking_step_count_tv)
            .setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_booking_next_button)
            .setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(mActivity)))
        requireView().findViewById<RelativeLayout>(R.id.fragment_tlcbooking_rl)
            .setBackgroundColor(
                Color.parseColor(
                    Constants.ThemeBackgroundColor(mActivity)
                )
            )
        // Tint lists need API 21. On older devices the bar keeps its default colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<ProgressBar>(R.id.item_joblisting_time_progressbar)
                .progressTintList = ColorStateList.valueOf(
                Color.parseColor(
                    Constants.ThemeHamburgerMenuColor(
                        mActivity
                    )
                )
            )
            // Secondary progress uses the menu colour passed through getColorWithAlpha, the same
            // treatment the disabled Back button gets on page 0.
            requireView().findViewById<ProgressBar>(R.id.item_joblisting_time_progressbar)
                .secondaryProgressTintList = ColorStateList.valueOf(
                Constants.getColorWithAlpha(
                    Color.parseColor(
                        Constants.ThemeHamburgerMenuColor(
                            mActivity
                        )
                    ), 2.5f
                )
            )
        }
    }

    /**
     * Get client token
     */
    fun getClientToken() {
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_BRAINTREE_TOKEN,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // Only data.token is kept. It goes into client_token, which
                    // PaymentIntegrationSet puts on the drop-in request.
                    val responseModel = Gson().fromJson(
                        response,
                        TLCBRainTreeTokenResponseModel::class.java
                    )
                    client_token = responseModel.data.token
                }
            })

    }

    /**
     * Acts only when the request code matches, the result is RESULT_OK and a nonce was found. Any
     * other result does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The ?. chain gives null if data, the DropInResult extra, or its payment method nonce is
        // missing.
        val nonce = data?.getParcelableExtra<DropInResult>(DropInResult.EXTRA_DROP_IN_RESULT)?.paymentMethodNonce?.nonce
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && nonce != null) {
            // Cost, currency and name come from the selected service, with fixed provider and
            // status strings. The time is the current moment formatted in the device's default
            // time zone. The !! operators throw NullPointerException if no service was stored.
            val paymentDetails = PaymentDetailsModel(selectedServiceData!!.bookingCost, selectedServiceData!!.currency, nonce,
                selectedServiceData!!.serviceName, "Braintree", "Paid", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date()))
            // The request carries the scheduled date with "%20" replaced by spaces, the location
            // id, the payment details as a JSON string, the service and person ids, and the nonce.
            // Each companion field used here must be non-null, or !! throws.
            createBooking(TLCCreateBookingRequest(scheduledBookingDate!!.replace("%20", " "), selectedLocationData!!.id,
                Gson().toJson(paymentDetails), "Paid", selectedServiceData!!.serviceId, selectServicePersonData!!.personId, nonce))
        }
    }
}
