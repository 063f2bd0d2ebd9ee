/*
 * Checks a forgot-password request and posts it to the API. Validation messages and parsed
 * responses go to the output callbacks.
 */
package com.tordatra.dotsquares.forget_password.intractor

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.forget_password.contractor.TLCForgetPassContractor
import com.tordatra.dotsquares.forget_password.entity.TLCForgetPasswordRequest
import com.tordatra.dotsquares.global_methodes.Constants

class TLCForgetPassIntractor constructor(
    var view: BaseActivity?,
    var output: TLCForgetPassContractor.IntractorOutput,
) : TLCForgetPassContractor.Interactor {

    /**
     * view must be non-null here, since view!! throws otherwise. The raw response string is parsed
     * with Gson into a ResponseModel and passed to onForgetSuccess. Only onResponse is handled on
     * the callback.
     */
    override fun forgetPassword(request: TLCForgetPasswordRequest) {
        API.callPostAPI(
            view!!,
            APIConstants.API_FORGET_PASSWORD,
            request,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    output?.onForgetSuccess(Gson().fromJson(response, ResponseModel::class.java))
                }
            }
        )
    }

    /**
     * Validates the trimmed email. For example, "   " trims to empty and yields
     * empty_email_validation; a non-empty address that Constants.emailValidator rejects yields
     * valid_email_validation. A message is sent only when the view's resources are available, but
     * false is returned either way.
     */
    override fun isValidForgetRequest(request: TLCForgetPasswordRequest): Boolean {
        return if (request.email.trim() == "") {
            view?.resources?.getString(R.string.empty_email_validation)
                ?.let { output.onValidationMessage(it) }
            false
        } else if (!Constants.emailValidator(request.email.trim())) {
            view?.resources?.getString(R.string.valid_email_validation)
                ?.let { output.onValidationMessage(it) }
            false
        } else {
            true
        }
    }
}
