/*
 * Tests the signed-in home activity: the dashboard's figures, the side menu, the bottom tabs, the
 * header buttons, back handling and the theme-driven layout. Every test begins with signIn(). The
 * two that change StubServer.portal call Host.start() first and make their change before signing
 * in. A screen hosted inside home is identified by the class of the fragment that shown() returns.
 * A screen that leaves home is identified by the next intent recorded on the activity's shadow.
 * Fragment switches and data loads complete asynchronously, so most steps wait with waitFor rather
 * than asserting straight after a tap.
 */
package com.tordatra.dotsquares.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonNull
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.account.view.TLCAccountFragment
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandRewardFragment
import com.tordatra.dotsquares.change_password.view.TLCChangePasswordViewController
import com.tordatra.dotsquares.connected_cards.view.CardListActivity
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.home.view.adaptor.TLCHomeLeftMenuAdaptor
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCInvoicesFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCPayInvoicesFragment
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationFragment
import com.tordatra.dotsquares.membership.view.TLCMembershipFragment
import com.tordatra.dotsquares.my_documents.view.fragment.TLCDocFoldersFragment
import com.tordatra.dotsquares.notification.view.fragment.TLCNotificationFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.rewards.view.fragment.TLCRewardFragment
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.support.view.TLCSupportFragment
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.tapTile
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.tlc_tutorial_screens.view.TLCTutorialActivity
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointListFragment
import com.tordatra.dotsquares.waitFor
import com.tordatra.dotsquares.your_card.view.TLCYourCardFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import stubs.host.Host

@RunWith(RobolectricTestRunner::class)
class TLCHomeViewControllerTest {

    /** The activity the home screen asked to start last. */
    private fun TLCHomeViewController.started() = shadowOf(this).nextStartedActivity

    /** Taps the logo and waits for the dashboard's tiles. */
    private fun TLCHomeViewController.backToDashboard() {
        // The logo brings back the dashboard fragment. The wait also requires its tile list to
        // have an adapter, so a following tapTile finds the tiles bound rather than an empty list.
        tap(R.id.tlc_home_header_img)
        waitFor { (shown() as? TLCHomeFragment)?.view?.findViewById<RecyclerView>(R.id.home_containt_list_rv)?.adapter != null }
    }

    @Test
    fun theDashboardShowsTheMembersBalanceAndLinksAndEachTileOpensItsScreen() {
        val home = signIn()
        // The greeting is the localized hello string, a comma and the stub member's full name.
        assertEquals(home.getString(R.string.hello) + ", Alex Morgan", home.text(R.id.home_frag_welcome_heading))
        assertEquals("2500", home.text(R.id.home_frag_reward_point_txt))
        assertEquals("£25.00", home.text(R.id.home_frag_cash_balance_txt))
        assertEquals("1", home.text(R.id.tlc_home_noti_bell_tv))
        // Besides being shown, the loaded system type is expected to be stored in preferences
        // under PREF_SYSTEM_TYPE.
        assertEquals("Points-based", PrefHelper.getPrefrences(home, PreferenceConnnector.PREF_SYSTEM_TYPE))

        home.tap(R.id.tlc_side_menu_toggle_img)
        // With the stub portal's data this social icon is expected to be hidden. The icon tapped
        // next is expected to start a view intent carrying its link.
        assertEquals(View.GONE, home.findViewById<View>(R.id.left_menu_linkedin_img).visibility)
        home.tap(R.id.left_menu_facebook_img)
        assertEquals("https://facebook.example/dotsquares", home.started().dataString)

        // The use-points link swaps a fragment inside home instead of starting an activity, so it
        // is checked through shown().
        home.tap(R.id.home_reward_use_point_tv)
        waitFor { home.shown() is TLLUsePointListFragment }
        home.backToDashboard()
        // The position in this list is the tile index passed to tapTile. Tile 0 must open the
        // location screen and tile 5 the card screen, so reordering the list changes what is
        // tested.
        val screens = listOf(TLCLocationFragment::class.java, TLCDocFoldersFragment::class.java, TLCBookingFragment::class.java,
            TLCAppointmentFragment::class.java, TLCRewardFragment::class.java, TLCYourCardFrag::class.java)
        screens.forEachIndexed { tile, screen ->
            home.tapTile(tile)
            waitFor { screen.isInstance(home.shown()) }
            home.backToDashboard()
        }
        // Tile 6, after the six hosted screens, is expected to leave home for the web viewer, with
        // the news page address passed in the TLC_BUNDLE_WEB_URL extra.
        home.tapTile(6)
        val page = home.started()
        assertEquals(TLCWebViewController::class.java.name, page.component!!.className)
        assertEquals("http://127.0.0.1/news.html", page.getStringExtra("TLC_BUNDLE_WEB_URL"))
    }

