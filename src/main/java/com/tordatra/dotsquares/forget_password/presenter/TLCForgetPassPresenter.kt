/*
 * Links the view, router and interactor for this screen. It forwards button events to the
 * interactor and turns interactor results into navigation or alerts.
 */
package com.tordatra.dotsquares.forget_password.presenter

import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.forget_password.contractor.TLCForgetPassContractor
import com.tordatra.dotsquares.forget_password.entity.TLCForgetPasswordRequest
import com.tordatra.dotsquares.forget_password.intractor.TLCForgetPassIntractor
import com.tordatra.dotsquares.forget_password.router.TLCForgetPassRouter

class TLCForgetPassPresenter constructor(view: TLCForgetPassContractor.View?) :
    TLCForgetPassContractor.Presenter,
    TLCForgetPassContractor.IntractorOutput {
    var view: TLCForgetPassContractor.View? = view
    var router: TLCForgetPassContractor.Router? = TLCForgetPassRouter(view as? BaseActivity)
    /**
     * The presenter passes itself as the output, so the interactor's validation and success
     * callbacks come back to this class.
     */
    var intractor: TLCForgetPassContractor.Interactor? = TLCForgetPassIntractor(this.view as? BaseActivity, this)

    /**
     * Clears the view and interactor references, while the router keeps its activity reference.
     */
    override fun onDestroy() {
        view = null
        intractor = null
    }

    override fun onForgotPasswordPressed(request: TLCForgetPasswordRequest) {
        // Must not run after onDestroy: with a null intractor, the safe call yields null and !!
        // throws. The request is sent only if validation returns true.
        if (intractor?.isValidForgetRequest(request)!!) {
            intractor?.forgetPassword(request)
        }
    }

    override fun onBackButtonPressed() {
        router?.goToBackScreen()
    }

    override fun onForgetSuccess(response: ResponseModel) {
        router?.goToLoginScreen(response)
    }

    override fun onValidationMessage(message: String) {
        view?.showValidationAlert(message)
    }

}
