package com.tordatra.dotsquares.api

import android.app.Dialog
import android.widget.TextView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    private fun token(home: android.app.Activity) =
        PrefHelper.getPreferenceObjectJson(home, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java)!!.token

    @Test
    fun logoutEndsTheTokenAndShowsSignIn() {
        val home = signIn()
        val confirm = dialogAfter(Dialog::class.java) { home.tap(R.id.left_menu_logout_btn) }
        assertEquals(home.getString(R.string.logout_confirmation), confirm.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        confirm.findViewById<TextView>(R.id.CustomeAlertOkTextView).performClick()
        assertEquals(TLCSignInViewController::class.java, next(home).javaClass)
        assertTrue(StubServer.portal.tokens.isEmpty())
        assertEquals("", PrefHelper.getLogin(home))
    }

    @Test
    fun anEndedTokenIsRefreshedAndTheCallRepeated() {
        val home = signIn()
        waitFor { home.text(R.id.tlc_home_noti_bell_tv) == "1" }
        val ended = token(home)
        StubServer.portal.tokens.clear()
        StubServer.portal.users["U1001"]!!.getAsJsonArray("notifications")[1].asJsonObject.addProperty("isRead", false)
        home.onBackPressed()
        waitFor { home.text(R.id.tlc_home_noti_bell_tv) == "2" }
        assertNotEquals(ended, token(home))
        assertEquals("U1001", PrefHelper.getLogin(home))
    }

    @Test
    fun aRefusedRefreshSignsOut() {
        val home = signIn()
        StubServer.portal.tokens.clear()
        StubServer.portal.refreshTokens.clear()
        home.onBackPressed()
        assertEquals(TLCSignInViewController::class.java, next(home).javaClass)
        assertEquals("", PrefHelper.getLogin(home))
    }
}
