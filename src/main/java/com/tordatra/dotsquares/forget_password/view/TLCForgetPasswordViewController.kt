/*
 * Activity for the forgot-password screen. onCreate inflates the layout, applies theme colours,
 * hides the header image, sizes the logo and wires the two clicks to the presenter. The presenter
 * calls back into showValidationAlert, which shows the message through BaseActivity's showDialog.
 */
package com.tordatra.dotsquares.forget_password.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.forget_password.contractor.TLCForgetPassContractor
import com.tordatra.dotsquares.forget_password.entity.TLCForgetPasswordRequest
import com.tordatra.dotsquares.forget_password.presenter.TLCForgetPassPresenter
import com.tordatra.dotsquares.global_methodes.Constants

class TLCForgetPasswordViewController : BaseActivity(), TLCForgetPassContractor.View {

    /**
     * Created during field initialisation, before onCreate. The presenter, its router and its
     * interactor all keep a reference to this activity.
     */
    var presenter: TLCForgetPassContractor.Presenter? = TLCForgetPassPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlcforgot_password_view_controller)
        setForgotScreenTheme()
        findViewById<ImageView>(R.id.tlc_header_img).visibility = View.GONE
        findViewById<ImageView>(R.id.tlc_forgot_logo).requestLayout()
        // The logo height comes from Constants.getHeaderImageHeight with 20. It is set in
        // onCreate, before the first layout pass, so the new height applies when the view is first
        // measured.
        findViewById<ImageView>(R.id.tlc_forgot_logo).layoutParams.height = Constants.getHeaderImageHeight(this, 20)
        findViewById<TLCButtonNormal>(R.id.tlc_forget_password_button).setOnClickListener {
            onForgotButtonClick()
        }
        findViewById<ImageView>(R.id.tlc_back_image).setOnClickListener {
            presenter?.onBackButtonPressed()
        }
    }

    // SET COLORS DYNAMICALLY IN FORGET PASSWORD SCREEN
    private fun setForgotScreenTheme() {
        // Color.parseColor throws IllegalArgumentException if a stored theme colour string cannot
        // be parsed, so the theme values must hold valid colour strings.
        findViewById<RelativeLayout>(R.id.tlc_forgot_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(this)))
        Constants.setViewBackgroudColor(findViewById<TLCButtonNormal>(R.id.tlc_forget_password_button), Color.parseColor(Constants.ThemeButtonBackgroundColor(this)))
        findViewById<TLCButtonNormal>(R.id.tlc_forget_password_button).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(this)))

    }

    /**
     * Builds the request from the trimmed email field. The interactor trims again before
     * validating, so surrounding spaces never reach the checks.
     */
    fun onForgotButtonClick() {
        presenter?.onForgotPasswordPressed(
            TLCForgetPasswordRequest(findViewById<TLCEditTextNormal>(
                R.id.forgot_password_email_et).text.toString().trim()))
    }

    override fun showValidationAlert(message: String) {
        showDialog(message)
    }
}
