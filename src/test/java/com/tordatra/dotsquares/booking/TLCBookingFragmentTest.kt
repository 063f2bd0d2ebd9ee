/*
 * Drives the three-page booking wizard from the home screen under Robolectric, using the portal
 * data that StubServer holds for member U1001. Private extensions on TLCHomeViewController each
 * perform one page action: picking a sheet row, a date or a time, or moving a step. Each idles the
 * main looper so that the click's posted work has run before the test reads the screen. The tests
 * follow the wizard's order: location and service before the date, then time and service person on
 * page two, then payment on page three. The payment result is fed back through
 * shadowOf(home).receiveResult, and assertions read both the screen and the portal's stored JSON.
 */
package com.tordatra.dotsquares.booking

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.dropin.DropInActivity
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.models.PaymentMethodNonce
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.tapTile
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import stubs.host.Host

@RunWith(RobolectricTestRunner::class)
class TLCBookingFragmentTest {

    /**
     * A getter rather than a stored value, so each read fetches the current JSON object for U1001
     * from the portal's users map; the !! fails the test at once if that user is absent.
     */
    private val member get() = StubServer.portal.users["U1001"]!!

    /** Taps [label] until its sheet lists rows (the page loads them as it opens), then [target] of row [position]. */
    private fun TLCHomeViewController.pick(label: Int, position: Int, target: Int) {
        // Held outside the retry block so the list from the attempt that succeeded is the one used
        // afterwards.
        var list: RecyclerView? = null
        // Each attempt opens a fresh sheet, and an empty one is dismissed so the next tap opens a
        // new sheet instead of stacking them; waitFor repeats until a sheet with rows appears.
        waitFor {
            val sheet = dialogAfter(BottomSheetDialog::class.java) { tap(label) }
            list = sheet.findViewById(R.id.tlc_booking_service_rv)
            (list!!.adapter!!.itemCount > 0).also { if (!it) sheet.dismiss() }
        }
        // A row has a view holder only once the RecyclerView has laid it out, so the click waits
        // for that.
        waitFor { list!!.findViewHolderForAdapterPosition(position) != null }
        list!!.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(target).performClick()
        // Runs what the click posted to the main thread, such as closing the sheet and writing the
        // choice into the page's field.
        ShadowLooper.idleMainLooper()
    }

