/*
 * Tests the forgot-password screen under Robolectric. The first test reaches it from sign-in by
 * building it from the intent sign-in starts, rather than launching it alone. It then follows a
 * registered member's email through the request and back to sign-in, where the message is checked
 * twice: once as an extra on the returned intent and once as the alert that sign-in shows after
 * being built from that intent. The second test taps submit three times on one activity and
 * retypes the field between taps. Each later refusal therefore depends on the earlier one leaving
 * the screen open.
 */
package com.tordatra.dotsquares.forget_password

import com.tordatra.dotsquares.MEMBER_EMAIL
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.forget_password.view.TLCForgetPasswordViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.shownAlert
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TLCForgetPasswordViewControllerTest {

    @Test
    fun signInLeadsHereAndAKnownEmailReturnsWithThePortalsMessage() {
        val signIn = launch(TLCSignInViewController::class.java)
        signIn.tap(R.id.signin_forgot_password_tv)
        // nextStartedActivity removes the intent it returns, so this sign-in's queue is empty
        // afterwards.
        val forgot = Robolectric.buildActivity(TLCForgetPasswordViewController::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        forgot.type(R.id.forgot_password_email_et, MEMBER_EMAIL)
        forgot.tap(R.id.tlc_forget_password_button)
        // The reset request is answered asynchronously, so the test polls with peek. Peek leaves
        // the intent queued for the next line to take.
        waitFor { shadowOf(forgot).peekNextStartedActivity() != null }
        val back = shadowOf(forgot).nextStartedActivity
        assertEquals(TLCSignInViewController::class.java.name, back.component!!.className)
        assertEquals("We have sent password reset instructions to $MEMBER_EMAIL.", back.getStringExtra("TLC_BUNDLE_SIGNIN_MSG_DATA"))
        // Building sign-in from the returned intent is what lets it read the message extra and
        // raise the alert checked below.
        Robolectric.buildActivity(TLCSignInViewController::class.java, back).setup()
        assertEquals("We have sent password reset instructions to $MEMBER_EMAIL.", shownAlert())
    }

    @Test
    fun blankMalformedAndUnknownEmailsAreRefused() {
        val forgot = launch(TLCForgetPasswordViewController::class.java)
        // Nothing has been typed yet, so the empty-field message is expected before any format
        // check.
        assertEquals(forgot.getString(R.string.empty_email_validation), alertAfter { forgot.tap(R.id.tlc_forget_password_button) })
        forgot.type(R.id.forgot_password_email_et, "member@")
        assertEquals(forgot.getString(R.string.valid_email_validation), alertAfter { forgot.tap(R.id.tlc_forget_password_button) })
        // This address is well formed, so only the server can refuse it. The expected text is
        // therefore the server's message, not a string resource.
        forgot.type(R.id.forgot_password_email_et, "nobody@example.com")
        assertEquals("No account is registered with this e-mail.", alertAfter { forgot.tap(R.id.tlc_forget_password_button) })
    }
}
