/*
 * Drives the notification list and detail screens from a signed-in home screen. Each check is made
 * against the JSON that StubServer.portal keeps for user U1001. The openList extension taps the
 * bell and waits for the list fragment to show a recycler with the expected row count. It hands
 * that recycler to the test, which reads rows through row and bold. Portal state is read only
 * after a waitFor on the screen the last action changed.
 */
package com.tordatra.dotsquares.notification

import android.app.Dialog
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.notification.view.fragment.TLCNotificationDetailFragment
import com.tordatra.dotsquares.notification.view.fragment.TLCNotificationFragment
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCNotificationFragmentTest {

    /**
     * Reads the portal's notifications for U1001 on each call, so it sees read flags and deletions
     * the app has made since. The !! fails the test if that user is missing.
     */
    private fun notes() = StubServer.portal.users["U1001"]!!.getAsJsonArray("notifications").map { it.asJsonObject }

    /** Opens the list from the bell and waits for [count] rows. */
    private fun TLCHomeViewController.openList(count: Int): RecyclerView {
        tap(R.id.tlc_home_noti_bell_rl)
        // The safe call on adapter lets the wait pass over a recycler whose adapter is not set
        // yet. Matching the count as well keeps callers from reading rows before all of them are
        // bound.
        waitFor { shown() is TLCNotificationFragment && findViewById<RecyclerView>(R.id.tlc_notification_recycleview).adapter?.itemCount == count }
        return findViewById(R.id.tlc_notification_recycleview)
    }

    /**
     * A row counts as unread when its title's typeface style is exactly BOLD, so a BOLD_ITALIC
     * title would read as not bold.
     */
    private fun View.bold() = findViewById<TextView>(R.id.item_notification_title_tv).typeface.style == Typeface.BOLD

    @Test
    fun openingAnUnreadNotificationShowsItMarksItReadAndClearsTheBadge() {
        val home = signIn()
        // The badge starts at "1", matching the one bold row of the two checked below.
        assertEquals("1", home.text(R.id.tlc_home_noti_bell_tv))
        val list = home.openList(2)
        assertTrue(home.row(list, 0).bold())
        assertFalse(home.row(list, 1).bold())
        // The click goes to the row's inner item_notification_rl layout, not to the row view
        // itself.
        home.row(list, 0).findViewById<View>(R.id.item_notification_rl).performClick()
        waitFor { home.shown() is TLCNotificationDetailFragment }
        assertEquals("Double points weekend", home.text(R.id.tlc_notification_title_tv))
        assertEquals("Double points on all purchases this weekend.", home.text(R.id.tlc_notification_des_tv))
        // Opening the first notification must already have written isRead true to the portal's
        // first entry.
        assertTrue(notes()[0]["isRead"].asBoolean)

        home.tap(R.id.tlc_home_back_image)
        // Once no unread notification is left, the badge view is hidden with GONE rather than left
        // showing a count.
        waitFor { home.shown() is TLCNotificationFragment && home.findViewById<View>(R.id.tlc_home_noti_bell_tv).visibility == View.GONE }
    }

    @Test
    fun deletingANotificationRemovesItAndTheRowLeftShowsAsRead() {
        val home = signIn()
        val list = home.openList(2)
        // The delete tap must raise the confirmation Dialog, whose message is
        // R.string.delete_mesg.
        val confirm = dialogAfter(Dialog::class.java) { home.row(list, 0).findViewById<View>(R.id.item_delete_button).performClick() }
        assertEquals(home.getString(R.string.delete_mesg), confirm.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        confirm.findViewById<View>(R.id.CustomeAlertOkTextView).performClick()
        waitFor { list.adapter!!.itemCount == 1 }
        // Only id 502 is left on the portal, so the confirmed delete removed the first row's
        // entry.
        assertEquals(listOf(502), notes().map { it["id"].asInt })
        val left = home.row(list, 0)
        assertEquals("Statement ready", left.findViewById<TextView>(R.id.item_notification_title_tv).text.toString())
        // The row that remains was the read one, so its title stays plain.
        assertFalse(left.bold())
    }

    @Test
    fun leavingTheListBeforeItComesBringsUpNoError() {
        val home = signIn()
        // Tapping back straight after the bell leaves before the list can arrive. The empty result
        // means that nothing the late answer does brings up an alert.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.tap(R.id.tlc_home_noti_bell_rl)
            home.tap(R.id.tlc_home_back_image)
        })
    }
}