    @Test
    fun everyMenuEntryOpensItsScreen() {
        val home = signIn()
        // linkedMapOf keeps insertion order, so the entries are opened in this order. The home
        // entry is last, which leaves the activity on the dashboard before the activity-starting
        // entries are tried.
        val screens = linkedMapOf(R.string.side_menu_account to TLCAccountFragment::class.java,
            R.string.side_menu_book to TLCBookingFragment::class.java,
            R.string.side_menu_my_appointment to TLCAppointmentFragment::class.java,
            R.string.side_menu_rewards to TLCRewardFragment::class.java,
            R.string.side_menu_brand_reward to TLCBrandRewardFragment::class.java,
            R.string.side_menu_your_card to TLCYourCardFrag::class.java,
            R.string.side_menu_membership to TLCMembershipFragment::class.java,
            R.string.side_menu_invoices to TLCInvoicesFragment::class.java,
            R.string.side_menu_pay_invoices to TLCPayInvoicesFragment::class.java,
            R.string.side_menu_location to TLCLocationFragment::class.java,
            R.string.side_menu_documents to TLCDocFoldersFragment::class.java,
            R.string.side_menu_support to TLCSupportFragment::class.java,
            R.string.side_menu_home to TLCHomeFragment::class.java)
        // These entries start a separate activity instead of swapping a fragment, so they are
        // checked by the class named in the started intent.
        val pages = mapOf(R.string.side_menu_connected_cards to CardListActivity::class.java,
            R.string.side_menu_how_it_works to TLCTutorialActivity::class.java,
            R.string.side_menu_terms_conditions to TLCWebViewController::class.java)
        // Comparing as sets proves that the two maps together cover exactly the labels of the
        // booking menu array, regardless of order. A menu entry added to the array but not to a
        // map fails here.
        assertEquals(home.resources.getStringArray(R.array.side_menu_booking_items).toSet(),
            (screens.keys + pages.keys).map { home.getString(it) }.toSet())
        for ((label, screen) in screens) {
            home.openMenu(label)
            waitFor { screen.isInstance(home.shown()) }
        }
        for ((label, page) in pages) {
            home.openMenu(label)
            // started() takes each intent off the queue, so each check sees only the activity its
            // own entry started.
            assertEquals(page.name, home.started().component!!.className)
        }
    }

