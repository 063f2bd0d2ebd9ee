/*
 * Screen that sends a chosen number of points through an authorized POST, after first fetching the
 * user's balance to cap what can be typed. onViewCreated does all the setup: it stores the host
 * activity, adjusts the header and bottom bar, and requests the balance. It then installs an input
 * watcher that rolls the entry back when it exceeds availablePoints, and wires three consent
 * switches and three clickable link spans. The redeem button runs isValid, which needs a non-empty
 * amount and all three switches on, before callTransferPoints posts the amount. A zero balance and
 * a successful transfer both end in a dialog whose dismissal calls showHome.
 */
package com.tordatra.dotsquares.transfer_points.view.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.transfer_points.entity.TLCTransferBuppRequest

class TLCTransferPointsFragment : Fragment() {
    /**
     * Set first in onViewCreated, and every API call and dialog here passes it along, so nothing
     * may touch it before then or lateinit access throws.
     */
    private lateinit var mActivity: BaseActivity
    /**
     * Upper bound for the input watcher. It stays 0 until the points response arrives, so until
     * then any positive entry is rolled back.
     */
    private var availablePoints = 0
    private var currencyValue = 0
    private var remainingPoint = 0
    /**
     * Last input text without a dot, captured just before each edit. onTextChanged puts it back
     * when the new value is too large.
     */
    private var beforeValue = ""
    private val BUPP_TERMS = "https://bupp.co.uk/Pages/termsconditions"
    private val BUPP_PRIVACY = "https://bupp.co.uk/Pages/Privacy"
    private val BUPP_MARKETING = "https://bupp.co.uk/Pages/marketingconsent"

    /**
     * Consent flags read by isValid. Each starts on and is flipped only by its switch image's
     * click listener below.
     */
    private var isTermsAndConditionSwitch = true
    private var isPrivacyPolicySwitch = true
    private var isMarketingSwitch = true

    companion object {
        @JvmStatic
        fun newInstance() = TLCTransferPointsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_t_l_c_transfer_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not a BaseActivity. It must come before getPointsAPI,
        // which hands mActivity to the API helper.
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        setTransferPointsTheme()

        getPointsAPI()


        // Nothing is sent unless isValid passes. On failure isValid shows its own dialog, so no
        // message is needed here.
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_redeem_tv).setOnClickListener {
            if (isValid()) {
                callTransferPoints()
            }
        }
        requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Text containing a dot is never saved as a rollback value.
                    if (!s.toString().contains(".")) {
                        beforeValue = s.toString()
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    Log.e("point", s.toString())
                    // A dot skips the bound check entirely, and the isNotEmpty test keeps
                    // toBigInteger from parsing an empty string. BigInteger compares digit strings
                    // of any length without Int overflow. Example: with 500 available and "500"
                    // shown, typing another 0 gives "5000", which is larger, so "500" is restored
                    // and the cursor moved to its end.
                    if (!s.toString().contains(".")) {
                        // Revert to the last valid value when the input exceeds the available points
                        if (s!!.isNotEmpty() && s.toString().toBigInteger() > availablePoints.toBigInteger()) {
                            // setText fires this watcher again, but the restored value is within
                            // bounds, so the second pass changes nothing.
                            requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et)
                                .setText(beforeValue)
                            requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et)
                                ?.setSelection(
                                    requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et).text.length
                                )
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

