/*
 * Tests the change password screen under Robolectric against the password the portal holds for
 * U1001. The first test reaches the screen from the account page and changes the password. It then
 * proves the change on a fresh sign-in screen, where the old password is refused and the new one
 * signs in. The second test launches the screen directly and walks its local checks in order. It
 * ends with the portal's own check of the current password, which leaves the stored password
 * unchanged.
 */
package com.tordatra.dotsquares.change_password

import com.tordatra.dotsquares.MEMBER_EMAIL
import com.tordatra.dotsquares.MEMBER_PASSWORD
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.refusesInTurn
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.change_password.view.TLCChangePasswordViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import com.tordatra.dotsquares.account.view.TLCAccountFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import stubs.host.Host

@RunWith(RobolectricTestRunner::class)
class TLCChangePasswordViewControllerTest {

    /**
     * Reads the portal's copy on each call, so it reflects any change made during the test.
     */
    private fun password() = StubServer.portal.users["U1001"]!!["password"].asString

    @Test
    fun theNewPasswordReplacesTheOldOneForSignIn() {
        val home = signIn()
        home.openMenu(R.string.side_menu_account)
        waitFor { home.shown() is TLCAccountFragment }
        home.tap(R.id.tlc_home_change_pass_image)
        // Host.follow returns the activity that the image tap started.
        val change = Host.follow(home)
        change.type(R.id.change_current_password_et, MEMBER_PASSWORD)
        change.type(R.id.change_new_password_et, "Member#2027")
        change.type(R.id.change_confirm_password_et, "Member#2027")
        assertEquals("Your password has been changed.", alertAfter { change.tap(R.id.tlc_change_password_subbmit_button) })
        change.tap(R.id.tlc_home_back_image)
        // The back image finishes the change screen.
        assertEquals(true, change.isFinishing)

        val signIn = launch(TLCSignInViewController::class.java)
        signIn.type(R.id.signin_email_et, MEMBER_EMAIL)
        signIn.type(R.id.signin_password_et, MEMBER_PASSWORD)
        // A new sign-in screen refuses the old password, which shows the portal no longer accepts
        // it.
        assertEquals("The password is incorrect.", alertAfter { signIn.tap(R.id.signin_login_button) })
        // Signing in with the new password completes the proof.
        signIn(MEMBER_EMAIL, "Member#2027")
    }

    @Test
    fun eachFieldIsCheckedInTurnAndThePortalChecksTheCurrentPassword() {
        signIn()
        // Launched directly after sign-in rather than through the account page.
        val change = launch(TLCChangePasswordViewController::class.java)
        // Each call taps submit and returns the alert's message.
        fun refusal() = alertAfter { change.tap(R.id.tlc_change_password_subbmit_button) }
        // With every field empty, the current password is checked first.
        assertEquals(change.getString(R.string.empty_current_password_validation), refusal())
        // These values pass every local check, so only the portal can refuse them.
        change.type(R.id.change_current_password_et, "Wrong#2026")
        change.type(R.id.change_new_password_et, "Member#2027")
        change.type(R.id.change_confirm_password_et, "Member#2027")
        // Each triple gives a field, a value and the message expected, in the order the screen
        // checks them. The final assertion gets the portal's answer only if the fields hold the
        // values typed above when refusesInTurn ends.
        change.refusesInTurn(R.id.tlc_change_password_subbmit_button, listOf(
            Triple(R.id.change_current_password_et, "member2026", R.string.valid_old_password_validation),
            Triple(R.id.change_new_password_et, " ", R.string.empty_new_password_validation),
            Triple(R.id.change_new_password_et, "Member2027", R.string.valid_password_validation),
            Triple(R.id.change_confirm_password_et, "", R.string.empty_confirm_password_validation),
            Triple(R.id.change_confirm_password_et, "Member#2028", R.string.password_not_match_validation)))
        assertEquals("The current password is incorrect.", refusal())
        // The refusal left the portal's password as it was.
        assertEquals(MEMBER_PASSWORD, password())
    }
}