    @Test
    fun backOnHomeAsksOnceAndTheTabsAndHeaderOpenTheirScreens() {
        val home = signIn()
        // Dialogs already shown are counted first, so only those raised by this back press are
        // examined.
        val before = ShadowDialog.getShownDialogs().size
        home.onBackPressed()
        // Idling the main looper lets back's handling run. The filter that follows keeps only
        // dialogs that are still showing and have the alert message view, which leaves out a
        // progress dialog from the reload.
        ShadowLooper.idleMainLooper()
        // (the points reload's progress may show too)
        val asked = ShadowDialog.getShownDialogs().drop(before).filter { it.isShowing && it.findViewById<View>(R.id.dfy_alert_dialog_message_tv) != null }
        assertEquals(1, asked.size)
        assertEquals(home.getString(R.string.exit_confirmation), asked[0].findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        // Cancel dismisses the exit question and leaves home running for the rest of the test.
        asked[0].findViewById<View>(R.id.CustomeAlertCancelTextView).performClick()

        // Bottom navigation children are indexed from 0. Child 1 is expected to open the points
        // list and child 2 the invoices.
        val tabs = home.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar)
        (tabs as ViewGroup).getChildAt(1).performClick()
        waitFor { home.shown() is TLLUsePointListFragment }
        tabs.getChildAt(2).performClick()
        waitFor { home.shown() is TLCInvoicesFragment }
        home.backToDashboard()
        // Returning through the header logo is expected to reset the selected tab to the first
        // one, as well as the fragment.
        assertEquals(0, tabs.currentItem)

        home.tap(R.id.tlc_home_noti_bell_rl)
        waitFor { home.shown() is TLCNotificationFragment }
        // From notifications, the header back image is expected to return to the dashboard
        // fragment.
        home.tap(R.id.tlc_home_back_image)
        waitFor { home.shown() is TLCHomeFragment }

        home.openMenu(R.string.side_menu_account)
        waitFor { home.shown() is TLCAccountFragment }
        // Change password is tapped only once the account screen is shown, and it is expected to
        // start its own activity.
        home.tap(R.id.tlc_home_change_pass_image)
        assertEquals(TLCChangePasswordViewController::class.java.name, home.started().component!!.className)

        home.openMenu(R.string.side_menu_home)
        waitFor { home.shown() is TLCHomeFragment }
        // Back on the dashboard asks the exit question again. Confirming with OK is expected to
        // finish the activity.
        home.onBackPressed()
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.CustomeAlertOkTextView).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun theThemeChoosesTheMenuAndEachColourFallsBackOnItsOwnField() {
        Host.start()
        // The theme is edited before signIn, so home reads these values when it loads. Turning the
        // booking flag off should select the no-booking menu. Two colours are nulled and a
        // background colour is set.
        StubServer.portal.theme.apply {
            addProperty("bookingFlag", false)
            getAsJsonObject("theme").apply {
                add("tabColor", JsonNull.INSTANCE)
                add("textColor", JsonNull.INSTANCE)
                addProperty("backgroundColor", "#FAF7F0")
            }
        }
        val home = signIn()
        val menu = home.findViewById<RecyclerView>(R.id.home_left_menu_recycleview).adapter as TLCHomeLeftMenuAdaptor
        // The adapter's list must equal the no-booking array item for item, in order.
        assertEquals(home.resources.getStringArray(R.array.side_menu_no_booking_items).toList(), menu.leftmenulisting.toList())
        // The header is expected to keep a colour even though tabColor is null. That colour must
        // come from another field of the stub theme.
        assertEquals(Color.parseColor("#1F6F8B"), (home.findViewById<View>(R.id.tlc_home_header_rl).background as ColorDrawable).color)
        // The container takes the backgroundColor set above.
        assertEquals(Color.parseColor("#FAF7F0"), (home.findViewById<View>(R.id.tlc_home_container).background as ColorDrawable).color)
    }

    @Test
    fun theCashBalanceTakesItsSignFromTheMembersCountry() {
        Host.start()
        // Only the currency and country of the member's points change. The amount is unchanged, so
        // the expected text differs from the dashboard test only in its sign.
        StubServer.portal.users["U1001"]!!.getAsJsonObject("points").apply {
            addProperty("currency", "USD")
            addProperty("country", "US")
        }
        val home = signIn()
        assertEquals("$25.00", home.text(R.id.home_frag_cash_balance_txt))
    }

    @Test
    fun leavingTheDashboardBeforeItsAnswersComeBringsUpNoError() {
        val home = signIn()
        // Expects no alert text while the dashboard is left for the points list before its loads
        // complete.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_home)
            home.tap(R.id.home_reward_use_point_tv)
        })
    }
}
