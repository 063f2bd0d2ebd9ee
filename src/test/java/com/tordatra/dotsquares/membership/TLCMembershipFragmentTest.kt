/*
 * Checks the membership screen under Robolectric: seeded content gives two pages with a matching
 * indicator, an empty array shows the no-data text and hides the indicator, and leaving early
 * raises no alert. The empty case changes the stub server's seed after sign-in but before the menu
 * opens, so the screen's own request sees the change.
 */
package com.tordatra.dotsquares.membership

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.rd.PageIndicatorView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.membership.view.TLCMembershipFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCMembershipFragmentTest {

    /** Signs in and waits until the dashboard's points have come in (its chain of calls has ended). */
    @Test
    fun membershipShowsItsPagesWithTheIndicator() {
        val home = signIn()
        home.openMenu(R.string.side_menu_membership)
        val pager = home.findViewById<ViewPager>(R.id.tlc_membership_viewpager)
        // Waits for both the fragment and a two-page adapter, since the fragment can show before
        // its content arrives.
        waitFor { home.shown() is TLCMembershipFragment && pager.adapter?.count == 2 }
        val indicator = home.findViewById<PageIndicatorView>(R.id.tlc_membership_indicator_view)
        assertEquals(View.VISIBLE, indicator.visibility)
        assertEquals(2, indicator.count)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tlc_no_data_found_tv).visibility)
        waitFor { pager.childCount == 2 }
        // Compared as a set, so the check does not rely on the pager's child order.
        val texts = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tlc_membership_webview).text.toString().trim() }
        assertEquals(setOf("Silver: 1 point for every pound spent.", "Gold: 2 points for every pound spent."), texts.toSet())
        // Selecting page 1 must move the indicator's selection to 1.
        pager.currentItem = 1
        waitFor { indicator.selection == 1 }
    }

    @Test
    fun membershipWithoutPagesSaysSo() {
        val home = signIn()
        // The empty JSON array replaces membershipContent for the requests that follow.
        StubServer.portal.seed.add("membershipContent", JsonArray())
        home.openMenu(R.string.side_menu_membership)
        waitFor { home.shown() is TLCMembershipFragment && home.findViewById<View>(R.id.tlc_no_data_found_tv).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(R.id.tlc_membership_indicator_view).visibility)
    }

    @Test
    fun leavingBeforeTheContentArrivesBringsUpNoError() {
        val home = signIn()
        // Going home straight after opening the screen must produce no alert text.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_membership)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
