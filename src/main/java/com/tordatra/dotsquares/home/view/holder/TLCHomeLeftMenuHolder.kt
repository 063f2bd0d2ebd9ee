/*
 * Turns one drawer-menu label into a row and routes a tap on that row to a screen. bind colours
 * the label with the hamburger-menu theme colour, shows the text and passes the same string to
 * onSideMenuItemClick when the row's LinearLayout is tapped. onSideMenuItemClick compares the
 * string against the side_menu_* string resources in order. The matching branch then swaps a
 * fragment into tlc_home_container, switches the bottom navigation bar or starts a separate
 * activity, and in every case the drawer is closed at the end.
 */
package com.tordatra.dotsquares.home.view.holder

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.account.view.TLCAccountFragment
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandRewardFragment
import com.tordatra.dotsquares.connected_cards.view.CardListActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.view.adaptor.TLCHomeLeftMenuAdaptor
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCInvoicesFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCPayInvoicesFragment
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationFragment
import com.tordatra.dotsquares.membership.view.TLCMembershipFragment
import com.tordatra.dotsquares.my_documents.view.fragment.TLCDocFoldersFragment
import com.tordatra.dotsquares.rewards.view.fragment.TLCRewardFragment
import com.tordatra.dotsquares.support.view.TLCSupportFragment
import com.tordatra.dotsquares.tlc_tutorial_screens.view.TLCTutorialActivity
import com.tordatra.dotsquares.your_card.view.TLCYourCardFrag

/**
 * The row is inflated without attaching it, so RecyclerView adds it. The activity is the source of
 * the strings, views and navigation used on each tap.
 */
class TLCHomeLeftMenuHolder(
    inflater: LayoutInflater, parent: ViewGroup,
    actiivty: BaseActivity, adaptor: TLCHomeLeftMenuAdaptor
) : RecyclerView.ViewHolder(
    inflater
        .inflate(R.layout.item_home_left_menu, parent, false)
) {

    private val mActivity: BaseActivity? = actiivty
    private val mAdaptor: TLCHomeLeftMenuAdaptor = adaptor

    private val mLeftMenuText: TextView? = itemView.findViewById(R.id.item_side_menu_text)
    private var item_side_menu_dot_img: ImageView? = null
    private val mLeftMenuLL: LinearLayout? = itemView.findViewById(R.id.item_left_menu_ll)

    fun bind(menuItem: String) {
        // Color.parseColor throws IllegalArgumentException for a string that is not a colour form
        // such as #RRGGBB. The colour is set again on each bind because holders are recycled.
        mLeftMenuText?.setTextColor(Color.parseColor(Constants.ThemeHamburgerMenuColor(mActivity!!)))
        mLeftMenuText?.text = menuItem

        // The listener captures the menuItem of this bind, so a recycled row routes by its current
        // label.
        mLeftMenuLL?.setOnClickListener{onSideMenuItemClick(menuItem)}
    }

    /**
     * Resource strings are fetched at tap time and compared by exact equality, so the labels given
     * to bind must come from the same resources. A label that matches no branch only closes the
     * drawer.
     */
    fun onSideMenuItemClick(item:String){
        if (item == mActivity?.getString(R.string.side_menu_home)) {
            // Reload the home screen when its tab is already selected, otherwise switch to that tab
            val mBottomNavigation = mActivity?.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar)
            // Tab 0 is treated as home. If the bar is not found, the comparison is false, and the
            // else branch then sets nothing because of the safe call.
            val isHomeTabSelected = if (mBottomNavigation?.currentItem == 0) { true } else false
            if (isHomeTabSelected){
                mActivity?.replaceFragment(TLCHomeFragment.newInstance(), R.id.tlc_home_container)
            }else{
                // Switches the bar to tab 0 instead of replacing the fragment directly.
                mBottomNavigation?.currentItem = 0

            }
        } else if (item == mActivity?.getString(R.string.side_menu_location)) {
            // Location, documents and invoices are created here with false. The home grid creates
            // location and documents with true, so the two entry points pass those fragments
            // different flags.
            mActivity?.replaceFragment(TLCLocationFragment.newInstance(false), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_your_card)) {
            mActivity?.replaceFragment(TLCYourCardFrag.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_membership)) {
            mActivity?.replaceFragment(TLCMembershipFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_my_appointment)) {
            mActivity?.replaceFragment(TLCAppointmentFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_rewards)) {
            mActivity?.replaceFragment(TLCRewardFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_documents)) {
            mActivity?.replaceFragment(TLCDocFoldersFragment.newInstance(false), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_brand_reward)) {
            mActivity?.replaceFragment(TLCBrandRewardFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_invoices)) {
            mActivity?.replaceFragment(TLCInvoicesFragment.newInstance(false), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_pay_invoices)) {
            mActivity?.replaceFragment(TLCPayInvoicesFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_connected_cards)) {

            // Connected cards and the tutorial open as separate activities, not fragments in
            // tlc_home_container.
            mActivity?.startActivity(Intent(mActivity, CardListActivity::class.java))

        } else if (item == mActivity?.getString(R.string.side_menu_book)) {

            mActivity?.replaceFragment(TLCBookingFragment.newInstance(), R.id.tlc_home_container)

        } else if (item == mActivity?.getString(R.string.side_menu_account)) {

            mActivity?.replaceFragment(TLCAccountFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_support)) {

            mActivity?.replaceFragment(TLCSupportFragment.newInstance(), R.id.tlc_home_container)
        } else if (item == mActivity?.getString(R.string.side_menu_how_it_works)) {

            // The tutorial gets BUNDLE_TUTORIAL set to false when it is opened from the menu.
            mActivity?.startActivity(Intent(mActivity, TLCTutorialActivity::class.java)
                .putExtra("BUNDLE_TUTORIAL", false))

        } else if (item == mActivity?.getString(R.string.side_menu_terms_conditions)) {

            // Terms open TLCWebViewController with no TLC_BUNDLE_WEB_URL extra, while the home
            // grid's web tiles pass the item's url.
            mActivity?.startActivity(Intent(mActivity, TLCWebViewController::class.java))

        }
        // This line runs after every branch, including the activity launches and a label with no
        // match. The !! requires the activity to contain tlc_drawer_layout.
        mActivity?.findViewById<DrawerLayout>(R.id.tlc_drawer_layout)!!.closeDrawers()
    }

}
