/*
 * Validates sign-in input, then logs in, falling back to a DSP login when the first service
 * answers with status 404. login posts the request, parses the reply with Gson, and either reports
 * success, reports the message, or hands the same request to loginDSP. loginDSP rebuilds the
 * credentials as a JSON body for the DSP API. Every outcome reaches the caller only through
 * output, and activity must be non-null before either call runs.
 */
package com.tordatra.dotsquares.sign_in.intractor

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.sign_in.contractor.TLCSignInContractor
import com.tordatra.dotsquares.sign_in.entity.DSPResponseModel
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel
import com.tordatra.dotsquares.sign_in.entity.TLCSignInResponseModel

class TLCSignInIntractor(
    var activity: BaseActivity?,
    var output: TLCSignInContractor.IntractorOutput
): TLCSignInContractor.Interactor {

    /**
     * Checks the user name before the password, so only the first failing field's message is sent.
     * A whitespace-only value counts as empty.
     */
    override fun isValidSigninRequest(data: TLCSIgnInRequestModel): Boolean {
        if(data.userName.trim() == "") {
            // If activity or its resources is null, no message is sent, but false is still
            // returned.
            activity?.resources?.getString(R.string.empty_email_validation)?.let { output.onValidationMessage(it) }
            return false
        }
        if(data.password.trim() == "") {
            activity?.resources?.getString(R.string.empty_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }
        return true
    }

    override fun login(request: TLCSIgnInRequestModel) {
		API.callPostAPI(
				activity!!, APIConstants.API_LOGIN, request, object : setOnAPIResponse {
			override fun onResponse(response: String) {
				val responseModel = Gson().fromJson(response, TLCSignInResponseModel::class.java)
				if (responseModel.success) {
					output.onLoginSuccess(responseModel)
				} else {
					// Account not found here: retry against the DSP login
					if (responseModel.statusCode.equals("404")) {
						// The same request object is reused, so the DSP call gets identical user
						// name and password values.
						loginDSP(request)
					} else {
						output.onValidationMessage(responseModel.message)
					}
				}
			}
		})
	}

	private fun loginDSP(signInRequest: TLCSIgnInRequestModel) {
		val request = JsonObject().apply {
			// methodName selects the DSP operation, and the reply is read back from the field of
			// the same name, dologinloyaltyapp.
			addProperty("methodName", "dologinloyaltyapp")
			addProperty("email_address", signInRequest.userName)
			addProperty("password", signInRequest.password)
		}.toString()
		API.callDspAPI(
				activity!!, APIConstants.API_DSP, request, object : setOnAPIResponse {
			override fun onResponse(response: String) {
				val dspResponseModel = Gson().fromJson(response, DSPResponseModel::class.java)
				// Gson yields null for empty input, so in that case the raw response text is shown
				// as the message.
				if (dspResponseModel != null) {
					if (dspResponseModel.dologinloyaltyapp.replyCode == "success") {
						// Both the entered credentials and the DSP response payload are passed to
						// the output.
						output.onDSPLoginSuccess(signInRequest, dspResponseModel.dologinloyaltyapp.response)
					} else {
						output.onValidationMessage(dspResponseModel.dologinloyaltyapp.replyMessage)
					}
				} else {
					output.onValidationMessage(response)
				}
			}
		})
	}
}
