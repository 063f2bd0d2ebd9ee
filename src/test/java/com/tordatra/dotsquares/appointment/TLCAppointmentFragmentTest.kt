/*
 * Exercises My appointments inside the home activity against the stubbed portal's three bookings
 * for member U1001. Row 0 is booking 9001, completed; row 1 is cancelled; row 2 is booking 9003,
 * still open. The detail helper opens a row and waits for its cancellation policy call. Tests then
 * check the detail text, the rating and cancellation sheets, the call and directions intents, and
 * what the stub stored. Answers that arrive after the screen is left are checked with
 * alertsAfterLeaving.
 */
package com.tordatra.dotsquares.appointment

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentDetailFragment
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.shownAlert
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.tapTile
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCAppointmentFragmentTest {

    /** The member's booking [id] as the stand-in keeps it. */
    private fun booking(id: Int) = StubServer.portal.users["U1001"]!!.getAsJsonArray("bookings")
        .map { it.asJsonObject }.first { it["id"].asInt == id }

    /** Opens My appointments from the menu, then the detail of row [position] once its policy has loaded. */
    private fun detail(home: TLCHomeViewController, position: Int): TLCAppointmentDetailFragment {
        home.openMenu(R.string.side_menu_my_appointment)
        waitFor { home.shown() is TLCAppointmentFragment }
        val list = home.findViewById<RecyclerView>(R.id.tlc_appointment_rv)
        // The adapter is set only once the bookings arrive.
        waitFor { list.adapter != null }
        // row scrolls the row into view and waits until it is laid out, so the click lands on a
        // bound row.
        home.row(list, position).performClick()
        ShadowLooper.idleMainLooper()
        waitFor { home.shown() is TLCAppointmentDetailFragment }
        // the progress dialog of the cancellation policy call
        waitFor { ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java && it.isShowing } }
        return home.shown() as TLCAppointmentDetailFragment
    }

    /**
     * Drawables loaded from the same resource share a constant state, so comparing it tells which
     * icon the row shows.
     */
    private fun ImageView.shows(drawable: Int) =
        this.drawable.constantState == ContextCompat.getDrawable(context, drawable)!!.constantState

    @Test
    fun myAppointmentsListsEachBookingWithItsState() {
        val home = signIn()
        // Dashboard tile 3 leads to the same list as the menu entry.
        home.tapTile(3)
        waitFor { home.shown() is TLCAppointmentFragment }
        val list = home.findViewById<RecyclerView>(R.id.tlc_appointment_rv)
        waitFor { list.adapter?.itemCount == 3 }
        val first = home.row(list, 0)
        assertEquals("Harbour Street Studio", first.findViewById<TextView>(R.id.item_appointment_location_tv).text.toString())
        assertEquals("Haircut", first.findViewById<TextView>(R.id.item_appointment_service_tv).text.toString())
        assertEquals("20 Nov 2026", first.findViewById<TextView>(R.id.item_appointment_date_tv).text.toString())
        // Row icons by state: row 0 completed, row 1 cancelled, row 2 in progress.
        listOf(R.drawable.icon_complete, R.drawable.icon_cancel, R.drawable.in_progress_icon).forEachIndexed { i, icon ->
            assertTrue(home.row(list, i).findViewById<ImageView>(R.id.item_view_more_img).shows(icon))
        }
    }

    @Test
    fun aCompletedBookingShowsItsDetailAndIsRatedOnce() {
        val home = signIn()
        val detail = detail(home, 0)
        assertEquals("Sam Carter", home.text(R.id.appointment_user_name_tv))
        // The service price and the booking price are shown apart, each with the pound sign from
        // the GBP currency.
        assertEquals("£30.00", home.text(R.id.appointment_price_tv))
        assertEquals("£10.00", home.text(R.id.appointment_booking_price_tv))
        assertEquals("Booked for 20 Nov 2026, 10:00 AM", home.text(R.id.appointment_date_tv))
        assertEquals("Requested on 02 Nov 2026 08:30 AM", home.text(R.id.appointment_requested_date_tv))
        assertEquals("4 Harbour Street, Bristol BS1 4RN", home.text(R.id.appointment_address_tv))
        // A completed booking can no longer be cancelled.
        assertFalse(home.findViewById<View>(R.id.tlc_appointment_cancel_btn_tv).isEnabled)
        // the screen's argument can be saved with the app's state (its location is Serializable too)
        Parcel.obtain().apply { writeBundle(detail.requireArguments()); recycle() }

        val sheet = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_appointment_rating_btn_tv) }
        // Confirming with no stars is refused with a toast, and the sheet stays open.
        sheet.findViewById<View>(R.id.tlc_rating_dialog_yes)!!.performClick()
        assertEquals(home.getString(R.string.rating_validation), ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isShowing)
        // Four stars, which the stub then keeps as rating 4 with isRate true on booking 9001.
        sheet.findViewById<SimpleRatingBar>(R.id.tlc_rating_dialog_ratingbar)!!.rating = 4f
        assertEquals(home.getString(R.string.appriciate_opinion),
            alertAfter { sheet.findViewById<View>(R.id.tlc_rating_dialog_yes)!!.performClick() })
        // Rating is offered once: the button turns off after the rating is saved.
        assertFalse(home.findViewById<View>(R.id.tlc_appointment_rating_btn_tv).isEnabled)
        assertTrue(booking(9001)["isRate"].asBoolean)
        assertEquals(4, booking(9001)["rating"].asInt)
    }

    @Test
    fun anOpenBookingIsCancelledWithTheRefundOfThePolicy() {
        val home = signIn()
        detail(home, 2)
        // An open booking cannot be rated yet.
        assertFalse(home.findViewById<View>(R.id.tlc_appointment_rating_btn_tv).isEnabled)
        val sheet = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_appointment_cancel_btn_tv) }
        val details = sheet.findViewById<TextView>(R.id.tlc_cancel_appointment_details_tv)!!.text.toString()
        // The 5.00 refund is 50% of a 10.00 booking cost, as the policy text below says, not of
        // the 30.00 amount.
        assertTrue(details, "Amount : GBP 30.00 \t\t\tRefund : GBP 5.00" in details && "Schedule at 14 Jun 2030 10:00 AM" in details)
        // The policy link opens a second sheet over the cancel sheet.
        val policy = dialogAfter(BottomSheetDialog::class.java) {
            sheet.findViewById<View>(R.id.tlc_cancel_appointment_policy_link_tv)!!.performClick()
        }
        assertEquals("Cancel an open booking to get 50% of its booking cost back.",
            policy.findViewById<TextView>(R.id.cancellation_policy_webview)!!.text.toString().trim())
        // The policy sheet is dismissed so the cancel sheet's proceed button is reached again.
        policy.dismiss()
        sheet.findViewById<View>(R.id.tlc_cancel_appointment_proceed_btn)!!.performClick()
        // The cancel button turns off once the stub has answered the cancellation.
        waitFor { !home.findViewById<View>(R.id.tlc_appointment_cancel_btn_tv).isEnabled }
        assertTrue(booking(9003)["isCanceled"].asBoolean)
        assertEquals("5.00", booking(9003)["refund"].asString)
    }

    @Test
    fun theLocationIsCalledAfterPermissionAndDirectionsOpenMapsOrTheBrowser() {
        val home = signIn()
        detail(home, 0)
        // Telephony is reported, so the device counts as able to place calls.
        shadowOf(home.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Each tap shows the location's number in a confirm dialog, and its positive button tries
        // the call.
        val call = {
            dialogAfter(android.app.AlertDialog::class.java) { home.tap(R.id.appointment_call_img) }.apply { assertEquals("01179 496000", findViewById<TextView>(android.R.id.message)!!.text.toString()) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        call()
        // no call before the member allows it: it asks for the permission
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        // Without the permission, no call intent starts.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(home).nextStartedActivity.action)
        shadowOf(home.application).grantPermissions(Manifest.permission.CALL_PHONE)
        call()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        // The number goes out as tel: data, with its space kept.
        assertEquals("tel:01179 496000", dial.dataString)

        home.tap(R.id.appointment_direction_img)
        // With no maps app installed, directions open the web directions address built from the
        // location's latitude and longitude.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=51.4495,-2.5966", shadowOf(home).nextStartedActivity.dataString)
        val maps = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=51.4495,-2.5966&dirflg=d&layer=t"))
            .setPackage("com.google.android.apps.maps")
        // Once an activity of the maps package resolves this intent, directions go there instead
        // of the browser.
        shadowOf(home.packageManager).addResolveInfoForIntent(maps, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.apps.maps"; name = "Maps" }
        })
        home.tap(R.id.appointment_direction_img)
        // Both the data and the target package must match the maps intent.
        assertEquals(maps.dataString, shadowOf(home).nextStartedActivity.apply { assertEquals(maps.`package`, `package`) }.dataString)
    }

    @Test
    fun aBookingWhosePolicyFailedToComeIsCancelledWithItsRefundOnceItComes() {
        val home = signIn()
        val policy = "Booking/TheLoyaltyCo/CancellationBookingPolicy"
        val answer = StubServer.portal.routes[policy]!!
        // The stub's policy answer is kept and swapped for a refusal, so the detail opens without
        // a policy.
        StubServer.portal.routes[policy] = { StubServer.portal.refused("Please try again later.") }
        detail(home, 2)
        // The refusal's message comes up as an alert.
        assertEquals("Please try again later.", shownAlert())
        // The policy answer is restored, so the next fetch succeeds.
        StubServer.portal.routes[policy] = answer
        // the first tap fetches the policy again
        home.tap(R.id.tlc_appointment_cancel_btn_tv)
        // The test waits for that fetch's progress indicator to go; the second tap then opens the
        // sheet.
        waitFor { ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java && it.isShowing } }
        val sheet = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_appointment_cancel_btn_tv) }
        val details = sheet.findViewById<TextView>(R.id.tlc_cancel_appointment_details_tv)!!.text.toString()
        // The refund comes from the policy fetched on the earlier tap, the same 5.00 as when the
        // policy loaded first time.
        assertTrue(details, "Refund : GBP 5.00" in details)
        sheet.findViewById<View>(R.id.tlc_cancel_appointment_proceed_btn)!!.performClick()
        waitFor { booking(9003)["isCanceled"].asBoolean }
        assertEquals("5.00", booking(9003)["refund"].asString)
    }

    @Test
    fun answersThatComeAfterTheScreenIsLeftBringUpNoError() {
        val home = signIn()
        // The list is opened and left at once, so its answers arrive after it is gone.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_my_appointment)
            home.openMenu(R.string.side_menu_home)
        })
        detail(home, 0)
        val rating = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_appointment_rating_btn_tv) }
        rating.findViewById<SimpleRatingBar>(R.id.tlc_rating_dialog_ratingbar)!!.rating = 4f
        // The rating is sent and the detail left before the answer comes.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            rating.findViewById<View>(R.id.tlc_rating_dialog_yes)!!.performClick()
            home.onBackPressed()
        })
        detail(home, 2)
        val cancel = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_appointment_cancel_btn_tv) }
        // The cancellation is sent and the detail left before the answer comes.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            cancel.findViewById<View>(R.id.tlc_cancel_appointment_proceed_btn)!!.performClick()
            home.onBackPressed()
        })
        // Answers handled after leaving still reached the stub: both the rating and the
        // cancellation were saved.
        assertTrue(booking(9001)["isRate"].asBoolean && booking(9003)["isCanceled"].asBoolean)
    }
}
