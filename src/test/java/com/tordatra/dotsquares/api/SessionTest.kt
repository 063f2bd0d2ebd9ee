/*
 * Checks session handling against the stubbed portal: logout, the refresh of an ended token with
 * the request repeated, sign-out when the refresh is refused, a single repeat for a call refused
 * whatever the token, and a repeated request keeping its body. A test ends the token by clearing
 * the stub's token store. It then makes the app call again, for instance with Back on home, and
 * reads the stored login and token through PrefHelper. The last test checks the currency sign
 * derived from a country name.
 */
package com.tordatra.dotsquares.api

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.support.view.TLCSupportFragment
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Reply
import stubs.StubServer
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * This reads the token saved with the sign-in answer; comparing it before and after shows
     * whether a refresh replaced it.
     */
    private fun token(home: android.app.Activity) =
        PrefHelper.getPreferenceObjectJson(home, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java)!!.token

    /**
     * Taps logout in the drawer and confirms in the app's custom dialog.
     */
    private fun logOut(home: Activity) =
        dialogAfter(Dialog::class.java) { home.tap(R.id.left_menu_logout_btn) }.findViewById<TextView>(R.id.CustomeAlertOkTextView).performClick()

    /**
     * The progress indicator is a plain Dialog, so any showing dialog that is not an alert counts
     * as it.
     */
    private fun progressShown() = ShadowDialog.getShownDialogs().any { it !is AlertDialog && it.isShowing }

    /** Sign-in is opened once, and nothing else after it. */
    private fun assertSignInOpenedOnce(home: Activity) {
        // Started activities are read in order: the first must be sign-in and none may follow, so
        // a repeated failure does not open sign-in twice.
        assertEquals(TLCSignInViewController::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun logoutEndsTheTokenAndShowsSignIn() {
        val home = signIn()
        val confirm = dialogAfter(Dialog::class.java) { home.tap(R.id.left_menu_logout_btn) }
        assertEquals(home.getString(R.string.logout_confirmation), confirm.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        confirm.findViewById<TextView>(R.id.CustomeAlertOkTextView).performClick()
        assertEquals(TLCSignInViewController::class.java, next(home).javaClass)
        // Logout ends the token on the stub and clears the stored login on the device.
        assertTrue(StubServer.portal.tokens.isEmpty())
        assertEquals("", PrefHelper.getLogin(home))
    }

    @Test
    fun anEndedTokenIsRefreshedAndTheCallRepeated() {
        val home = signIn()
        // At start one notification is unread, and the bell shows 1.
        waitFor { home.text(R.id.tlc_home_noti_bell_tv) == "1" }
        val ended = token(home)
        StubServer.portal.tokens.clear()
        // A second notification is marked unread, so the bell reads 2 only if the call repeated
        // after the refresh really reached the stub.
        StubServer.portal.users["U1001"]!!.getAsJsonArray("notifications")[1].asJsonObject.addProperty("isRead", false)
        // Back on home makes the dashboard call again, now with an ended token.
        home.onBackPressed()
        waitFor { home.text(R.id.tlc_home_noti_bell_tv) == "2" }
        assertNotEquals(ended, token(home))
        // The stored login stays the same member through the refresh.
        assertEquals("U1001", PrefHelper.getLogin(home))
    }

    @Test
    fun aRefusedRefreshSignsOut() {
        val home = signIn()
        StubServer.portal.tokens.clear()
        // With the refresh tokens gone as well, the refresh itself is refused.
        StubServer.portal.refreshTokens.clear()
        home.onBackPressed()
        assertEquals(TLCSignInViewController::class.java, next(home).javaClass)
        assertEquals("", PrefHelper.getLogin(home))
    }

    @Test
    fun aRequestRefusedWhateverTheTokenIsRepeatedOnceOnly() {
        val home = signIn()
        val calls = AtomicInteger()
        // Logout answers 400 whatever token it gets. Counting calls shows the first try plus
        // exactly one repeat after the refresh, 2 in all.
        StubServer.portal.routes["UserProfile/TheLoyaltyCo/Logout"] = { calls.incrementAndGet(); Reply(400, "refused".toByteArray(), "text/plain") }
        logOut(home)
        // The test waits for both the finish and the progress indicator to go, so a late extra
        // repeat would still be counted.
        waitFor { home.isFinishing && !progressShown() }
        assertEquals(2, calls.get())
        assertSignInOpenedOnce(home)
    }

    @Test
    fun aSupportRequestRepeatedAfterTheRefreshKeepsItsFields() {
        val home = signIn()
        home.openMenu(R.string.side_menu_support)
        waitFor { home.shown() is TLCSupportFragment }
        // The token is ended only after the support screen has loaded, so the send is the call
        // that meets the refresh.
        StubServer.portal.tokens.clear()
        home.type(R.id.tlc_support_subject_et, "Broken hinge")
        home.type(R.id.tlc_support_message_et, "The left door hinge snapped.")
        home.tap(R.id.tlc_support_send_btn)
        // The form clears only once the send succeeds.
        waitFor { home.text(R.id.tlc_support_subject_et).isEmpty() }
        val stored = StubServer.portal.users["U1001"]!!.getAsJsonArray("supportRequests").single().asJsonObject
        // The stub holds a single request with the typed subject and message, so the repeat sent
        // the same body and the request was stored once.
        assertEquals(listOf("Broken hinge", "The left door hinge snapped."), listOf(stored["subject"].asString, stored["message"].asString))
    }

    @Test
    fun aCountryNameGivesItsCurrencySignEachTimeItIsAsked() {
        // A country name is given where a code is usual. Asking twice checks that the first call
        // does not change what the second returns.
        Constants.tlcCurrencyCode = "United States"
        try {
            assertEquals(listOf("$", "$"), List(2) { Constants.getCurrency() })
        } finally {
            // The value is restored in finally, so later tests keep GBP whatever the assertion
            // did.
            Constants.tlcCurrencyCode = "GBP"
        }
    }
}
