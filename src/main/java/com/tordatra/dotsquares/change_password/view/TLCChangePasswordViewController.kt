/*
 * Shows the change-password screen. It inflates the layout, applies theme colours and the header
 * logo from Constants, and forwards back and submit taps to its presenter. The presenter is
 * created in a field initializer with this activity as its view, before onCreate runs, and it is
 * told to detach in onDestroy. On submit, the activity builds a request from the current and new
 * password fields, while the interactor reads the confirm field itself.
 */
package com.tordatra.dotsquares.change_password.view

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.change_password.contractor.TLCChangePasswordContractor
import com.tordatra.dotsquares.change_password.entity.TLCChangePasswordRequest
import com.tordatra.dotsquares.change_password.presenter.TLCChangePasswordPresenter
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants

class TLCChangePasswordViewController : BaseActivity(),TLCChangePasswordContractor.View {
    /**
     * This runs at construction, so the presenter, router and interactor hold this activity before
     * any view exists; they reach views only through later calls.
     */
    var presenter: TLCChangePasswordContractor.Presenter? = TLCChangePasswordPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlcchange_password_view_controller)
        // setHomeBackHeader runs after setContentView, so the header views it may use already
        // exist.
        Constants.setHomeBackHeader(this)
        findViewById<ImageView>(R.id.tlc_home_back_image).setOnClickListener {
            presenter?.onBackButtonPressed()
        }
        setChangePasswordTheme()

        // The first two constructor arguments are empty strings; the trimmed current and new
        // passwords fill the last two.
        findViewById<TLCButtonNormal>(R.id.tlc_change_password_subbmit_button).setOnClickListener({
            presenter?.onChangePasswordPressed(
                    TLCChangePasswordRequest(
                            "",
                            "",
                            findViewById<TLCEditTextNormal>(R.id.change_current_password_et).text.trim().toString(),
                            findViewById<TLCEditTextNormal>(R.id.change_new_password_et).text.trim().toString()
                    )

            )
        })
    }



    fun setChangePasswordTheme()
    {
        // A null or empty logo value falls back to the bundled R.drawable.test image.
        if(Constants.AppHeaderLogo(this) != null && !Constants.AppHeaderLogo(this).equals("")) {

            Constants.loadImage(this, Constants.AppHeaderLogo(this),findViewById<ImageView>(R.id.tlc_home_header_img))
        }
        else {

            findViewById<ImageView>(R.id.tlc_home_header_img).setImageResource(R.drawable.test)
        }
        // Every Theme* value goes through Color.parseColor, which throws IllegalArgumentException
        // on a string it cannot parse, so each must be a colour string such as "#FF0000".
        findViewById<RelativeLayout>(R.id.tlc_home_header_rl).setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(this)))
        findViewById<ImageView>(R.id.tlc_home_back_image).setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
        findViewById<TLCTextViewNormal>(R.id.change_password_headline_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(this)))
        findViewById<TLCEditTextNormal>(R.id.change_new_password_et).setTextColor(Color.parseColor(Constants.ThemeEditTextColor(this)))
        findViewById<TLCEditTextNormal>(R.id.change_confirm_password_et).setTextColor(Color.parseColor(Constants.ThemeEditTextColor(this)))
        findViewById<TLCEditTextNormal>(R.id.change_current_password_et).setTextColor(Color.parseColor(Constants.ThemeEditTextColor(this)))
        findViewById<TLCButtonNormal>(R.id.tlc_change_password_subbmit_button).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(this)))
        // The button background goes through Constants.setViewBackgroudColor, while the other
        // views here call their own setters.
        Constants.setViewBackgroudColor(findViewById<TLCButtonNormal>(R.id.tlc_change_password_subbmit_button),Color.parseColor(Constants.ThemeButtonBackgroundColor(this)))
        findViewById<RelativeLayout>(R.id.activity_tlcchange_pass_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(this)))
    }

    /**
     * super.onDestroy runs first, and then the presenter drops its view and router references.
     */
    override fun onDestroy() {
        super.onDestroy()
        //detach the view
        presenter?.onDestroy()
    }


}
