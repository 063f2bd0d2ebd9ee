/*
 * Declares the contract for the change password screen. The Presenter takes user actions and the
 * Interactor validates and sends a TLCChangePasswordRequest. IntractorOutput reports back either a
 * validation message or the response model, and the Router goes back a screen.
 */
package com.tordatra.dotsquares.change_password.contractor

import com.tordatra.dotsquares.change_password.entity.TLCChangePassResponseModel
import com.tordatra.dotsquares.change_password.entity.TLCChangePasswordRequest

interface TLCChangePasswordContractor {

    interface View {

    }

    interface Presenter {

        fun onDestroy()

        fun onBackButtonPressed()

        fun onChangePasswordPressed(request: TLCChangePasswordRequest)
    }

    interface Router {

        fun goToBackScreen()


    }

    interface Interactor {

        fun changePassword(request: TLCChangePasswordRequest)
        fun isValidChangePasswordRequest(request: TLCChangePasswordRequest): Boolean
    }

    interface IntractorOutput {

        fun onValidationMessage(message: String)

        fun onChangePassword(response : TLCChangePassResponseModel)
    }

}
