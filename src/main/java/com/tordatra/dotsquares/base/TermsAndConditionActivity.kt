package com.tordatra.dotsquares.base

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.join.entity.TLCJoinRequestModel
import com.tordatra.dotsquares.sign_in.contractor.TLCSignInContractor
import com.tordatra.dotsquares.sign_in.entity.DSPResponseData
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel
import com.tordatra.dotsquares.sign_in.presenter.TLCSignInPresenter
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController

/**
 * Opened when the portal does not know a sign-in but the DSP billing service does: shows the
 * theme's terms and conditions. Accepting signs the DSP user up to the portal, then signs in as
 * the sign-in screen does, which opens home; declining returns to sign-in.
 */
class TermsAndConditionActivity : BaseActivity(), TLCSignInContractor.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
        val signInRequest = intent.getSerializableExtra("BUNDLE_SIGNIN_REQUEST") as TLCSIgnInRequestModel
        val dspResponse = intent.getSerializableExtra("BUNDLE_DSP_RESPONSE") as DSPResponseData
        findViewById<TextView>(R.id.terms_title_tv).text = Constants.GetTermAndConditionTitle(this)
        TLCWebViewController.showTerms(findViewById<WebView>(R.id.terms_web_view), Constants.GetTermAndConditionDescription(this))

        findViewById<TLCButtonNormal>(R.id.terms_decline_button).setOnClickListener {
            startActivity(Intent(this, TLCSignInViewController::class.java))
            finish()
        }
        findViewById<TLCButtonNormal>(R.id.terms_accept_button).setOnClickListener {
            // Only this path fills the DSP fields of a sign-up.
            val request = TLCJoinRequestModel(
                "", "", "", dspResponse.email_address, dspResponse.first_name, "",
                signInRequest.password, "", "", "", dspResponse.last_name, "", "",
                dspResponse.dsp_id, dspResponse.crm_id, dspResponse.user_name, dspResponse.crm_client_country
            )
            API.callPostAPI(this, APIConstants.API_SIGN_UP, request, object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    TLCSignInPresenter(this@TermsAndConditionActivity).onLoginButtonPressed(signInRequest)
                }
            })
        }
    }
}
