/*
 * Declares the MVP-style contracts for the forgot-password screen. The View raises alerts and the
 * Presenter takes UI events. The Interactor validates and sends the request, then reports back
 * through IntractorOutput. The Router handles navigation.
 */
package com.tordatra.dotsquares.forget_password.contractor

import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.forget_password.entity.TLCForgetPasswordRequest

class TLCForgetPassContractor {

    interface View {

        fun showValidationAlert(message: String)
    }

    interface Presenter {

        fun onDestroy()

        fun onForgotPasswordPressed(request: TLCForgetPasswordRequest)

        fun onBackButtonPressed()
    }

    interface Interactor {

        fun isValidForgetRequest(request: TLCForgetPasswordRequest): Boolean

        fun forgetPassword(request: TLCForgetPasswordRequest)
    }

    /**
     * Callbacks the interactor uses to hand results back, which the presenter implements.
     */
    interface IntractorOutput {

        fun onForgetSuccess(response: ResponseModel)

        fun onValidationMessage(message: String)
    }

    interface Router {

        fun goToBackScreen()

        fun goToLoginScreen(response: ResponseModel)
    }
}
