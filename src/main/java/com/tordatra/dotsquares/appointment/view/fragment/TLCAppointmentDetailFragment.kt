/*
 * Shows one booked appointment, passed in through the arguments, and lets the user phone or get
 * directions to its location, rate a finished visit and cancel an open one. newInstance stores the
 * appointment in the bundle, onCreate reads it back, and onViewCreated applies theme colors, fills
 * the fields, sets which action buttons are enabled and starts the cancellation policy request.
 * The policy kept by getCancellationPolicyAPI is a field shared by the cancel sheet, its detail
 * text, the policy dialog and cancelBooking. Rating and cancelling each post a request and, when
 * the answer comes, disable their own button. Methods that use mActivity must run after
 * onViewCreated has set it.
 */
package com.tordatra.dotsquares.appointment.view.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants.Companion.API_ADD_RATING
import com.tordatra.dotsquares.api.APIConstants.Companion.API_CANCELLATION_POLICY
import com.tordatra.dotsquares.api.APIConstants.Companion.API_CANCEL_BOOKING
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.appointment.entity.CancelBookingRequest
import com.tordatra.dotsquares.appointment.entity.TLCAppointmentData
import com.tordatra.dotsquares.appointment.entity.TLCCancellationPolicyData
import com.tordatra.dotsquares.appointment.entity.TLCCancellationPolicyResponse
import com.tordatra.dotsquares.appointment.entity.TLCRatingRequest
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.BundleConstant
import com.tordatra.dotsquares.global_methodes.Constants.Companion.PhoneCall
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ShowGoogleMapDirection
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeBackgroundColor
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeIconColor
import com.tordatra.dotsquares.global_methodes.Constants.Companion.ThemeTextColor
import com.tordatra.dotsquares.global_methodes.Constants.Companion.getColorWithAlpha
import com.tordatra.dotsquares.global_methodes.Constants.Companion.getDateFromPattern
import com.tordatra.dotsquares.global_methodes.Constants.Companion.getTimeFromPattern
import com.tordatra.dotsquares.global_methodes.Constants.Companion.removeHomeNavigationBottomBar
import com.tordatra.dotsquares.global_methodes.Constants.Companion.setHomeBackHeader

import kotlin.jvm.JvmStatic

class TLCAppointmentDetailFragment : Fragment() {
    /**
     * Set once in onCreate from the argument bundle and later read with !!, so the fragment has to
     * be built through newInstance.
     */
    private var appointmentData: TLCAppointmentData? = null
    /**
     * Holds the refund currency, cost and HTML policy text that the cancel sheet, the policy
     * dialog and cancelBooking read.
     */
    private var cancellationPolicyData: TLCCancellationPolicyData? = null
    /**
     * Assigned in onViewCreated by casting the host activity, so the fragment must sit in a
     * BaseActivity; every dialog, API call and theme color lookup goes through it.
     */
    lateinit var mActivity: BaseActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the same key that newInstance writes.
            appointmentData = it.getSerializable(BundleConstant.APPOINTMENT_DETAIL_PARAM) as TLCAppointmentData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcappointment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to come before setAppointmentDetailTheme and getCancellationPolicyAPI, which both
        // read mActivity.
        mActivity = activity as BaseActivity
        setHomeBackHeader(mActivity)
        removeHomeNavigationBottomBar(mActivity)
        setAppointmentDetailTheme()
        // The policy request is asynchronous, so cancellationPolicyData stays null until its
        // response arrives. The cancel sheet, which holds the policy dialog and cancelBooking,
        // opens only once it has come.
        getCancellationPolicyAPI()

