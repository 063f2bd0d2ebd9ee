/*
 * Runs a two-page sign-up flow: it sets up the pager, the terms link and the button label, then
 * collects the form fields into a TLCJoinRequestModel for the interactor to validate and submit.
 * On the first page a valid form leads to an email check, and onEmailValidResponse then has the
 * router open the address page. On the second page the join is sent right away, or after a
 * confirmation dialog when the promotion code is empty. onJoinResponse saves the returned user
 * data to preferences and routes to the landing screen. selectedIndex is shared state: the page
 * listener writes it and the next and back handlers read it, so startActivity must run before
 * those handlers.
 */
package com.tordatra.dotsquares.join.presenter

import android.app.Dialog
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.custom_view.CustomViewPager
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.join.contractor.TLCJoinContractor
import com.tordatra.dotsquares.join.entity.TLCJoinRequestModel
import com.tordatra.dotsquares.join.entity.TLCJoinResponseData
import com.tordatra.dotsquares.join.intractor.TLCJoinIntractor
import com.tordatra.dotsquares.join.router.TLCJoinRouter
import com.tordatra.dotsquares.join.view.TLCJoinUserAddressFragment
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment
import com.tordatra.dotsquares.join.view.adaptor.TLCJoinAdaptor
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData

class TLCJoinPresenter(view: TLCJoinContractor.View?) : TLCJoinContractor.Presenter,
        TLCJoinContractor.IntractorOutput {

    var view: TLCJoinContractor.View? = view
    /**
     * The router, the interactor and activity each cast the view to BaseActivity. Building the
     * presenter throws if the view is null or is not a BaseActivity.
     */
    var router: TLCJoinContractor.Router? = TLCJoinRouter(this.view as BaseActivity)
    var intractor: TLCJoinContractor.Interactor? =
            TLCJoinIntractor(this.view as BaseActivity, this)
    var activity: BaseActivity = this.view as BaseActivity
    /**
     * Index of the pager's current page: 0 is the user-info page and 1 is the submit page. The
     * scroll listener in startActivity writes it, and validation, submission and back navigation
     * depend on it.
     */
    var selectedIndex: Int = 0

    override fun startActivity() {

        activity.findViewById<ImageView>(R.id.tlc_join_logo).requestLayout()
        activity.findViewById<ImageView>(R.id.tlc_join_logo).layoutParams.height =
                Constants.getHeaderImageHeight(activity, 15)

        activity.findViewById<ImageView>(R.id.tlc_header_img).visibility = View.GONE

        val joinViewPager = activity.findViewById<CustomViewPager>(R.id.tlc_join_viewpager)

        val joinAdapter = activity?.supportFragmentManager?.let {
            TLCJoinAdaptor(
                    it,
                    activity, false
            )
        }

        joinViewPager.adapter = joinAdapter

        // The span covers the characters from length − 41 up to length − 21 of the string. For a
        // 100-character string that is indices 59 to 78, twenty characters in all. The string must
        // be at least 41 characters long or setSpan throws.
        val termsText = SpannableString(activity.getString(R.string.tlc_term_text))

        val termsLinkSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The tap opens TLCWebViewController with no extras.
                activity?.startActivity(Intent(activity, TLCWebViewController::class.java))
            }
        }
        // the clickable part is a fixed range near the end of the terms text
        termsText.setSpan(
                termsLinkSpan,
                activity.getString(R.string.tlc_term_text).length - 41,
                activity.getString(R.string.tlc_term_text).length - 21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val termsTxtv = activity.findViewById<TLCTextViewNormal>(R.id.tlc_join_term_condition_tv)
        termsTxtv.text = termsText
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        termsTxtv.movementMethod = LinkMovementMethod.getInstance()

        val viewPager = activity.findViewById<CustomViewPager>(R.id.tlc_join_viewpager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                // This uses onPageScrolled rather than the empty onPageSelected, so the index and
                // the label follow the page that is scrolled in. The label reads submit only on
                // page 1 and next on every other page.
                selectedIndex = position
                if (position == 1) {
                    activity.findViewById<TLCButtonNormal>(R.id.tlc_join_next_button).text =
                            activity?.getString(R.string.submit)
                } else {
                    activity.findViewById<TLCButtonNormal>(R.id.tlc_join_next_button).text =
                            activity?.getString(R.string.next)
                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        val pagerIndicatorView =
                activity.findViewById<PageIndicatorView>(R.id.tlc_page_indicator_view)
        pagerIndicatorView.setViewPager(viewPager)

        // Scrolling is turned off with setScrollEnable(false) after the listener and indicator are
        // attached.
        activity.findViewById<CustomViewPager>(R.id.tlc_join_viewpager).setScrollEnable(false)

        // The window resizes for the soft keyboard, so the lower fields of the form stay
        // reachable.
        activity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

    }

    override fun onNextButtonPressed() {

        // This reads the fields of both pages from the activity, so both fragments' views must be
        // in the hierarchy. A missing id gives null, and .text then throws.
        val address = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et).text.toString()
        val company = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_company_et).text.toString()
        val dob = activity.findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv).text.toString()
        val email = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_email_et).text.toString()
        val firstName = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_first_name_et).text.toString()
        // The request always sends an empty middle name.
        val middleName = ""
        val password = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_password_et).text.toString()
        val phone = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_phone_et).text.toString()
        // The post code comes from a static field on the address fragment, not from a view.
        val postCode = TLCJoinUserAddressFragment.accountPostCode
        val promotionCode = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_promocode_et).text.toString()
        val surName = activity.findViewById<TLCEditTextNormal>(R.id.tlc_join_surname_et).text.toString()
        val title = activity.findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv).text.toString()
        var imgData = ""
        // The profile image is sent as Base64 only if a destination file is set and exists.
        // Otherwise an empty string is sent.
        if (TLCJoinUserInfoFragment.accountImgDestination != null) {
            if (TLCJoinUserInfoFragment.accountImgDestination!!.exists()) {
                imgData = Constants.getBase64String(TLCJoinUserInfoFragment.accountImgDestination!!.absolutePath)

            }
        }

        val tlcJoinRequestModel = TLCJoinRequestModel(
                address,
                company,
                dob,
                email,
                firstName,
                middleName,
                password,
                phone,
                postCode,
                promotionCode,
                surName,
                title,
                imgData,
                "",
                "",
                "",
                ""
        )

        // The !! throws if intractor is null. Validation is given the page index, so each page
        // checks its own fields. On page 0 the email check completes later through
        // onEmailValidResponse.
        if (intractor?.isValidJoinRequest(tlcJoinRequestModel, selectedIndex)!!) {
            if (selectedIndex == 1) {
                // The comparison ignores case and matches only an exactly empty code. A code made
                // only of spaces skips the dialog and joins directly.
                if (tlcJoinRequestModel.promotionalCode.equals("", true)) {
                    // custom alert

                    showDialog(tlcJoinRequestModel)

                } else {
                    intractor?.join(tlcJoinRequestModel)
                }
            } else {
                intractor?.isEmailIsValid(tlcJoinRequestModel.email)
            }
        }
    }

    /**
     * The interactor calls this once the email check passes, which moves the pager to the second
     * page.
     */
    override fun onEmailValidResponse() {
        router?.goToAddressScreen()

    }

    override fun onBackIconPressed() {
        // The current page index is passed so the router can decide where back leads.
        router?.goToBackScreen(selectedIndex)
    }

    override fun onJoinResponse(joinResponse: TLCJoinResponseData) {
        // Only the name, user id, phone, title and email come from the response. The other slots
        // are empty strings.
        val data = TLCSignInData(
                "",
                joinResponse.firstName,
                joinResponse.surName,
                "",
                "",
                joinResponse.userId,
                "",
                "",
                joinResponse.phone,
                joinResponse.title,
                joinResponse.email
        )

        // The saved object is stored under LOGIN_RESPONSE.
        PrefHelper.setPreferenceObject(
                activity,
                data,
                PreferenceConnnector.LOGIN_RESPONSE
        )

        // The fixed string "message" is passed to the landing screen.
        router?.goToLandingScreen("message")

    }

    override fun onValidationMessage(message: String) {
        activity.showDialog(message)

    }

    /**
     * Only view and router are cleared. Router calls made later are skipped through ?., while
     * intractor and activity keep their references.
     */
    override fun onDestroy() {
        view = null
        router = null
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user must choose an action.
     * Join submits the request and then dismisses the dialog. Cancel only dismisses it, leaving
     * the user on page 1. The title view is looked up but left unchanged.
     */
    fun showDialog(tlcJoinRequestModel: TLCJoinRequestModel) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custome_multichoice_dialog)

        val title = dialog.findViewById(R.id.dfy_alert_dialog_title_tv) as TextView
        val message = dialog.findViewById(R.id.dfy_alert_dialog_message_tv) as TextView
        val okText = dialog.findViewById(R.id.CustomeAlertOkTextView) as TextView
        val cancelText = dialog.findViewById(R.id.CustomeAlertCancelTextView) as TextView

        message.text = activity.getString(R.string.promotional_msg)
        okText.text = activity.getString(R.string.join)

        okText.setOnClickListener {
            intractor?.join(tlcJoinRequestModel)
            dialog.dismiss()
        }

        cancelText.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
