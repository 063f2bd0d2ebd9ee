/*
 * Performs the sign-in screen's navigation on behalf of the presenter, using the activity it was
 * given. Every action first checks that the activity is non-null, so calls after the reference is
 * lost do nothing. Moving to home or to the terms screen also finishes the sign-in screen, so Back
 * does not return to it. Forgot password leaves the screen open underneath.
 */
package com.tordatra.dotsquares.sign_in.router

import android.content.Intent

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TermsAndConditionActivity
import com.tordatra.dotsquares.forget_password.view.TLCForgetPasswordViewController
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.sign_in.contractor.TLCSignInContractor
import com.tordatra.dotsquares.sign_in.entity.DSPResponseData
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel

/**
 * This class is used for providing navigation is the app
 * @param activity reference of current activity
 */
class TLCSignInRouter(var activity: BaseActivity?) : TLCSignInContractor.Router {
    /**
     * This method is used for closing the current screen
     */
    override fun goToBackScreen() {
        if (activity!=null)
        {
            activity!!.finish()
        }
    }

    /**
     * The new screen is started before this one finishes, so the sign-in screen is gone from the
     * back stack once home opens.
     */
    override fun goToHomeScreen() {

        if (activity!=null) {

            activity!!.startActivity(Intent(activity, TLCHomeViewController::class.java))
        }
        if (activity!=null)
        {
            activity!!.finish()
        }
    }

    override fun goToTermsAndConstionScreen(signInRequest: TLCSIgnInRequestModel, dspResponse: DSPResponseData) {
        // The keys must match what the receiving screen reads.
        val intent: Intent = Intent(activity, TermsAndConditionActivity::class.java)
        // The request and the response travel as intent extras, so both types must be storable in
        // an Intent.
        intent.putExtra("BUNDLE_SIGNIN_REQUEST", signInRequest)
        intent.putExtra("BUNDLE_DSP_RESPONSE", dspResponse)
        if (activity!=null)
        {
            activity!!.startActivity(intent)
        }
        if (activity!=null)
        {
            activity!!.finish()
        }
    }

    override fun goToForgotPasswordScreen() {
        if (activity!=null)
        {
            // Sign-in is not finished here, so Back from the forgot-password screen returns to
            // this form.
            activity!!.startActivity(Intent(activity,TLCForgetPasswordViewController::class.java))
        }
    }

}
