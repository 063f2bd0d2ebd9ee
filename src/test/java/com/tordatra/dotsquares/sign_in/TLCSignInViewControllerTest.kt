/*
 * Exercises the sign-in screen against StubServer.portal and PrefHelper. It covers the stored
 * session, remember-me refilling the fields, and the validation and wrong-password alerts. It also
 * covers a user the portal does not know but billing does, who passes through the terms screen
 * before home. launch starts an activity, type and tap drive its views, and next returns the
 * screen that followed one. Tests chain screens by passing each result on to the next step.
 */
package com.tordatra.dotsquares.sign_in

import android.net.ConnectivityManager
import android.widget.CheckBox
import com.tordatra.dotsquares.MEMBER_EMAIL
import com.tordatra.dotsquares.MEMBER_PASSWORD
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.base.TermsAndConditionActivity
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCSignInViewControllerTest {

    @Test
    fun signInStoresTheSessionAndOpensHome() {
        val home = signIn()
        // The login preference holds the user id U1001, and the portal maps one of its tokens to
        // that user. So sign-in saved the session on both sides.
        assertEquals("U1001", PrefHelper.getLogin(home))
        assertEquals(MEMBER_EMAIL, PrefHelper.getLoginEmail(home))
        assertTrue(StubServer.portal.tokens.containsValue("U1001"))
    }

    @Test
    fun rememberMeRefillsTheFieldsOnEveryLaunch() {
        val first = launch(TLCSignInViewController::class.java)
        first.type(R.id.signin_email_et, MEMBER_EMAIL)
        first.type(R.id.signin_password_et, MEMBER_PASSWORD)
        first.findViewById<CheckBox>(R.id.signin_remember_me_box).isChecked = true
        first.tap(R.id.signin_login_button)
        // Follows the sign-in through to the following screen before any new launch, so the loop
        // below starts only from what was saved.
        next(first)
        // the restored tick must reach the presenter, so a second sign-in keeps remembering
        repeat(2) {
            val again = launch(TLCSignInViewController::class.java)
            assertEquals(MEMBER_EMAIL, again.text(R.id.signin_email_et))
            assertEquals(MEMBER_PASSWORD, again.text(R.id.signin_password_et))
            again.tap(R.id.signin_login_button)
            next(again)
        }
    }

    @Test
    fun blankFieldsAndAWrongPasswordAreRefused() {
        val signIn = launch(TLCSignInViewController::class.java)
        // The email is checked first: with both fields blank the email message comes up, and the
        // password message only appears once an email is typed.
        assertEquals(signIn.getString(R.string.empty_email_validation), alertAfter { signIn.tap(R.id.signin_login_button) })
        signIn.type(R.id.signin_email_et, MEMBER_EMAIL)
        assertEquals(signIn.getString(R.string.empty_password_validation), alertAfter { signIn.tap(R.id.signin_login_button) })
        signIn.type(R.id.signin_password_et, "Wrong#2026")
        // Unlike the blank-field checks, this message is matched as a literal rather than a string
        // resource.
        assertEquals("The password is incorrect.", alertAfter { signIn.tap(R.id.signin_login_button) })
        assertEquals("", PrefHelper.getLogin(signIn))
    }

    /**
     * Signs in as a billing customer who has no portal account and returns whatever screen
     * follows; callers expect the terms screen.
     */
    private fun billingCustomerSignsIn(): android.app.Activity {
        val signIn = launch(TLCSignInViewController::class.java)
        signIn.type(R.id.signin_email_et, "billing.customer@example.com")
        signIn.type(R.id.signin_password_et, "Billing#2026")
        signIn.tap(R.id.signin_login_button)
        return next(signIn)
    }

    @Test
    fun anUnknownUserKnownToBillingAcceptsTheTermsAndIsSignedUp() {
        val terms = billingCustomerSignsIn()
        // The screen that follows is the terms screen rather than home.
        assertEquals(TermsAndConditionActivity::class.java, terms.javaClass)
        assertEquals("Terms and Conditions", terms.text(R.id.terms_title_tv))

        terms.tap(R.id.terms_accept_button)
        val home = next(terms)
        assertEquals(TLCHomeViewController::class.java, home.javaClass)
        val user = StubServer.portal.userByEmail("billing.customer@example.com")!!
        // Accepting creates the portal user with the billing side's ids and user name. The stored
        // login is then that new user's id.
        assertEquals("DSP-8812", user["dspId"].asString)
        assertEquals("CRM-5521", user["crmId"].asString)
        assertEquals("jellis", user["userName"].asString)
        assertEquals(user["userId"].asString, PrefHelper.getLogin(home))
    }

    @Test
    fun decliningTheTermsReturnsToSignIn() {
        val terms = billingCustomerSignsIn()
        terms.tap(R.id.terms_decline_button)
        assertEquals(TLCSignInViewController::class.java, next(terms).javaClass)
        // Declining leaves no portal user behind for that email.
        assertEquals(null, StubServer.portal.userByEmail("billing.customer@example.com"))
    }

    @Test
    fun anAccountUnknownEverywhereShowsTheBillingServiceMessage() {
        val signIn = launch(TLCSignInViewController::class.java)
        signIn.type(R.id.signin_email_et, "stranger@example.com")
        signIn.type(R.id.signin_password_et, "Whatever#1")
        // An account unknown to both the portal and billing gets the billing service's wording,
        // not the portal's wrong-password text.
        assertEquals("Invalid e-mail address or password.", alertAfter { signIn.tap(R.id.signin_login_button) })
    }

    @Test
    fun offlineBeforeTheBillingServiceCheckSaysSoAndLeavesNoProgress() {
        val signIn = launch(TLCSignInViewController::class.java)
        signIn.type(R.id.signin_email_et, "billing.customer@example.com")
        signIn.type(R.id.signin_password_et, "Billing#2026")
        // the connection goes while the portal is answering
        synchronized(StubServer) {
            signIn.tap(R.id.signin_login_button)
            shadowOf(signIn.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        }
        // The network error arrives as a toast rather than an alert.
        waitFor { ShadowToast.getTextOfLatestToast() == signIn.getString(R.string.network_error) }
        // No dialog may stay showing, so any progress dialog opened for the sign-in has been
        // closed.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
