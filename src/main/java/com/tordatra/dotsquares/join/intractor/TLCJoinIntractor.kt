/*
 * Runs the join (sign-up) steps and reports every result through the output contract instead of
 * returning it. isValidJoinRequest checks a form locally, stops at the first rule that fails and
 * sends one localized message. isEmailIsValid checks the email remotely, and join posts the
 * request. Both remote calls parse the JSON reply with Gson inside their callback, so their
 * results reach output asynchronously. The activity supplies the context for the API calls and
 * also the views read for the confirm password and terms checks.
 */
package com.tordatra.dotsquares.join.intractor

import android.widget.Switch

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.join.contractor.TLCJoinContractor
import com.tordatra.dotsquares.join.entity.TLCEmailValidResponse
import com.tordatra.dotsquares.join.entity.TLCJoinRequestModel
import com.tordatra.dotsquares.join.entity.TLCJoinResponseModel

class TLCJoinIntractor(var activity: BaseActivity, var output: TLCJoinContractor.IntractorOutput) : TLCJoinContractor.Interactor {
    override fun isEmailIsValid(email: String) {
        API.callIsEmailValid(activity!!, email, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val emailValidResponse: TLCEmailValidResponse = Gson().fromJson(response, TLCEmailValidResponse::class.java)
                // A status of "invalid", in any letter case, counts as a failed check and its
                // error text is passed on as a validation message; any other status counts as
                // valid.
                if (emailValidResponse.status.equals("invalid", true)) {
                    output?.onValidationMessage(emailValidResponse.error)
                } else {
                    output?.onEmailValidResponse()
                }
            }
        })
    }

    override fun join(request: TLCJoinRequestModel) {
        API.callPostAPI(activity!!, APIConstants.API_SIGN_UP, request, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // Only the data part is forwarded below; the message, success flag and status
                // fields are not looked at here.
                val joinResponseModel: TLCJoinResponseModel = Gson().fromJson(response, TLCJoinResponseModel::class.java)
                output!!.onJoinResponse(joinResponseModel.data)
            }
        })
    }

    /**
     * Checks run in a fixed order: title, first name, surname, email, phone, password, confirm
     * password, then terms. The first failing check sends its message and returns false, so the
     * user sees one message at a time. Fields are trimmed before testing, so a value of only
     * spaces counts as empty.
     */
    override fun isValidJoinRequest(data: TLCJoinRequestModel, position: Int): Boolean {
        if (data.title.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_title_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        if (data.firstName.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_firstname_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        if (data.surName.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_surname_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        if (data.email.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_email_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        // The format check runs only after the empty check, so a blank email gets the empty-email
        // message instead of the format message.
        if (!Constants.emailValidator(data.email.trim().toString())) {
            activity?.resources?.getString(R.string.valid_email_validation)?.let { output?.onValidationMessage(it) }
            return false
        }

        if (data.phone.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_phone_number_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        // Length is counted on the trimmed text and 6 to 11 characters inclusive pass: "12345" (5)
        // fails and "07123456789" (11) passes.
        if (!(data.phone.trim().toString().length >= 6 && data.phone.trim().toString().length <= 11)) {
            activity?.resources?.getString(R.string.valid_phone_number_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        if (data.password.trim().toString().equals("")) {
            activity?.resources?.getString(R.string.empty_password_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        // This runs before passwordValidator, so a password shorter than 8 characters gets the
        // length message rather than the general one.
        if (data.password.trim().toString().length < 8) {
            activity?.resources?.getString(R.string.password_length_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        if (!Constants.passwordValidator(data.password.trim().toString())) {
            activity?.resources?.getString(R.string.valid_password_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        // The confirm password is not part of the request model, so it is read directly from the
        // activity's view. This ties the check to a screen that contains that view.
        if (activity?.findViewById<TLCEditTextNormal>(R.id.tlc_join_confirm_password_et)?.text.toString().trim().equals("")) {
            activity?.resources?.getString(R.string.empty_confirm_password_validation)?.let { output?.onValidationMessage(it) }
            return false
        }
        // Both sides are trimmed, so leading or trailing spaces in either field do not count as a
        // mismatch.
        if (activity?.findViewById<TLCEditTextNormal>(R.id.tlc_join_confirm_password_et)?.text.toString().trim() !=(data.password.trim().toString())) {
            activity?.resources?.getString(R.string.password_not_match_validation)?.let { output?.onValidationMessage(it) }
            return false
        }


        // The terms switch is enforced only when position is 1; for any other position this check
        // is skipped and the method returns true.
        if ((!(activity?.findViewById<Switch>(R.id.tlc_join_term_condition_switch)?.isChecked!!)) && position==1) {
            activity?.resources?.getString(R.string.empty_term_condition_validation)?.let { output?.onValidationMessage(it) }
            return false
        }

        return true
    }
}
