/*
 * Groups the sign-in screen's contracts: navigation in Router, view events in Presenter,
 * validation and login in Interactor, and login results in IntractorOutput. Results come in two
 * kinds: a plain login response, or a request paired with DSP data. That same pair is what
 * goToTermsAndConstionScreen takes, so a caller can pass it on unchanged.
 */
package com.tordatra.dotsquares.sign_in.contractor

import com.tordatra.dotsquares.sign_in.entity.DSPResponseData
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel
import com.tordatra.dotsquares.sign_in.entity.TLCSignInResponseModel

class TLCSignInContractor {
    interface Router {
        fun goToBackScreen()

        /** It indicates that user want to go password fragments*/
        fun goToForgotPasswordScreen()

        /** It indicates that user want to go Home fragments*/
        fun goToHomeScreen()

        fun goToTermsAndConstionScreen(
            signinRequest: TLCSIgnInRequestModel,
            responseDSPdata: DSPResponseData,
        )
    }

    interface IntractorOutput {
        fun onValidationMessage(message: String)
        fun onLoginSuccess(response: TLCSignInResponseModel)
        /**
         * Carries the original request together with the DSP data, the same two values that
         * Router.goToTermsAndConstionScreen expects.
         */
        fun onDSPLoginSuccess(
            signinRequest: TLCSIgnInRequestModel,
            responseDSPdata: DSPResponseData,
        )

    }

    interface Presenter {
        fun onLoginButtonPressed(signInRequest: TLCSIgnInRequestModel)
        fun onForgotPasswordTVPressed()
        fun onDestroy()
        fun onBackIconPressed()
        fun onRememberMePressed(isCheck: Boolean)
        fun startActivity()
    }

    interface Interactor {
        fun isValidSigninRequest(signinRequest: TLCSIgnInRequestModel): Boolean
        fun login(signinRequest: TLCSIgnInRequestModel)
    }

    /**
     * Declares no members, so any class can implement it.
     */
    interface View {

    }
}
