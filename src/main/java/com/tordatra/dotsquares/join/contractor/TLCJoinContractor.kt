/*
 * Declares the role contracts for a join flow: presenter, router, interactor, interactor output
 * and view. The interactor checks and submits a TLCJoinRequestModel. Because join and
 * isEmailIsValid return nothing, any result they produce has to arrive through the IntractorOutput
 * callbacks.
 */
package com.tordatra.dotsquares.join.contractor

import com.tordatra.dotsquares.join.entity.TLCJoinRequestModel
import com.tordatra.dotsquares.join.entity.TLCJoinResponseData

class TLCJoinContractor {
    /**
     * Presenter contractor
     */
    interface Presenter {
        fun startActivity()
        fun onBackIconPressed()
        fun onNextButtonPressed()
        fun onDestroy()
    }

    /**
     * Router contractor
     */
    interface Router {
        fun goToLandingScreen(message: String)
        fun goToAddressScreen()
        fun goToBackScreen(currentScreen: Int)
    }

    /**
     * Interactor
     */
    interface Interactor {
        fun isEmailIsValid(email: String)
        /**
         * The only interactor call that answers directly, returning a Boolean rather than
         * reporting through the output interface.
         */
        fun isValidJoinRequest(value: TLCJoinRequestModel, screen: Int): Boolean
        fun join(value: TLCJoinRequestModel)
    }

    /**
     * Interactor contractor output
     */
    interface IntractorOutput {
        fun onJoinResponse(joinResponse: TLCJoinResponseData)
        fun onEmailValidResponse()
        fun onValidationMessage(message: String)
    }

    /**
     * View
     */
    interface View {

    }
}