        // Each tap inverts the flag and swaps the drawable together, so the image always matches
        // what isValid reads.
        requireView().findViewById<ImageView>(R.id.transfer_bupp_term_condition_switch)
            .setOnClickListener {
                if (isTermsAndConditionSwitch) {
                    isTermsAndConditionSwitch = false
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_term_condition_switch)
                        .setImageResource(R.drawable.switch_off)
                } else {
                    isTermsAndConditionSwitch = true
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_term_condition_switch)
                        .setImageResource(R.drawable.switch_on)
                }
            }

        requireView().findViewById<ImageView>(R.id.transfer_bupp_privacy_policy_switch)
            .setOnClickListener {
                if (isPrivacyPolicySwitch) {
                    isPrivacyPolicySwitch = false
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_privacy_policy_switch)
                        .setImageResource(R.drawable.switch_off)
                } else {
                    isPrivacyPolicySwitch = true
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_privacy_policy_switch)
                        .setImageResource(R.drawable.switch_on)
                }
            }

        requireView().findViewById<ImageView>(R.id.transfer_bupp_marketing_switch)
            .setOnClickListener {
                if (isMarketingSwitch) {
                    isMarketingSwitch = false
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_marketing_switch)
                        .setImageResource(R.drawable.switch_off)
                } else {
                    isMarketingSwitch = true
                    requireView().findViewById<ImageView>(R.id.transfer_bupp_marketing_switch)
                        .setImageResource(R.drawable.switch_on)
                }
            }

        // Runs last because it looks the text views up through requireView, which only works once
        // the view exists.
        setSpannableStrings()


    }

    /**
     * Turns the tail of each of three consent strings into a link that opens TLCWebViewController,
     * passing the matching page URL under the TLC_BUNDLE_WEB_URL extra. Only the last 20, 19 and
     * 22 characters respectively are clickable, so each string resource must be at least that long
     * or setSpan throws. Example: a 60-character terms string gets a span from 40 to 60.
     */
    private fun setSpannableStrings() {
        val string_terms =
            SpannableString(resources.getString(R.string.bupp_terms_conditioon))
        val tearms_condition_clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        requireActivity(),
                        TLCWebViewController::class.java
                    ).putExtra("TLC_BUNDLE_WEB_URL", BUPP_TERMS)
                )
            }
        }
        string_terms.setSpan(
            tearms_condition_clickableSpan,
            resources.getString(R.string.bupp_terms_conditioon).length - 20,
            resources.getString(R.string.bupp_terms_conditioon).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_terms_condition_tv).text =
            string_terms
        // Without LinkMovementMethod the ClickableSpan is still drawn but never receives taps.
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_terms_condition_tv).movementMethod =
            LinkMovementMethod.getInstance()

        val string_privacy = SpannableString(resources.getString(R.string.bupp_privacy_policy))
        val privacy_clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        requireActivity(),
                        TLCWebViewController::class.java
                    ).putExtra("TLC_BUNDLE_WEB_URL", BUPP_PRIVACY)
                )
            }
        }
        string_privacy.setSpan(
            privacy_clickableSpan,
            resources.getString(R.string.bupp_privacy_policy).length - 19,
            resources.getString(R.string.bupp_privacy_policy).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_privacy_policy_tv).text =
            string_privacy
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_privacy_policy_tv).movementMethod =
            LinkMovementMethod.getInstance()

        val string_marketing = SpannableString(resources.getString(R.string.bupp_marketing_consent))
        val marketing_clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        requireActivity(),
                        TLCWebViewController::class.java
                    ).putExtra("TLC_BUNDLE_WEB_URL", BUPP_MARKETING)
                )
            }
        }
        string_marketing.setSpan(
            marketing_clickableSpan,
            resources.getString(R.string.bupp_marketing_consent).length - 22,
            resources.getString(R.string.bupp_marketing_consent).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_marketing_tv).text =
            string_marketing
        requireView().findViewById<TLCTextViewNormal>(R.id.transfer_bupp_marketing_tv).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message appears:
     * empty amount first, then the terms, privacy and marketing switches.
     */
    private fun isValid(): Boolean {
        if (requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et).text.toString() == "") {
            val msg = getString(R.string.empty_transfer_point)
            mActivity.showDialog(msg)
            return false
        } else if (!isTermsAndConditionSwitch) {
            val msg = getString(R.string.bupp_term_condition_validation)
            mActivity.showDialog(msg)
            return false
        } else if (!isPrivacyPolicySwitch) {
            val msg = getString(R.string.bupp_privacy_validation)
            mActivity.showDialog(msg)
            return false
        } else if (!isMarketingSwitch) {
            val msg = getString(R.string.bupp_marketing_validation)
            mActivity.showDialog(msg)
            return false
        }
        return true
    }

    /**
     * Fetches the balance with an authorized GET and parses the body with Gson into
     * TLCGetPointsResponse, updating the fields the watcher and validation rely on.
     */
    fun getPointsAPI() {
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_GET_POINTS,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    val responseObject =
                        Gson().fromJson(response, TLCGetPointsResponse::class.java)
                     // A null country falls back to "GBP" for the shared currency code.
                     Constants.tlcCurrencyCode = responseObject.data.country ?: "GBP"
                    currencyValue = responseObject.data.currencyValue.toInt()
                    availablePoints = responseObject.data.totalPoints.toInt()
                    // With no points to move, the user is told so and sent home once the alert is
                    // dismissed.
                    if (availablePoints == 0) {
                        val msg = getString(R.string.insfficient_balace)
                        mActivity.showDialog(msg,object : BaseActivity.setOnAlertAction {
                            override fun onAlertDismiss() {
                                showHome()
                            }
                        })
                    }
                }
            })
    }

    /**
     * The amount goes to the server as the raw text of the input field. Any reply delivered to
     * onResponse opens the success dialog.
     */
    private fun callTransferPoints() {
        val request: TLCTransferBuppRequest =
            TLCTransferBuppRequest(requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et).text.toString())
        API.callPostAPIWithAuthorization(
            mActivity,
            APIConstants.API_TRANSFER_POINTS_BUPP,
            request,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    showMessageDialog()
                }
            })
    }

    /**
     * Clears the amount and fetches the balance again, so availablePoints reflects the new total.
     */
    private fun resetScreen() {
        requireView().findViewById<TLCEditTextNormal>(R.id.transfer_input_et).setText("")
        getPointsAPI()
    }

    /**
     * Reached from the zero-balance alert's dismissal and from the success dialog's button.
     */
    internal fun showHome() {
        // From another tab, moving the bar to the first tab brings home through its listener.
        // Only when Home is already current, or there is no bar, is home swapped in here.
        val bar = mActivity.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar)
        if (bar != null && bar.currentItem != 0) {
            bar.currentItem = 0
        } else {
            replaceFragment(
                mActivity,
                TLCHomeFragment.newInstance(),
                R.id.tlc_home_container
            )
        }
    }

    fun setTransferPointsTheme() {
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps leave it open. The only way
     * out is the button, which dismisses it and then goes home.
     */
    fun showMessageDialog() {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dialog_layout)
        // These lookups must follow setContentView, since before it the dialog holds no views to
        // find.
        val dfy_alert_dialog_title_tv = dialog.findViewById<TextView>(R.id.dfy_alert_dialog_title_tv)
        val dfy_alert_dialog_message_tv = dialog.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv)
        val dfy_alert_dialog_ok_tv = dialog.findViewById<TextView>(R.id.dfy_alert_dialog_ok_tv)
        dfy_alert_dialog_title_tv.text = getString(R.string.success_heading)
        dfy_alert_dialog_message_tv.text = getString(R.string.transfer_success)
        dfy_alert_dialog_ok_tv.text = getString(R.string.dismiss)
        dfy_alert_dialog_ok_tv.setOnClickListener {
            dialog.dismiss()
            showHome()
        }
        dialog.show()
    }
}
