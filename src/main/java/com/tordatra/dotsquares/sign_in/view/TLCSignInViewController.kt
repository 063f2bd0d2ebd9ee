/*
 * Sign-in activity that builds the form, applies the theme colours and forwards user actions to
 * the presenter. The presenter is created with this activity when the activity is constructed, but
 * it only looks up views later. That lookup happens in startActivity, which must therefore follow
 * setContentView. Login builds a request from the two text fields and the stored device token. The
 * join link opens its screen directly, without the presenter.
 */
package com.tordatra.dotsquares.sign_in.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.join.view.TLCJoinViewController
import com.tordatra.dotsquares.sign_in.contractor.TLCSignInContractor
import com.tordatra.dotsquares.sign_in.entity.TLCSIgnInRequestModel
import com.tordatra.dotsquares.sign_in.presenter.TLCSignInPresenter

/**
 * Class which is used for display signin screen
 */
class TLCSignInViewController : BaseActivity(),TLCSignInContractor.View {
    /**
     * Built during construction, before onCreate, so the presenter must not touch views until
     * startActivity is called.
     */
    var presenter: TLCSignInContractor.Presenter =TLCSignInPresenter(this)

    /**
     * Lifecycle method which is  called when view is created.
     *@param savedInstanceState Bundle for previously saved instance state of view if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.tordatra.dotsquares.R.layout.activity_tlcsign_in_view_controller)
        // Device-token setup runs before any login can be submitted, because onLoginclick reads
        // the token from preferences.
        Constants.setUpDeviceToken(this)
        setSignScreenTheme()
        findViewById<ImageView>(com.tordatra.dotsquares.R.id.tlc_signin_logo).requestLayout()
        // The logo height is computed by Constants from this activity and the given argument,
        // replacing the layout's height.
        findViewById<ImageView>(R.id.tlc_signin_logo).layoutParams.height = Constants.getHeaderImageHeight(this,20)
        findViewById<TLCButtonNormal>(R.id.signin_login_button).setOnClickListener { onLoginclick() }
        // The listener is attached before presenter.startActivity, so when that call ticks the box
        // for saved credentials, the presenter's remember flag is updated too.
        findViewById<CheckBox>(R.id.signin_remember_me_box).setOnCheckedChangeListener({ buttonView, isChecked ->
            presenter.onRememberMePressed(isChecked)

        })
        // Runs after the listeners are set and the content view is loaded, because it fills fields
        // and may change the checkbox.
        presenter.startActivity()
        findViewById<TLCTextViewNormal>(R.id.signin_forgot_password_tv).setOnClickListener { presenter.onForgotPasswordTVPressed() }
        findViewById<TLCTextViewNormal>(R.id.signin_join_tv).setOnClickListener { startActivity(Intent(this, TLCJoinViewController::class.java)) }
        // The back arrow is hidden on this screen, so its click listener below only fires if
        // something makes it visible again.
        findViewById<ImageView>(R.id.tlc_back_image).visibility = View.GONE
        findViewById<ImageView>(R.id.tlc_back_image)?.setOnClickListener { presenter?.onBackIconPressed() }
    }
    /**
     * Method which is used to set the theme for components
     */


    private fun setSignScreenTheme() {
        // Each theme colour must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
        // it throws IllegalArgumentException and onCreate fails.
        findViewById<RelativeLayout>(com.tordatra.dotsquares.R.id.tlc_signin_rl)!!.setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(this)))
        findViewById<CheckBox>(R.id.signin_remember_me_box)!!.setTextColor(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
        Constants.setViewBackgroudColor(findViewById<TLCButtonNormal>(R.id.signin_login_button), Color.parseColor(Constants.ThemeButtonBackgroundColor(this)))
        findViewById<TLCButtonNormal>(R.id.signin_login_button).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(this)))

    }
    /**
     * Click Listener for the Login Clike Button
     */
    fun onLoginclick() {
        // The constructor order is password, then email as the user name, then the device token as
        // uuid. The presenter relies on this order when it re-stores the credentials.
        presenter.onLoginButtonPressed(TLCSIgnInRequestModel(findViewById<TLCEditTextNormal>(R.id.signin_password_et).text.toString(), findViewById<TLCEditTextNormal>(R.id.signin_email_et).text.toString(), PrefHelper.getDeviceToken(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter then drops its references to this view and the router after the activity
        // is destroyed.
        presenter.onDestroy()
    }
}
