/*
 * Moves between screens. Going back finishes the current activity. Going to sign-in starts
 * TLCSignInViewController and passes the response message under TLC_BUNDLE_SIGNIN_MSG_DATA.
 */
package com.tordatra.dotsquares.forget_password.router

import android.content.Intent
import android.os.Bundle

import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.forget_password.contractor.TLCForgetPassContractor
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController

class TLCForgetPassRouter constructor(var activity: BaseActivity?) :
    TLCForgetPassContractor.Router {

    override fun goToBackScreen() {
        this.activity?.finish()

    }

    override fun goToLoginScreen(response: ResponseModel) {
        val bundle = Bundle()
        bundle.putString("TLC_BUNDLE_SIGNIN_MSG_DATA", response.message)
        val intent = Intent(this.activity, TLCSignInViewController::class.java)
        intent.putExtras(bundle)
        // The current activity is not finished, so it stays on the back stack beneath the sign-in
        // screen.
        this.activity?.startActivity(intent)
    }
}