    private fun TLCHomeViewController.pickDate(year: Int, month: Int, day: Int) {
        val picker = dialogAfter(DatePickerDialog::class.java) { tap(R.id.tlc_booking_date_tv) }
        // Months are zero-based as in Calendar, so pickDate(2030, 5, 14) sets 14 June 2030, which
        // the field first shows as 14-06-2030.
        picker.updateDate(year, month, day)
        // Only the positive button hands the date to the page; updateDate alone just moves the
        // picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks [hour]:00 and returns the list of service persons it loads. */
    private fun TLCHomeViewController.pickTime(hour: Int): RecyclerView {
        val picker = dialogAfter(TimePickerDialog::class.java) { tap(R.id.tlc_booking_time_textview) }
        // Minutes are fixed at zero, so pickTime(10) gives the 10 : 00 AM text the first test
        // asserts.
        picker.updateTime(hour, 0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val persons = findViewById<RecyclerView>(R.id.tlc_booking_person_recycleview)
        // Choosing a time makes the page load service persons for that slot; waiting for exactly
        // two keeps a half-filled list from being returned.
        waitFor { persons.adapter?.itemCount == 2 }
        return persons
    }

    /** Taps [button] and waits for the step count [step] ("n/3"). */
    private fun TLCHomeViewController.step(button: Int, step: String) {
        tap(button)
        // Waits on the drawn step counter so the page switch has finished before the caller
        // touches the next page's views.
        waitDrawn { text(R.id.tlc_booking_step_count_tv) == step }
    }

    /** Chooses Harbour Street Studio, Haircut and 14 June 2030 on the first page. */
    private fun TLCHomeViewController.chooseFirstPage() {
        pick(R.id.tlc_booking_location_tv, 0, R.id.item_booking_locaiton_name_textview)
        // Service comes after location because the service field refuses to open without one, as
        // the second test shows.
        pick(R.id.tlc_booking_service_tv, 0, R.id.booking_service_rl)
        pickDate(2030, 5, 14)
    }

    @Test
    fun aPaidBookingIsMadeAndShowsInMyAppointments() {
        val home = signIn()
        // Dashboard tile 2 opens the same booking screen that the side menu opens in the other
        // tests.
        home.tapTile(2)
        waitFor { home.shown() is TLCBookingFragment }
        home.chooseFirstPage()
        assertEquals("14-06-2030", home.text(R.id.tlc_booking_date_tv))
        home.step(R.id.tlc_booking_next_button, "2/3")
        val persons = home.pickTime(10)
        assertEquals("10 : 00 AM", home.text(R.id.tlc_booking_time_textview))
        // Row 0 is the person named Sam Carter in the page-three summary.
        home.row(persons, 0).findViewById<View>(R.id.item_service_person_radiobutton).performClick()
        home.step(R.id.tlc_booking_next_button, "3/3")

        // back on the first page its choices are kept, and the date picker opens on the chosen day
        home.step(R.id.tlc_booking_back_button, "2/3")
        // Back moves one page at a time, so two presses are needed to reach page one.
        home.step(R.id.tlc_booking_back_button, "1/3")
        assertEquals("Harbour Street Studio", home.text(R.id.tlc_booking_location_tv))
        assertEquals("Haircut", home.text(R.id.tlc_booking_service_tv))
        // On return the field shows the date without zero padding, while the picker below still
        // holds 14 June.
        assertEquals("14-6-2030", home.text(R.id.tlc_booking_date_tv))
        val picker = dialogAfter(DatePickerDialog::class.java) { home.tap(R.id.tlc_booking_date_tv) }
        // datePicker.month is zero-based as well, so 5 is the June picked earlier.
        assertEquals(listOf(2030, 5, 14), picker.datePicker.run { listOf(year, month, dayOfMonth) })
        // Cancelling keeps the chosen date, which is why Next still moves on.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Time and person were kept as well, so page two passes its checks without choosing again.
        home.step(R.id.tlc_booking_next_button, "2/3")
        home.step(R.id.tlc_booking_next_button, "3/3")
        // The summary puts person, service, date as yyyy-MM-dd with the picked time, and the full
        // price each on a tab-indented line.
        assertEquals("Service : \n\t\tSam Carter\n\t\tHaircut\n\t\t2030-06-14 10 : 00 AM\n\t\t£30.00", home.text(R.id.tlc_booking_payment_service_tv))
        // Only £10.00 of the £30.00 is charged at booking; that amount reappears in paymentDetails
        // below.
        assertEquals("Booking amount to be paid : \n\t\t£10.00", home.text(R.id.tlc_booking_payment_amount_tv))

        // Next on page three starts the Drop-in payment screen for a result instead of booking
        // directly.
        home.tap(R.id.tlc_booking_next_button)
        val payment = shadowOf(home).nextStartedActivityForResult
        // Drop-in receives the member's brainTreeToken from the portal data as its client token.
        assertEquals(member["brainTreeToken"].asString, payment.intent.getStringExtra(DropInActivity.EXTRA_CLIENT_TOKEN))
        // the billing stand-in never pays: here the test pays in its place
        shadowOf(home).receiveResult(payment.intent, Activity.RESULT_OK,
            Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, DropInResult(PaymentMethodNonce("nonce-paid-by-test"))))
        waitFor { home.shown() is TLCAppointmentFragment }
        assertEquals(home.getString(R.string.booking_success_msg), ShadowToast.getTextOfLatestToast())
        val list = home.findViewById<RecyclerView>(R.id.tlc_appointment_rv)
        // The three seeded bookings plus the new one give four rows, the new one last.
        waitFor { list.adapter?.itemCount == 4 }
        assertEquals("14 Jun 2030", home.row(list, 3).findViewById<TextView>(R.id.item_appointment_date_tv).text.toString())
        val made = member.getAsJsonArray("bookings").last().asJsonObject
        // The picked date and 10:00 are joined into one ISO local date-time.
        assertEquals("2030-06-14T10:00:00", made["bookingDate"].asString)
        // 101 is the id the portal stored for the row-0 person chosen on page two.
        assertEquals(101, made["servicePersonId"].asInt)
        // paymentDetails is a JSON string inside the booking, so it is parsed again before its
        // fields are read.
        val details = JsonParser.parseString(made["paymentDetails"].asString).asJsonObject
        assertEquals(listOf("nonce-paid-by-test", "10.00", "GBP"), listOf("nonce", "amount", "currencycode").map { details[it].asString })
        // the wizard's pages belonged to the booking screen and went with it
        assertTrue(home.supportFragmentManager.fragments.none { it.javaClass.`package` == TLCBookingFragment::class.java.`package` })
    }

    @Test
    fun eachStepRefusesToGoOnWithoutItsChoiceAndAnUnpaidBookingIsNotMade() {
        val home = signIn()
        home.openMenu(R.string.side_menu_book)
        waitFor { home.shown() is TLCBookingFragment }
        // Returns the message of the alert that Next brings up, so each assertion names the first
        // check still unmet.
        val next = { alertAfter { home.tap(R.id.tlc_booking_next_button) } }
        assertEquals(home.getString(R.string.empty_booking_location), next())
        // Tapping the service field before a location gives the location message too.
        assertEquals(home.getString(R.string.empty_booking_location), alertAfter { home.tap(R.id.tlc_booking_service_tv) })
        home.pick(R.id.tlc_booking_location_tv, 0, R.id.item_booking_locaiton_name_textview)
        assertEquals(home.getString(R.string.empty_booking_service), next())
        home.pick(R.id.tlc_booking_service_tv, 0, R.id.booking_service_rl)
        assertEquals(home.getString(R.string.empty_booking_date), next())
        home.pickDate(2030, 5, 14)
        home.step(R.id.tlc_booking_next_button, "2/3")
        // On page two the time is checked before the service person.
        assertEquals(home.getString(R.string.empty_booking_time), next())
        val persons = home.pickTime(10)
        assertEquals(home.getString(R.string.empty_booking_service_person), next())

        // Jo Patel is booked at 10:00 that day (the member's open booking)
        val jo = home.row(persons, 1)
        // Row 1 reads unavailable because the member's open booking holds this person at 10:00.
        assertEquals(home.getString(R.string.unavailable), jo.findViewById<TextView>(R.id.item_service_person_status_textview).text.toString())
        // The free-slot list leaves out 10:00, the hour of that booking.
        assertEquals("Jo Patel will be available for the below time slots. \n\n 09:00\n11:00\n12:00\n13:00\n14:00\n15:00\n16:00\n17:00\n",
            alertAfter { jo.findViewById<View>(R.id.item_check_avail_textview).performClick() })
        jo.findViewById<View>(R.id.item_service_person_radiobutton).performClick()
        // Choosing an unavailable person is allowed, but Next then refuses with its own message.
        assertEquals(home.getString(R.string.empty_service_person_not_available), next())

        home.row(persons, 0).findViewById<View>(R.id.item_service_person_radiobutton).performClick()
        home.step(R.id.tlc_booking_next_button, "3/3")
        home.tap(R.id.tlc_booking_next_button)
        val payment = shadowOf(home).nextStartedActivityForResult
        // Host.follow runs the started Drop-in activity; isFinishing shows it closed without the
        // test paying.
        val dropIn = Host.follow(home)
        assertTrue(dropIn.isFinishing)
        // Its own result code and intent are relayed to home, as on a return from the payment
        // screen.
        shadowOf(home).receiveResult(payment.intent, shadowOf(dropIn).resultCode, shadowOf(dropIn).resultIntent)
        ShadowLooper.idleMainLooper()
        assertTrue(home.shown() is TLCBookingFragment)
        // With no paid result the screen stays on booking and the portal still holds only the
        // three seeded bookings.
        assertEquals(3, member.getAsJsonArray("bookings").size())
    }

    @Test
    fun noLocationsIsToldWhenTheirSheetOpens() {
        val home = signIn()
        // a portal with no locations
        StubServer.portal.routes["Location/TheLoyaltyCo/GetLocation"] = { StubServer.portal.ok(JsonArray()) }
        home.openMenu(R.string.side_menu_book)
        waitFor { home.shown() is TLCBookingFragment }
        // The sheet still opens; the empty answer brings a toast instead of rows.
        dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_booking_location_tv) }
        assertEquals("Locations not available.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun answersThatComeAfterTheBookingIsLeftBringUpNoError() {
        val home = signIn()
        // Opens the booking screen through the side menu and waits for it, so each case starts on
        // a fresh booking screen.
        val open = { home.openMenu(R.string.side_menu_book); waitFor { home.shown() is TLCBookingFragment } }
        open()
        home.pick(R.id.tlc_booking_location_tv, 0, R.id.item_booking_locaiton_name_textview)
        // The service sheet's load is started and Home is opened right after, so its answer
        // arrives once the booking screen is gone.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.tap(R.id.tlc_booking_service_tv)
            home.openMenu(R.string.side_menu_home)
        })
        open()
        home.chooseFirstPage()
        home.step(R.id.tlc_booking_next_button, "2/3")
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            val picker = dialogAfter(TimePickerDialog::class.java) { home.tap(R.id.tlc_booking_time_textview) }
            // The picker is accepted at its default time, which starts the person request before
            // the screen is left.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            home.openMenu(R.string.side_menu_home)
        })
        open()
        home.chooseFirstPage()
        home.step(R.id.tlc_booking_next_button, "2/3")
        home.row(home.pickTime(10), 0).findViewById<View>(R.id.item_service_person_radiobutton).performClick()
        home.step(R.id.tlc_booking_next_button, "3/3")
        home.tap(R.id.tlc_booking_next_button)
        val payment = shadowOf(home).nextStartedActivityForResult
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            // The paid result arrives and Home is opened at once, so the booking request is
            // answered with no booking screen to alert on.
            shadowOf(home).receiveResult(payment.intent, Activity.RESULT_OK,
                Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, DropInResult(PaymentMethodNonce("nonce-paid-by-test"))))
            home.openMenu(R.string.side_menu_home)
        })
        // The paid booking is stored even though the screen was left: three seeded plus one.
        assertEquals(4, member.getAsJsonArray("bookings").size())
    }
}
