/*
 * Drives the sign-in screen: on start it fills the form from stored credentials, it passes each
 * validated login request to the interactor, and on the interactor's callbacks it saves the
 * session and asks the router to navigate. The view forwards every user action here. The
 * remember-me flag and the last submitted request are held as state between the submit and the
 * success callback. So onLoginButtonPressed must run before onLoginSuccess, because the success
 * path reads requestModel.
 */
package com.tordatra.dotsquares.sign_in.presenter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.sign_in.contractor.TLCSignInContractor
import com.tordatra.dotsquares.sign_in.entity.DSPResponseData
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel
import com.tordatra.dotsquares.sign_in.entity.TLCSignInResponseModel
import com.tordatra.dotsquares.sign_in.intractor.TLCSignInIntractor
import com.tordatra.dotsquares.sign_in.router.TLCSignInRouter

/**
 * Presenter class: Intermediatior between Interactor and view controller component
 */
class TLCSignInPresenter(view: TLCSignInContractor.View?) : TLCSignInContractor.Presenter,TLCSignInContractor.IntractorOutput{

    /**
     * Remember-me state as last reported by the checkbox listener, and it decides whether the
     * password is kept on success. It is false until the box changes, so an unchanged, unticked
     * box means no password is stored.
     */
    var isCheck = false

    var view: TLCSignInContractor.View? = view
    var router: TLCSignInContractor.Router? = TLCSignInRouter(view as? BaseActivity)
    var intractor: TLCSignInContractor.Interactor? = TLCSignInIntractor(this.view as? BaseActivity, this)
    /**
     * Unlike the safe casts above, this is a hard cast, so constructing the presenter with a view
     * that is not a BaseActivity throws ClassCastException.
     */
    var activity:BaseActivity = this.view as BaseActivity

    /**
     * Set only after validation passes, and read in onLoginSuccess; a success callback without a
     * prior submit would throw UninitializedPropertyAccessException.
     */
    lateinit var requestModel: TLCSIgnInRequestModel

    override fun onDestroy() {
        view = null
        router = null
    }

    override fun startActivity() {
        // A message passed in by whoever opened this screen is shown once as a dialog; a null
        // extra shows an empty dialog.
        if(activity.getIntent().hasExtra("TLC_BUNDLE_SIGNIN_MSG_DATA")) {
            var message:String? = activity.getIntent().getStringExtra("TLC_BUNDLE_SIGNIN_MSG_DATA");
            activity.showDialog(message ?: "")

        }
        activity.findViewById<ImageView>(R.id.tlc_header_img).visibility = View.GONE
        activity.findViewById<CheckBox>(R.id.signin_remember_me_box).setTypeface(Constants.getTypeFaceTheme(activity))
        // With remember-password set, this assumes a credential object was saved, because the !!
        // throws if the preference has none.
        if (PrefHelper.getRememberPassword(activity))
        {
           // If the view registered its checked-change listener first, this change fires it, which
           // sets isCheck to true.
           activity.findViewById<CheckBox>(R.id.signin_remember_me_box).isChecked =true

          var  signinmodel:TLCSIgnInRequestModel = PrefHelper.getPreferenceObjectJson<TLCSIgnInRequestModel>(activity, PreferenceConnnector.LOGIN_CREDENTIAL, TLCSIgnInRequestModel::class.java)!!

            var username = signinmodel.userName

            // Stored passwords are encrypted (see onLoginSuccess), so they are decrypted before
            // being shown in the field.
            var password = Constants.decryptePassword(signinmodel.password)

            activity.findViewById<TLCEditTextNormal>(R.id.signin_email_et).setText(username)
            activity.findViewById<TLCEditTextNormal>(R.id.signin_password_et).setText(password)
        }
        else
        {
            activity.findViewById<CheckBox>(R.id.signin_remember_me_box).isChecked = false

        }
    }

    override fun onLoginButtonPressed(request: TLCSIgnInRequestModel) {
        // Invalid requests stop here; the interactor is expected to report why through
        // onValidationMessage.
        if (intractor!!.isValidSigninRequest(request)) {
            this.requestModel = request
            intractor?.login(request)
        }
    }
    override fun onRememberMePressed(isCheck: Boolean) {
        this.isCheck = isCheck
    }
    /**
     * Method to handle if forget password is click
     */
    override fun onForgotPasswordTVPressed() {
        router?.goToForgotPasswordScreen()
    }


    /**
     * Method to save the login data and navigate to Home Screen
     * @param response Response of the signin request
     */
    override fun onLoginSuccess(response: TLCSignInResponseModel) {
        // The remember flag is saved before the credentials so the next start knows whether to
        // read them.
        PrefHelper.setRememberPassword(activity, isCheck)
        PrefHelper.setPreferenceObject(activity,response.data, PreferenceConnnector.LOGIN_RESPONSE)
        PrefHelper.setLogin(activity,response.data.userId)
        PrefHelper.setLoginEmail(activity,response.data.email)
        PrefHelper.setUserName(activity,response.data.firstName +" " + response.data.lastName)
        // Without remember-me, an empty password is stored, but the user name and uuid are still
        // kept.
        val storedPassword = if (isCheck) Constants.encryptPassword(requestModel.password) else ""
        // Argument order is password, user name, uuid, the same order the view uses when it builds
        // the request.
        val newReqModel = TLCSIgnInRequestModel(storedPassword,requestModel.userName,requestModel.uuid)
        PrefHelper.setPreferenceObject(activity,newReqModel, PreferenceConnnector.LOGIN_CREDENTIAL)
        router?.goToHomeScreen()
    }

    /**
     * A DSP login does not save a session here; it hands both the request and the response to the
     * terms screen.
     */
    override fun onDSPLoginSuccess(signInRequest: TLCSIgnInRequestModel, dspResponse: DSPResponseData) {
        router?.goToTermsAndConstionScreen(signInRequest, dspResponse)
    }

    override fun onValidationMessage(message: String) {
        activity.showDialog(message)
    }

    override fun onBackIconPressed() {
        router?.goToBackScreen()
    }

}
