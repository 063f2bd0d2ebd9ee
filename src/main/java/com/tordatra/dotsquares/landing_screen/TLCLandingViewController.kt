/*
 * Landing activity that sizes the logo, paints the background and both buttons from theme colours,
 * and opens the join or sign-in screen when the matching button is tapped. When started with the
 * signup extra, it first shows a dialog with the registration message. Back closes the task's
 * screens instead of returning.
 */
package com.tordatra.dotsquares.landing_screen

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.join.view.TLCJoinViewController
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController

class TLCLandingViewController : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlclanding_view_controller)

        findViewById<ImageView>(R.id.tlc_landing_logo).requestLayout()
        // The height comes from Constants.getHeaderImageHeight with 30 passed in, and the existing
        // layout params are changed in place.
        findViewById<ImageView>(R.id.tlc_landing_logo).layoutParams.height = Constants.getHeaderImageHeight(this@TLCLandingViewController,30)
        setLandingScreenTheme()


        // Only the presence of the extra is checked, and its value is ignored.
        if(intent.hasExtra("TLC_BUNDLE_SIGNUP_DATA")){
            showDialog(Constants.GetRegistrationMessageData(this@TLCLandingViewController).contents, Constants.GetRegistrationMessageData(this@TLCLandingViewController).title)
        }

        findViewById<TLCButtonNormal>(R.id.landing_join_button).setOnClickListener(View.OnClickListener {
            startActivity(Intent(applicationContext, TLCJoinViewController::class.java))
        })

        findViewById<TLCButtonNormal>(R.id.landing_signin_button).setOnClickListener(View.OnClickListener {
            startActivity(Intent(applicationContext, TLCSignInViewController::class.java))
        })

    }

    override fun onBackPressed() {
        // finishAffinity ends this activity and those below it with the same affinity, so back
        // leaves the app instead of reopening earlier screens.
        finishAffinity()
    }

    /**
     * Colour.parseColor throws IllegalArgumentException on an invalid theme string, which would
     * abort onCreate. Join is outlined with button-coloured text, while sign-in is filled with
     * that colour.
     */
    private fun setLandingScreenTheme(){

        findViewById<RelativeLayout>(R.id.landing_controller_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(this@TLCLandingViewController)))
        Constants.setViewBorderColor(findViewById<TLCButtonNormal>(R.id.landing_join_button),Color.parseColor(Constants.ThemeButtonBackgroundColor(this@TLCLandingViewController)))
        findViewById<TLCButtonNormal>(R.id.landing_join_button).setTextColor(Color.parseColor(Constants.ThemeButtonBackgroundColor(this@TLCLandingViewController)))
        Constants.setViewBackgroudColor(findViewById<TLCButtonNormal>(R.id.landing_signin_button),Color.parseColor(Constants.ThemeButtonBackgroundColor(this@TLCLandingViewController)))
        findViewById<TLCButtonNormal>(R.id.landing_signin_button).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(this@TLCLandingViewController)))
    }

}
