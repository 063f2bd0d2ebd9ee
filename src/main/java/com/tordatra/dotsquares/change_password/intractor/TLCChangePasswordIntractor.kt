/*
 * Validates a change-password request and posts it to the change-password endpoint with
 * authorization, reporting back through output. isValidChangePasswordRequest checks the current
 * password, the new password and the confirm field in that order, stops at the first failure and
 * passes its message to output.onValidationMessage. changePassword posts the request and hands the
 * parsed reply to output.onChangePassword. The presenter calls validation first and posts only
 * when it returns true.
 */
package com.tordatra.dotsquares.change_password.intractor

import android.text.TextUtils
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.change_password.contractor.TLCChangePasswordContractor
import com.tordatra.dotsquares.change_password.entity.TLCChangePassResponseModel
import com.tordatra.dotsquares.change_password.entity.TLCChangePasswordRequest
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.global_methodes.Constants

class TLCChangePasswordIntractor(var mActivity: BaseActivity, var output: TLCChangePasswordContractor.IntractorOutput):TLCChangePasswordContractor.Interactor {



    override fun changePassword(request:TLCChangePasswordRequest)
    {
        API.callPostAPIWithAuthorization(mActivity,APIConstants.API_CHANGE_PASSWORD,request,object :setOnAPIResponse{
            override fun onResponse(response: String) {

                // Gson maps the raw body onto TLCChangePassResponseModel; malformed JSON makes
                // fromJson throw inside this callback.
                val responseModel: TLCChangePassResponseModel = Gson().fromJson(response, TLCChangePassResponseModel::class.java)

                output.onChangePassword(responseModel)

            }

        })
    }

    override fun isValidChangePasswordRequest(request:TLCChangePasswordRequest): Boolean
    {

        // Because each check returns at once, the user sees one message at a time; a blank old
        // password reports only that, even if the new one is blank too.
        if (TextUtils.isEmpty(request.oldPassword.trim())) {
            // If resources or the string resolves to null, no message is sent, but false is still
            // returned.
            mActivity.resources?.getString(R.string.empty_current_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }

        // The same passwordValidator rules apply to the trimmed old password as to the new one.
        if (!Constants.passwordValidator(request.oldPassword.trim())) {
            mActivity.resources?.getString(R.string.valid_old_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }


        if (TextUtils.isEmpty(request.password.trim())) {
            mActivity.resources?.getString(R.string.empty_new_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }


        if (!Constants.passwordValidator(request.password.trim())) {
            mActivity.resources?.getString(R.string.valid_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }

        // The confirm value is not in the request, so it is read from change_confirm_password_et
        // in mActivity's current layout.
        if (mActivity.findViewById<TLCEditTextNormal>(R.id.change_confirm_password_et).text.toString().trim().equals("")) {
            mActivity.resources?.getString(R.string.empty_confirm_password_validation)?.let { output.onValidationMessage(it) }
            return false
        }



        // Both sides are trimmed, so "abc " and "abc" count as a match.
        if (!mActivity.findViewById<TLCEditTextNormal>(R.id.change_confirm_password_et).text.toString().trim()
                .equals(request.password.trim())) {
            mActivity.resources?.getString(R.string.password_not_match_validation)?.let { output.onValidationMessage(it) }
            return false
        }


        return true;
    }


}
