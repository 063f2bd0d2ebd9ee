/*
 * Hosts the join screen and hands its lifecycle, back navigation and the next button over to a
 * TLCJoinContractor presenter. After the layout is set, it colours the layout background and the
 * next button from theme values in Constants.
 */
package com.tordatra.dotsquares.join.view

import android.graphics.Color
import android.os.Bundle

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.join.contractor.TLCJoinContractor
import com.tordatra.dotsquares.join.presenter.TLCJoinPresenter

import kotlinx.android.synthetic.main.activity_tlcjoin_view_controller.*

class TLCJoinViewController: BaseActivity(), TLCJoinContractor.View {
    // The presenter is built while the activity object is constructed, before onCreate runs, and
    // receives this activity as its view.
    var presenter: TLCJoinContractor.Presenter? = TLCJoinPresenter(this)

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    // super.onBackPressed is never called, so a back press does only what the presenter's
    // onBackIconPressed does.
    override fun onBackPressed() {
        presenter?.onBackIconPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlcjoin_view_controller)
        presenter?.startActivity()

        setJoinScreenTheme();

        tlc_join_next_button.setOnClickListener{ presenter?.onNextButtonPressed() }
        tlc_back_image.setOnClickListener{ presenter?.onBackIconPressed() }
    }

    private fun setJoinScreenTheme()
    {
        // Color.parseColor throws IllegalArgumentException if a theme value is not a colour string
        // it can parse.
        tlc_join_controller_rl.setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(this)))

        Constants.setViewBackgroudColor(tlc_join_next_button, Color.parseColor(Constants.ThemeButtonBackgroundColor(this)))
        tlc_join_next_button.setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(this)))

    }


}
