/*
 * Moves the user through the join flow for the activity it is given. It either pages the join view
 * pager between its first two pages, or finishes the activity. When the join completes, the
 * loyalty-connect switch decides the next screen: the card list with "joinCardFirst" set, or the
 * landing screen with the signup message.
 */
package com.tordatra.dotsquares.join.router

import android.content.Intent
import android.widget.Switch
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.connected_cards.view.CardListActivity
import com.tordatra.dotsquares.custom_view.CustomViewPager
import com.tordatra.dotsquares.join.contractor.TLCJoinContractor
import com.tordatra.dotsquares.landing_screen.TLCLandingViewController

class TLCJoinRouter(var activity : BaseActivity) : TLCJoinContractor.Router {

    override fun goToLandingScreen(message: String) {
        activity?.finish()
        // finish() only schedules the activity to close, so its views, including this switch, can
        // still be read here.
        if(activity.findViewById<Switch>(R.id.tlc_join_loyalty_connect_switch).isChecked)
            activity?.startActivity(Intent(activity, CardListActivity::class.java).putExtra("joinCardFirst",true))
        else
            activity?.startActivity(
                Intent(activity, TLCLandingViewController::class.java)
                    .putExtra("TLC_BUNDLE_SIGNUP_DATA", message)
            )
    }

    override fun goToAddressScreen() {
        activity?.findViewById<CustomViewPager>(R.id.tlc_join_viewpager)?.setCurrentItem(1, true)
    }

    override fun goToBackScreen(index:Int) {
        // Index 1 is the address page, so going back moves to page 0; from any other index the
        // activity closes.
        if(index==1) {
            activity?.findViewById<CustomViewPager>(R.id.tlc_join_viewpager)
                ?.setCurrentItem(0, true)
        }
        else {
            activity?.finish()
        }
    }

}
