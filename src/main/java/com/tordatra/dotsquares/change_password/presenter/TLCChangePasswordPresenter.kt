/*
 * Runs the change-password flow between the activity view, the interactor and the router. It casts
 * the view to BaseActivity once, then builds the router and the interactor from it, passing itself
 * as the interactor's output. Validation messages and the server's reply message both appear
 * through mActivity.showDialog.
 */
package com.tordatra.dotsquares.change_password.presenter

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.change_password.contractor.TLCChangePasswordContractor
import com.tordatra.dotsquares.change_password.entity.TLCChangePassResponseModel
import com.tordatra.dotsquares.change_password.entity.TLCChangePasswordRequest
import com.tordatra.dotsquares.change_password.intractor.TLCChangePasswordIntractor
import com.tordatra.dotsquares.change_password.router.TLCChangePasswordRouter

class TLCChangePasswordPresenter(var view:TLCChangePasswordContractor.View?):TLCChangePasswordContractor.Presenter,TLCChangePasswordContractor.IntractorOutput{
    /**
     * The cast succeeds only when the view is a BaseActivity, as TLCChangePasswordViewController
     * is.
     */
    var mActivity: BaseActivity = view as BaseActivity;
    var router:TLCChangePasswordContractor.Router? = TLCChangePasswordRouter(mActivity)
    var intractor:TLCChangePasswordContractor.Interactor? = TLCChangePasswordIntractor(mActivity,this)


    /**
     * Only view and router are cleared here; mActivity and intractor are left as they are.
     */
    override fun onDestroy() {
        //detach the view
            view = null
            router = null
    }

    override fun onChangePasswordPressed(request: TLCChangePasswordRequest)
    {
        // The request is sent only when validation returns true; the !! throws if intractor is
        // null.
        if (intractor?.isValidChangePasswordRequest(request)!!) {
            intractor?.changePassword(request)
        }
    }

    override fun onChangePassword(response: TLCChangePassResponseModel) {
        mActivity.showDialog(response.message)
    }


    override fun onBackButtonPressed() {
        router?.goToBackScreen();
    }

    override fun onValidationMessage(message: String) {
        mActivity.showDialog(message)
    }


}