        // Button states by case: completed and rated disables both buttons, completed and not yet
        // rated leaves only rating enabled, and not completed disables rating and enables cancel
        // unless the booking is already canceled. Disabled buttons take the color from
        // getColorWithAlpha instead of the plain color.
        if (appointmentData!!.isCompleted) {
            if (appointmentData!!.isRate) {
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv).isEnabled =
                    false
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv)
                    .setTextColor(getColorWithAlpha(Color.BLACK, 5.5f))
            } else {
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv).isEnabled =
                    true
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv)
                    .setTextColor(Color.BLACK)
            }
            requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv).isEnabled =
                false
            requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv)
                .setTextColor(getColorWithAlpha(Color.RED, 5.5f))
        } else {
            requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv).isEnabled =
                false
            requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv)
                .setTextColor(getColorWithAlpha(Color.BLACK, 5.5f))

            if (appointmentData!!.isCanceled) {
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv).isEnabled =
                    false
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv)
                    .setTextColor(getColorWithAlpha(Color.RED, 5.5f))
            } else {
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv).isEnabled =
                    true
                requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv)
                    .setTextColor(Color.RED)
            }
        }

        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_user_name_tv)
            .setText(appointmentData?.servicePerson)
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_service_name_tv)
            .setText(appointmentData?.serviceName)
        // Symbol and amount are joined with no space, so symbol "$" and cost 40 show "$40".
        // Kotlin's String?.plus writes a null part as the text "null".
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_price_tv)
            .setText(appointmentData?.currencySymbole + appointmentData?.cost)
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_booking_price_tv)
            .setText(appointmentData?.currencySymbole + appointmentData?.bookingCost)
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_location_tv)
            .setText(appointmentData?.location?.locationName)
        // Date and time both come from the same bookingDate string and are joined by a comma.
        // toString on a null bookingDate passes the text "null" to the pattern helpers.
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_date_tv)
            .setText("Booked for " + getDateFromPattern(appointmentData?.bookingDate.toString()) + ", " + getTimeFromPattern(appointmentData?.bookingDate.toString()))

        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_contact_tv)
            .setText(appointmentData?.location?.phoneNumber)
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_address_tv)
            .setText(appointmentData?.location?.address)

        // Same helpers as the booking line, but applied to transactionDate and joined with a
        // space.
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_requested_date_tv)
            .setText("Requested on " + getDateFromPattern(appointmentData?.transactionDate.toString()) + " " + getTimeFromPattern(appointmentData?.transactionDate.toString()))

        //Call
        requireView().findViewById<ImageView>(R.id.appointment_call_img).setOnClickListener {
            // The !! throws if the location or its phone number is null when the icon is tapped.
            PhoneCall(mActivity, appointmentData?.location?.phoneNumber!!)
        }

        //Direction
        requireView().findViewById<ImageView>(R.id.appointment_direction_img).setOnClickListener {
            // Latitude and longitude are both forced non-null in the same way as the phone number.
            ShowGoogleMapDirection(
                mActivity,
                appointmentData?.location?.latitude!!,
                appointmentData?.location?.longitude!!
            )
        }


        // A tap can only reach this handler while the button is enabled, which depends on the
        // state chosen above and on a successful addRating.
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv)
            .setOnClickListener {
                showDialogForRating()
            }

        requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv)
            .setOnClickListener {
                showDialogForCancelBooking()
            }
    }

    /**
     * Opens a bottom sheet with a star bar. A new sheet and view are inflated on every tap, so no
     * state carries over between openings.
     */
    fun showDialogForRating() {
        var view = mActivity.layoutInflater.inflate(R.layout.custom_rating_dialog, null)
        val ratingDialog = BottomSheetDialog(mActivity)
        ratingDialog.setContentView(view)
        val ratingBar =
            view.findViewById<SimpleRatingBar>(R.id.tlc_rating_dialog_ratingbar)
        val yes = view.findViewById<TextView>(R.id.tlc_rating_dialog_yes)
        val cancel = view.findViewById<TextView>(R.id.tlc_rating_dialog_cancel)

        yes.setOnClickListener {
            // The float rating is truncated toward zero: 0.5 becomes 0 and is rejected with a
            // toast, while 3.7 is sent as 3.
            if (ratingBar.rating.toInt() > 0) {
                // The sheet closes before the request is sent, so a failed request leaves no sheet
                // open.
                ratingDialog.dismiss()
                val rate = ratingBar.rating.toInt()
                val sevicePersonID = appointmentData!!.servicePersonId
                val bookingId = appointmentData!!.id
                // The request carries the rating, the service person id and the booking id, in
                // that order.
                addRating(
                    TLCRatingRequest(
                        rate,
                        sevicePersonID,
                        bookingId
                    )
                )
            } else {
                mActivity.showToast(getString(R.string.rating_validation))
            }
        }
        cancel.setOnClickListener { ratingDialog.dismiss() }
        ratingDialog.show()
    }


    /**
     * Builds the cancel sheet with theme colors, the booking summary text and a link that opens
     * the full policy.
     */
    fun showDialogForCancelBooking() {
        // The sheet's refund and the cancel request need the policy: if it has not come (its
        // request failed), it is asked for again and the sheet opens on the next tap.
        if (cancellationPolicyData == null) {
            getCancellationPolicyAPI()
            return
        }
        val view: View =
            mActivity.layoutInflater.inflate(R.layout.tlc_cancel_booking_layout, null)
        val layoutDialog = BottomSheetDialog(mActivity)
        layoutDialog.setContentView(view)
        val tlc_cancel_appointment_details_tv =
            view.findViewById<TextView>(R.id.tlc_cancel_appointment_details_tv)
        val tlc_cancel_appointment_head_tv =
            view.findViewById<TextView>(R.id.tlc_cancel_appointment_head_tv)
        val tlc_cancel_appointment_policy_link_tv =
            view.findViewById<TextView>(R.id.tlc_cancel_appointment_policy_link_tv)
        val tlc_cancel_appointment_proceed_btn =
            view.findViewById<Button>(R.id.tlc_cancel_appointment_proceed_btn)
        val tlc_cancel_appointment_dismiss_btn =
            view.findViewById<Button>(R.id.tlc_cancel_appointment_dismiss_btn)
        val cancellation_dialog_ll =
            view.findViewById<LinearLayout>(R.id.cancellation_dialog_ll)
        // Theme helpers return color strings for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        tlc_cancel_appointment_details_tv.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_cancel_appointment_head_tv.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        tlc_cancel_appointment_proceed_btn.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        // The dismiss button swaps the colors, taking background-colored text on a text-colored
        // tint, so it stands apart from the proceed button.
        tlc_cancel_appointment_dismiss_btn.setTextColor(Color.parseColor(ThemeBackgroundColor(mActivity)))
        // backgroundTintList needs API 21, so older devices keep the layout's own button
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tlc_cancel_appointment_dismiss_btn.backgroundTintList = ColorStateList.valueOf(
                Color.parseColor(
                    ThemeTextColor(mActivity)
                )
            )
        }
        cancellation_dialog_ll.setBackgroundColor(Color.parseColor(ThemeBackgroundColor(mActivity)))

        tlc_cancel_appointment_details_tv.text = getCancelBookingDetailText()
        val policyLinkText = getString(R.string.refuncd_cancellation_policy)
        val spannableString = SpannableString(policyLinkText)
        // The underline covers the whole string, from index 0 to its length, so the text reads as
        // a link.
        spannableString.setSpan(UnderlineSpan(), 0, policyLinkText.length, 0)
        tlc_cancel_appointment_policy_link_tv.setText(spannableString)
        tlc_cancel_appointment_policy_link_tv.setOnClickListener {
            showDialogShowCancellationPolicy()
        }
        // cancelBooking is started first and the sheet closes straight after, without waiting for
        // the answer.
        tlc_cancel_appointment_proceed_btn.setOnClickListener {
            cancelBooking()
            layoutDialog.dismiss()
        }
        tlc_cancel_appointment_dismiss_btn.setOnClickListener { layoutDialog.dismiss() }
        layoutDialog.show()
    }

    /**
     * Builds the bullet summary shown in the cancel sheet. With currency "USD", cost 40 and refund
     * 20 the lines read: the find_detail text, then "• service name", "• Amount : USD 40 Refund :
     * USD 20" with tabs before Refund, "• location name", and "• Schedule at date time". Blank
     * lines separate the second and third entries. StringBuilder.append writes a null value as
     * "null".
     */
    fun getCancelBookingDetailText(): String {
        var cancelBookingMsg = StringBuilder()

        cancelBookingMsg.append(getString(R.string.find_detail))
        cancelBookingMsg.append(" \n\n")
        cancelBookingMsg.append(getString(R.string.medium_bullet)).append(' ')
        cancelBookingMsg.append(appointmentData?.serviceName)
        // Amount comes from the appointment, and Refund comes from the policy's own currency and
        // cost.
        cancelBookingMsg.append("\n").append(getString(R.string.medium_bullet))
            .append(" Amount : ").append(appointmentData?.currency).append(' ')
            .append(appointmentData?.cost).append(" \t\t\tRefund : ")
            .append(cancellationPolicyData?.currency).append(' ')
            .append(cancellationPolicyData?.cost).append("\n\n").append(getString(R.string.medium_bullet)).append(' ')
            .append(appointmentData?.location?.locationName).append("\n\n")
            .append(getString(R.string.medium_bullet))
            .append(" Schedule at ")
        // Date and time come from the same bookingDate string, separated by a single space.
        cancelBookingMsg.append(
            getDateFromPattern(
                appointmentData?.bookingDate.toString()
            )
        ).append(' ')
        cancelBookingMsg.append(
            getTimeFromPattern(
                appointmentData?.bookingDate.toString()
            )
        )
        return cancelBookingMsg.toString()
    }


    /**
     * Shows the policy HTML as styled text in a bottom sheet. The sheet opens even if the
     * conversion fails, and then it shows the layout's default text.
     */
    fun showDialogShowCancellationPolicy() {
        val alertLayout =
            mActivity.layoutInflater.inflate(R.layout.tlc_show_cancellation_policy, null)
        val dialog = BottomSheetDialog(mActivity)
        dialog.setContentView(alertLayout)
        val policyTextView = alertLayout.findViewById<TextView>(R.id.cancellation_policy_webview)
        try {
            // API 24 and above use the overload that takes a mode flag. Older versions use the
            // single-argument form, which those versions still support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) policyTextView.setText(
                Html.fromHtml(
                    cancellationPolicyData?.content,
                    Html.FROM_HTML_MODE_COMPACT
                )
            ) else policyTextView.setText(Html.fromHtml(cancellationPolicyData?.content))
        } catch (ex: Exception) {
            // Errors are logged locally and sent to Crashlytics instead of ending the app.
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        dialog.show()
    }

    /**
     * Posts the rating with authorization. Only the success path is handled here.
     */
    fun addRating(request: TLCRatingRequest) {
        API.callPostAPIWithAuthorization(
            mActivity,
            API_ADD_RATING,
            request,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    // Thanks the user through the activity's dialog helper.
                    mActivity.showDialog(
                        getString(R.string.appriciate_opinion),
                        getString(R.string.thank_you)
                    )
                    // Disables rating on this screen so the same booking cannot be rated twice
                    // from it.
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv).isEnabled =
                        false
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_rating_btn_tv)
                        .setTextColor(getColorWithAlpha(Color.BLACK, 5.5f))
                }
            })
    }

    fun cancelBooking() {
        // Called from the cancel sheet, which opens only once the policy has come. The amount
        // sent is the policy cost, which is the same figure the cancel dialog shows as the refund.
        API.callPostAPIWithAuthorization(
            mActivity,
            API_CANCEL_BOOKING,
            CancelBookingRequest(
                cancellationPolicyData?.cost!!,
                appointmentData?.id!!
            ),
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    // Disabling the cancel button marks the booking as canceled on this screen
                    // without reloading the appointment.
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv).isEnabled =
                        false
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_appointment_cancel_btn_tv)
                        .setTextColor(getColorWithAlpha(Color.RED, 5.5f))
                }
            })

    }

    /**
     * Fetches the cancellation policy for this booking and keeps its data. It runs from
     * onViewCreated and again from showDialogForCancelBooking while the policy is still missing.
     */
    fun getCancellationPolicyAPI() {
        API.callPostAPIWithAuthorization(
            mActivity,
            API_CANCELLATION_POLICY + appointmentData?.id,
            "",
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // Parses the response with Gson and stores only its data part. There is no
                    // view check because it writes only a field and touches no views.
                    val cancellationPolicyResponse: TLCCancellationPolicyResponse =
                        Gson().fromJson(response, TLCCancellationPolicyResponse::class.java)
                    cancellationPolicyData = cancellationPolicyResponse.data
                }

            })

    }

    /**
     * Applies text, background and icon colors from the theme helpers to the detail layout. It
     * runs from onViewCreated, when requireView already returns the inflated layout.
     */
    fun setAppointmentDetailTheme() {
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_user_name_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_service_name_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_price_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_location_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_date_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_contact_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_address_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))

        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_contact_text)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))

        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_address_text)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))

        requireView().findViewById<TLCTextViewNormal>(R.id.appointment_requested_date_tv)
            ?.setTextColor(Color.parseColor(ThemeTextColor(mActivity)))
        requireView().findViewById<LinearLayout>(R.id.fragment_tlcappointment_detail_ll)
            .setBackgroundColor(Color.parseColor(ThemeBackgroundColor(mActivity)))
        requireView().findViewById<ImageView>(R.id.appointment_call_img)
            ?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
        requireView().findViewById<ImageView>(R.id.appointment_direction_img)
            ?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))
        requireView().findViewById<ImageView>(R.id.appointment_user_img)
            ?.setColorFilter(Color.parseColor(ThemeIconColor(mActivity)))

    }

    /**
     * The factory is the intended way to create this screen, because it puts the appointment under
     * the key that onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(appointmentData: TLCAppointmentData) =
            TLCAppointmentDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BundleConstant.APPOINTMENT_DETAIL_PARAM, appointmentData)
                }
            }
    }
}
