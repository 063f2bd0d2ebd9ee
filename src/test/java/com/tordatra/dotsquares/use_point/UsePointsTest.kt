/*
 * Covers spending points from the home shortcut or the Redeem tab. It checks the withdraw screen's
 * live point and cash figures, a transfer to Bupp with its links and three consents, a zero
 * balance, and leaving before the points arrive. Balances are read both on screen and from U1001's
 * points.totalPoints on StubServer.portal. Each successful flow ends in succeedsAndGoesHome, which
 * finds the app's message dialog and taps OK. It then checks through isHomeAgain that home is
 * current, that no new alert came up, and that the Redeem tab opens the list again.
 */
package com.tordatra.dotsquares.use_point

import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.transfer_points.view.fragment.TLCTransferPointsFragment
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointListFragment
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointsWidrawFragment
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class UsePointsTest {

    /** Signs in and waits until the dashboard's points have come in (its chain of calls has ended). */
    private fun points() = StubServer.portal.users["U1001"]!!.getAsJsonObject("points")["totalPoints"].asString

    /**
     * The app's own message dialog (custom_dialog_layout) says [message] once the stand-in holds
     * [balance] points; its OK leads home, which shows that balance.
     */
    private fun TLCHomeViewController.succeedsAndGoesHome(message: Int, balance: String) {
        // Written inside the waitFor lambda, so the dialog that satisfied the wait is kept for the
        // steps that follow.
        var shown: Dialog? = null
        waitFor {
            // The newest showing dialog that holds dfy_alert_dialog_message_tv is the app's own
            // message dialog, as against framework alerts.
            shown = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.dfy_alert_dialog_message_tv) != null }
            shown != null
        }
        assertEquals(getString(message), shown!!.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        assertEquals(balance, points())
        // Dialogs shown so far are noted, so that isHomeAgain can tell any alert that comes later.
        val before = ShadowDialog.getShownDialogs().toSet()
        shown!!.findViewById<View>(R.id.dfy_alert_dialog_ok_tv).performClick()
        // The home points text must equal the new balance, showing home has loaded the lowered
        // figure.
        waitFor { shown() is TLCHomeFragment && text(R.id.home_frag_reward_point_txt) == balance }
        isHomeAgain(before)
    }

    /** Home is the current tab, no alert has come up since [before], and the Redeem tab opens use points again. */
    private fun TLCHomeViewController.isHomeAgain(before: Set<Dialog>) {
        assertEquals(0, findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar).currentItem)
        // Only AlertDialog instances count here, so the app's message dialog already noted does
        // not.
        assertEquals(emptyList<Dialog>(), ShadowDialog.getShownDialogs().filter { it is AlertDialog && it !in before })
        openRedeemTab()
    }

    /** Opens the use-points list from the Redeem tab. */
    private fun TLCHomeViewController.openRedeemTab(): RecyclerView {
        // Tab 1 is Redeem and tab 0 is home; setting currentItem switches tabs.
        findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar).currentItem = 1
        // The safe calls let the wait pass over a fragment whose recycler or adapter is not ready;
        // two entries are expected.
        waitFor { shown() is TLLUsePointListFragment && findViewById<RecyclerView>(R.id.use_point_recycleview)?.adapter?.itemCount == 2 }
        return findViewById(R.id.use_point_recycleview)
    }

    @Test
    fun redeemFromABlockLowersTheBalanceAndGoesHome() {
        val home = signIn()
        home.tap(R.id.home_reward_use_point_tv)
        waitFor { home.shown() is TLLUsePointListFragment }
        val list = home.findViewById<RecyclerView>(R.id.use_point_recycleview)
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals("Shopping voucher", home.row(list, 0).findViewById<TextView>(R.id.item_use_points_tv).text.toString())
        // The second entry's description view is hidden, not left blank.
        assertEquals(View.GONE, home.row(list, 1).findViewById<View>(R.id.item_use_points_description_tv).visibility)
        home.row(list, 0).findViewById<View>(R.id.item_use_points_redeem_now_btn).performClick()
        waitFor { home.shown() is TLLUsePointsWidrawFragment && home.text(R.id.use_point_avail_point_tv) == "2500" }
        assertEquals("Shopping voucher", home.text(R.id.use_point_wallet_name_tv))
        // 2500 points show as £25.00. Below, 2000 show as £20.00 and 500 as £5.00, so these
        // figures run at 100 points to £1.
        assertEquals("£25.00", home.text(R.id.use_point_avail_cash_tv))
        home.type(R.id.use_point_input_et, "500")
        // Typing updates the remaining points at once: 2500 − 500 = 2000.
        assertEquals("2000", home.text(R.id.use_point_avail_point_tv))
        assertEquals("£20.00", home.text(R.id.use_point_avail_cash_tv))
        assertEquals("Cash value : £5.00", home.text(R.id.use_point_cash_value))

        home.tap(R.id.use_point_redeem_tv)
        home.succeedsAndGoesHome(R.string.success_redeem_point, "2000")
    }

    @Test
    fun withdrawFromTheRedeemTabKeepsWithinTheBalanceAndGoesHome() {
        val home = signIn()
        home.row(home.openRedeemTab(), 1).findViewById<View>(R.id.item_use_points_redeem_now_btn).performClick()
        waitFor { home.shown() is TLLUsePointsWidrawFragment && home.text(R.id.use_point_avail_point_tv) == "2500" }
        // An empty amount is refused before anything is sent.
        assertEquals(home.getString(R.string.empty_redeem_point), alertAfter { home.tap(R.id.use_point_redeem_tv) })
        home.type(R.id.use_point_input_et, "25")
        // 2501 is above the 2500 balance, so the field keeps the last accepted value, "25". That
        // leaves 2500 − 25 = 2475.
        home.type(R.id.use_point_input_et, "2501")
        assertEquals("25", home.text(R.id.use_point_input_et))
        assertEquals("2475", home.text(R.id.use_point_avail_point_tv))

        home.tap(R.id.use_point_redeem_tv)
        home.succeedsAndGoesHome(R.string.success_redeem_point, "2475")
    }

    /** Opens the transfer screen from the use-points list, offered as the member's country is UK. */
    private fun TLCHomeViewController.openTransfer() {
        openRedeemTab()
        assertEquals(View.VISIBLE, findViewById<View>(R.id.use_point_bupp_img).visibility)
        tap(R.id.use_point_bupp_img)
        waitFor { shown() is TLCTransferPointsFragment }
    }

    @Test
    fun transferToBuppNeedsTheConsentsAndLowersTheBalance() {
        val home = signIn()
        home.openTransfer()
        // the balance that caps the amount has come in
        waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // Each consent text must hold exactly one clickable span, as single() fails otherwise. Its
        // click opens TLCWebViewController with that Bupp page's URL in TLC_BUNDLE_WEB_URL.
        listOf(R.id.transfer_bupp_terms_condition_tv to "termsconditions", R.id.transfer_bupp_privacy_policy_tv to "Privacy",
            R.id.transfer_bupp_marketing_tv to "marketingconsent").forEach { (id, page) ->
            val link = home.findViewById<TextView>(id)
            (link.text as Spanned).getSpans(0, link.length(), ClickableSpan::class.java).single().onClick(link)
            // Takes the started activity off the queue, so each loop round checks only its own
            // link.
            val started = shadowOf(home).nextStartedActivity
            assertEquals(TLCWebViewController::class.java.name, started.component!!.className)
            assertEquals("https://bupp.co.uk/Pages/$page", started.getStringExtra("TLC_BUNDLE_WEB_URL"))
        }
        assertEquals(home.getString(R.string.empty_transfer_point), alertAfter { home.tap(R.id.transfer_redeem_tv) })
        home.type(R.id.transfer_input_et, "1000")
        // An amount far beyond the balance is refused, and "1000" stays in the field.
        home.type(R.id.transfer_input_et, "10000000000")
        assertEquals("1000", home.text(R.id.transfer_input_et))
        // The switches start in the state that lets the transfer through. Each tap on one makes
        // the send fail with that consent's message. The second tap restores it before the next
        // round.
        listOf(R.id.transfer_bupp_term_condition_switch to R.string.bupp_term_condition_validation,
            R.id.transfer_bupp_privacy_policy_switch to R.string.bupp_privacy_validation,
            R.id.transfer_bupp_marketing_switch to R.string.bupp_marketing_validation).forEach { (switch, message) ->
            home.tap(switch)
            assertEquals(home.getString(message), alertAfter { home.tap(R.id.transfer_redeem_tv) })
            home.tap(switch)
        }

        home.tap(R.id.transfer_redeem_tv)
        // 2500 − 1000 leaves 1500 on the portal and on home.
        home.succeedsAndGoesHome(R.string.transfer_success, "1500")
    }

    @Test
    fun transferWithNoPointsSendsTheMemberHome() {
        val home = signIn()
        // The portal balance is set to "0" after sign-in, so the transfer screen is the first to
        // meet the empty balance.
        StubServer.portal.users["U1001"]!!.getAsJsonObject("points").addProperty("totalPoints", "0")
        val alert = dialogAfter(AlertDialog::class.java) { home.openTransfer() }
        // android.R.id.message is the framework AlertDialog's message view, unlike the dfy view of
        // the app's own dialog.
        assertEquals(home.getString(R.string.insfficient_balace), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val before = ShadowDialog.getShownDialogs().toSet()
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { home.shown() is TLCHomeFragment && home.text(R.id.home_frag_reward_point_txt) == "0" }
        home.isHomeAgain(before)
    }

    @Test
    fun leavingTheWithdrawBeforeThePointsComeBringsUpNoError() {
        val home = signIn()
        val redeem = home.row(home.openRedeemTab(), 0).findViewById<View>(R.id.item_use_points_redeem_now_btn)
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            redeem.performClick()
            // Runs the work queued by the click, so the withdraw screen has started before back is
            // pressed.
            ShadowLooper.idleMainLooper()
            home.onBackPressed()
        })
    }
}
