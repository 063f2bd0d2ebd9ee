/*
 * Runs the main signed-in screen: a side drawer, a three-tab bottom bar and one fragment container
 * where tab screens, notifications and other pages are swapped. onCreate themes the views, sizes
 * and fills the drawer, wires the tab and header buttons, adds the home fragment, then fetches
 * points data to set the notification badge. getPointsAPI runs again on every back press, so the
 * badge refreshes as the user moves back. Back handling pops the fragment back stack and asks
 * before exiting when nothing is left or a listed root fragment is on top. Logout and exit use the
 * same two-button dialog layout, and activity results are passed on to booking and join fragments.
 */
package com.tordatra.dotsquares.home.view

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.addFragment
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.change_password.view.TLCChangePasswordViewController
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.entity.SocialConfigData
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.home.view.adaptor.TLCHomeLeftMenuAdaptor
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCInvoicesFragment
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment
import com.tordatra.dotsquares.notification.view.fragment.TLCNotificationFragment
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointListFragment
import kotlinx.android.synthetic.main.activity_tlchome_view_controller.*

class TLCHomeViewController : BaseActivity() {
    // Holds this same instance typed as BaseActivity for Constants.isBooking and the drawer
    // adapter; it is set in onCreate, and reading it earlier throws because it is lateinit.
    private lateinit var activity: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlchome_view_controller)
        activity = this

        // Theming has to follow setContentView, because the synthetic view references only resolve
        // once the layout is inflated.
        setHomeViewControllerTheme()

        //Home Left menu Code
        tlc_home_left_drawer.requestLayout()
        // The drawer takes 75% of the screen width, multiplied before dividing so integer division
        // drops less, e.g. 1080 px gives 1080 * 75 / 100 = 810 px.
        tlc_home_left_drawer.layoutParams.width = Constants.getScreenWidth(this) * 75 / 100
        // Social icons are rebuilt on every drawer open, so a changed stored config shows up the
        // next time the drawer opens.
        tlc_side_menu_toggle_img.setOnClickListener {
            hideKeyboard(this)
            tlc_drawer_layout.openDrawer(tlc_home_left_drawer)
            setSocialIcons()
        }

        home_left_menu_recycleview.layoutManager = LinearLayoutManager(this)
        // The drawer rows come from one of two string arrays, picked once here by
        // Constants.isBooking; a later change to that flag does not refill the list.
        if (Constants.isBooking(activity)) {
            home_left_menu_recycleview.adapter = TLCHomeLeftMenuAdaptor(
                home_left_menu_recycleview.resources.getStringArray(R.array.side_menu_booking_items),
                activity
            )
        } else {
            home_left_menu_recycleview.adapter = TLCHomeLeftMenuAdaptor(
                home_left_menu_recycleview.resources.getStringArray(R.array.side_menu_no_booking_items),
                activity
            )
        }

        home_close_main_img.setOnClickListener { tlc_drawer_layout.closeDrawers() }

        //Bottom navigation tabs
        home_bottom_navigation_bar.addItem(AHBottomNavigationItem(getString(R.string.side_menu_home), R.drawable.home))
        home_bottom_navigation_bar.addItem(AHBottomNavigationItem(getString(R.string.side_menu_redeem), R.drawable.redeem_icon))
        home_bottom_navigation_bar.addItem(AHBottomNavigationItem(getString(R.string.side_menu_invoices), R.drawable.history_icon))

        // addFragment puts the home screen in the container at start, before any tab callback has
        // fired.
        addFragment(this, TLCHomeFragment.newInstance(), R.id.tlc_home_container)

        //Bottom navigation tab click callback
        home_bottom_navigation_bar.setOnTabSelectedListener { position, wasSelected ->

            hideKeyboard(this)
            // wasSelected is true when the current tab is tapped again, and then the shown
            // fragment is left as it is.
            if (!wasSelected) {
                when (position) {
                    0 -> replaceFragment(this, TLCHomeFragment.newInstance(), R.id.tlc_home_container)
                    1 -> { replaceFragment(this, TLLUsePointListFragment.newInstance(true), R.id.tlc_home_container)}
                    2 -> replaceFragment(this, TLCInvoicesFragment.newInstance(true), R.id.tlc_home_container)
                }
            }
            // Returning true tells the bottom bar to accept the selection.
            true
        }

        //Home Notification Bell Code
        tlc_home_noti_bell_rl.setOnClickListener { replaceFragmentBackStack(this, TLCNotificationFragment.newInstance(), R.id.tlc_home_container, "home") }

        //Change Password Code
        tlc_home_change_pass_image.setOnClickListener { startActivity(Intent(this, TLCChangePasswordViewController::class.java)) }

        //Back Button Code
        tlc_home_back_image.setOnClickListener { onBackPressed() }

        //Left Menu LogOut
        left_menu_logout_btn.setOnClickListener {
            // Logout goes through a confirmation dialog, so a stray tap on the button does not end
            // the session.
            showLogoutDialog()
        }

        // Tapping the header logo always leads to a fresh home fragment: on tab 0 it is replaced
        // here, and on any other tab, switching to tab 0 makes the tab listener do the
        // replacement.
        tlc_home_header_img.setOnClickListener {
            if (home_bottom_navigation_bar != null && home_bottom_navigation_bar.currentItem == 0){
                replaceFragment(this, TLCHomeFragment.newInstance(), R.id.tlc_home_container)
            }else{
                home_bottom_navigation_bar?.setCurrentItem(0)
            }
        }

        // First fetch of the notification count for the bell badge.
        getPointsAPI()
    }

    // The dialog cannot be cancelled, so only its two buttons close it; the message and OK label
    // are set here, and the cancel label keeps the layout's text.
    private fun showLogoutDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custome_multichoice_dialog)

        val headerDialogTitle : TextView = dialog.findViewById(R.id.dfy_alert_dialog_message_tv)
        val okBtn : TextView = dialog.findViewById(R.id.CustomeAlertOkTextView)
        val cancelBtn : TextView = dialog.findViewById(R.id.CustomeAlertCancelTextView)

        headerDialogTitle.text = getString(R.string.logout_confirmation)
        okBtn.text = getString(R.string.logout)

        okBtn.setOnClickListener {
            dialog.dismiss()
            logout()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    // Sends an empty body; any response clears the stored login to an empty string, opens sign-in
    // and finishes this activity, without parsing the response.
    private fun logout() {
        API.callPostAPIWithAuthorization(this, APIConstants.API_LOGOUT, "", object : setOnAPIResponse {
            override fun onResponse(response: String) {
                PrefHelper.setLogin(applicationContext, "")
                startActivity(Intent(this@TLCHomeViewController, TLCSignInViewController::class.java))
                finish()
            }
        })
    }

    // The count and fragment list are read before popBackStack, which is asynchronous, so every
    // later check sees the state before the pop. With count 0 only the exit dialog appears, and
    // super.onBackPressed is never called. With count 1 and TLCHomeFragment last in the list, the
    // entry is popped and the exit dialog also opens.
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        Log.e("back",""+ count.toString())

        val fragments = supportFragmentManager.fragments
        Log.e("back","fragments "+ fragments.size)
        // Refreshes the bell badge on every back press, whatever the back action turns out to be.
        getPointsAPI()

        if (count > 0) {
            if (fragments.size > 0) {
                Log.e("back",""+ fragments[fragments.size-1].javaClass.simpleName)
                // Fragments are matched by simple class name, ignoring case; leaving a location
                // detail or map page calls Constants.setHomeToggleHeader before the pop.
                if (fragments[fragments.size-1].javaClass.simpleName.equals("TLCLocationDetailFrag", ignoreCase = true) ||
                    fragments[fragments.size-1].javaClass.simpleName.equals("TLCLocationMapFrag", ignoreCase = true)){
                    Constants.setHomeToggleHeader(this)
                }
            }
            supportFragmentManager.popBackStack()
        }

        // An empty back stack means nothing is left to pop, so back asks to exit instead of
        // closing the activity.
        if (count == 0) {
            showExitDialog()
        } else if (fragments.size > 0) {
            // Leaving one of these root fragments by a popped back stack entry also asks to exit.
            Log.e("back",""+ fragments[fragments.size-1].javaClass.simpleName)
            if(fragments[fragments.size-1].javaClass.simpleName.equals("TLCHomeFragment", ignoreCase = true) ||
                fragments[fragments.size-1].javaClass.simpleName.equals("TLCLocationFragment", ignoreCase = true) ||
                fragments[fragments.size-1].javaClass.simpleName.equals("TLCAccountFragment", ignoreCase = true) ||
                fragments[fragments.size-1].javaClass.simpleName.equals("TLCSupportFragment", ignoreCase = true) ||
                fragments[fragments.size-1].javaClass.simpleName.equals("TLCMembershipFragment", ignoreCase = true)) {
                showExitDialog()
            }
        }
    }

    // Same dialog layout as logout; OK calls finishAffinity, which finishes this activity and the
    // activities below it in the task that share its affinity.
    private fun showExitDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custome_multichoice_dialog)

        val headerDialogTitle : TextView = dialog.findViewById(R.id.dfy_alert_dialog_message_tv)
        val okBtn : TextView = dialog.findViewById(R.id.CustomeAlertOkTextView)
        val cancelBtn : TextView = dialog.findViewById(R.id.CustomeAlertCancelTextView)

        headerDialogTitle.text = getString(R.string.exit_confirmation)
        okBtn.text = getString(R.string.exit)

        okBtn.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    // Only data.notificatoinCount from the response is used: a count above zero is shown as its
    // number (3 shows "3"), and zero or less hides the badge.
    fun getPointsAPI() {
        API.callGetAPIWithAuthorization(this, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val pointsResponse = Gson().fromJson<TLCGetPointsResponse>(response, TLCGetPointsResponse::class.java)
                if(pointsResponse.data.notificatoinCount > 0) {
                    tlc_home_noti_bell_tv.text = pointsResponse.data.notificatoinCount.toString()
                    tlc_home_noti_bell_tv.visibility = View.VISIBLE
                }else{
                    tlc_home_noti_bell_tv.visibility = View.GONE
                }
            }
        })
    }

    // Each theme colour is a string from Constants parsed by Color.parseColor. A malformed value,
    // or a logout background that is not a GradientDrawable, throws. The catch then logs it to
    // Crashlytics, and every step after the failing one is skipped.
    fun setHomeViewControllerTheme() {
        try {
            Constants.loadLogo(this, Constants.AppHeaderLogo(this), tlc_home_header_img)
            tlc_home_header_rl.setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(this)))
            tlc_poweredby_tv.setTextColor(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            tlc_side_menu_toggle_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
            tlc_home_noti_bell_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
            home_close_main_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            tlc_home_back_image.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
            tlc_home_change_pass_image.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
            (left_menu_logout_btn.background as GradientDrawable).setStroke(2, Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            left_menu_logout_btn.setTextColor(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))

            left_menu_facebook_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            left_menu_instagram_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            left_menu_twitter_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            left_menu_linkedin_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))
            left_menu_youtube_img.setColorFilter(Color.parseColor(Constants.ThemeHamburgerMenuColor(this)))

            tlc_home_container.setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(this)))
            home_drawer_left_rl.setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(this)))
            // The accent and inactive colours come from fixed resources, not from the stored
            // theme.
            home_bottom_navigation_bar.setAccentColor(ContextCompat.getColor(this, R.color.dotsquares_color))
            home_bottom_navigation_bar.setInactiveColor(ContextCompat.getColor(this, R.color.black))
            home_bottom_navigation_bar.setDefaultBackgroundColor(Color.parseColor(Constants.ThemeTabColor(this)))
            home_bottom_navigation_bar.setTitleTypeface(Constants.getTypeFaceTheme(this))
        } catch (e: Exception) {
            // Prints the stack trace locally before reporting the same exception to Crashlytics.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Reads the stored social config, then hides all five icons and their container first, so an
    // icon disabled since the last open does not stay visible.
    fun setSocialIcons() {
        val socialConfigData = PrefHelper.getPreferenceObjectJson(this, PreferenceConnnector.SOCIAL_ICON_SETUP, SocialConfigData::class.java)
        left_menu_facebook_img.visibility = View.GONE
        left_menu_instagram_img.visibility = View.GONE
        left_menu_twitter_img.visibility = View.GONE
        left_menu_linkedin_img.visibility = View.GONE
        left_menu_youtube_img.visibility = View.GONE
        left_menu_social_container_ll.visibility = View.GONE
        // The container is shown when at least one network flag is true, and it stays hidden when
        // all five are false.
        if(socialConfigData!!.isFacebook) {
            left_menu_facebook_img.visibility = View.VISIBLE
            left_menu_social_container_ll.visibility = View.VISIBLE
        }
        if(socialConfigData.isInstagram) {
            left_menu_instagram_img.visibility = View.VISIBLE
            left_menu_social_container_ll.visibility = View.VISIBLE
        }
        if(socialConfigData.isTwitter) {
            left_menu_twitter_img.visibility = View.VISIBLE
            left_menu_social_container_ll.visibility = View.VISIBLE
        }
        if(socialConfigData.isLinkedIn) {
            left_menu_linkedin_img.visibility = View.VISIBLE
            left_menu_social_container_ll.visibility = View.VISIBLE
        }
        if(socialConfigData.isYouTube) {
            left_menu_youtube_img.visibility = View.VISIBLE
            left_menu_social_container_ll.visibility = View.VISIBLE
        }
        // Listeners are attached to all five icons, but only the visible ones can receive taps;
        // each opens its stored URL.
        left_menu_facebook_img.setOnClickListener { showURLInWeb(socialConfigData.facebook) }
        left_menu_instagram_img.setOnClickListener { showURLInWeb(socialConfigData.instagram) }
        left_menu_twitter_img.setOnClickListener { showURLInWeb(socialConfigData.twitter) }
        left_menu_linkedin_img.setOnClickListener { showURLInWeb(socialConfigData.linkedIn) }
        left_menu_youtube_img.setOnClickListener { showURLInWeb(socialConfigData.youTube) }
    }

    private fun showURLInWeb(url: String) {
        // ACTION_VIEW lets the system pick an app, such as a browser, to open the parsed URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    // After the super call, the result is passed on by hand only to TLCBookingFragment and
    // TLCJoinUserInfoFragment instances in the manager's current fragment list.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragments = supportFragmentManager.fragments

        for (fragment in fragments) {
            if (fragment is TLCBookingFragment || fragment is TLCJoinUserInfoFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
