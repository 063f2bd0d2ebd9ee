/*
 * Handles navigation for the change-password screen, where going back just finishes the activity.
 */
package com.tordatra.dotsquares.change_password.router

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.change_password.contractor.TLCChangePasswordContractor

class TLCChangePasswordRouter(var mActivity: BaseActivity):TLCChangePasswordContractor.Router {

    override fun goToBackScreen()
    {
        mActivity.finish()
    }

}
