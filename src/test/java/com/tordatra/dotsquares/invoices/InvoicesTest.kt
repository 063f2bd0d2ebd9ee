/*
 * Tests the invoices tab, the invoice lists reached from the side menu, and the pay-invoice sheet
 * with its browser hand-off. Rows are fetched with row() and read through texts(). texts() gives
 * "" for a hidden view, so a field the row hides compares equal to an empty expectation. list()
 * waits for an exact item count, which ties each test to the number of entries in the stub data.
 * The not-found checks also require the shown fragment to differ from the one shown before the
 * menu tap, so an earlier screen cannot satisfy them.
 */
package com.tordatra.dotsquares.invoices

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.invoices.view.fragment.TLCInvoicesFragment
import com.tordatra.dotsquares.invoices.view.fragment.TLCPayInvoicesFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class InvoicesTest {

    /** The texts of [ids] in [view], "" for a hidden one. */
    private fun texts(view: View, vararg ids: Int) =
        ids.map { view.findViewById<TextView>(it).let { t -> if (t.visibility == View.VISIBLE) t.text.toString() else "" } }

    private fun TLCHomeViewController.list(id: Int, count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        // The wait needs exactly count rows. Stub data with a different number of entries never
        // satisfies it, so such a test fails here rather than at a row assertion.
        waitFor { list.adapter?.itemCount == count }
        return list
    }

    /**
     * Identity, not equality, is compared, so the check passes only once a new fragment has
     * replaced the previous one and shows its not-found view.
     */
    private fun TLCHomeViewController.notFoundShown(id: Int, previous: Any?) =
        shown() !== previous && shown()?.view?.findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun theInvoicesTabShowsCreditsAndDebitsWithTheirNotes() {
        val home = signIn()
        home.findViewById<ViewGroup>(R.id.home_bottom_navigation_bar).getChildAt(2).performClick()
        waitFor { home.shown() is TLCInvoicesFragment }
        val list = home.list(R.id.invoices_recycleview, 3)
        val ids = intArrayOf(R.id.item_invoice_points_tv, R.id.item_invoice_projectname_tv, R.id.item_invoice_projectdate_tv, R.id.item_invoice_invoicenum_tv)
        // The first row, a credit, carries an invoice number. The second row, a debit, gives ""
        // for that field because the view is hidden.
        assertEquals(listOf("120 Credit", "Kitchen refit", "Date : 20 Nov 2026", "Invoice No. : INV-1042"), texts(home.row(list, 0), *ids))
        assertEquals(listOf("40 Debit", "Points redeemed", "Date : 28 Nov 2026", ""), texts(home.row(list, 1), *ids))
        assertEquals(listOf("15 Credit", "Thank-you bonus for your review", "Date : 03 Dec 2026", "Invoice No. : INV-1057"), texts(home.row(list, 2), *ids))
        // Tapping a row is expected to open a bottom sheet holding that entry's note, which its
        // dismiss view closes.
        val note = dialogAfter(BottomSheetDialog::class.java) { home.row(list, 1).performClick() }
        assertEquals("Redeemed at the Camden store", note.findViewById<TextView>(R.id.tlc_notes_tv)!!.text.toString())
        note.findViewById<View>(R.id.tlc_notes_dismiss_tv)!!.performClick()

        // a member without points history, from the side menu
        StubServer.portal.users["U1001"]!!.add("usersPoints", JsonArray())
        // The member's points history is emptied after the tab has already loaded, so only the
        // menu's new request sees it. The tab's fragment is remembered so the wait passes only
        // once the menu's fragment has replaced it.
        val tab = home.shown()
        home.openMenu(R.string.side_menu_invoices)
        waitFor { home.notFoundShown(R.id.tlc_invoice_not_found_tv, tab) }
    }

    @Test
    fun payInvoicesShowsAmountsInTheirCurrencyAndPayOpensThePaymentPage() {
        val home = signIn()
        home.openMenu(R.string.side_menu_pay_invoices)
        waitFor { home.shown() is TLCPayInvoicesFragment }
        val list = home.list(R.id.pay_invoices_recycleview, 2)
        val ids = intArrayOf(R.id.item_pay_invoice_projectname_tv, R.id.item_pay_invoice_number_tv, R.id.item_pay_invoice_amount_tv, R.id.item_pay_invoice_dates_tv)
        // Currency symbols are taken from the JVM's locale rather than written out, so the
        // expectations hold whatever symbol that locale gives.
        val pound = Currency.getInstance("GBP").symbol
        val euro = Currency.getInstance("EUR").symbol
        assertEquals(listOf("Garden room", "Invoice No. : INV-2201", "Amount : ${pound}1200.00", "Start date : 01 Dec 2026     Due date : 31 Dec 2026"),
            texts(home.row(list, 0), *ids))
        // Each invoice has its own currency, so the second row is shown in euros beside the first
        // row's pounds.
        assertEquals(listOf("Villa pool survey", "Invoice No. : INV-2207", "Amount : ${euro}480.50", "Start date : 10 Dec 2026     Due date : 24 Dec 2026"),
            texts(home.row(list, 1), *ids))

        val sheet = dialogAfter(BottomSheetDialog::class.java) { home.row(list, 0).findViewById<View>(R.id.item_pay_invoice_view_tv).performClick() }
        // Worked figures: an invoice amount of 1250.00 less a 50.00 discount gives the 1200.00
        // total. That total also appears on the pay button and in the list row.
        assertEquals(listOf("Invoice Amount : ${pound}1250.00", "Discount : ${pound}50.00", "Total Amount : ${pound}1200.00", "Pay Invoice ${pound}1200.00"),
            texts(sheet.window!!.decorView, R.id.pay_invoice_detail_amount_tv, R.id.pay_invoice_detail_discount_tv,
                R.id.pay_invoice_detail_total_amt_tv, R.id.pay_invoice_detail_pay_btn))
        sheet.findViewById<View>(R.id.pay_invoice_detail_pay_btn)!!.performClick()
        // Pay is expected to close the sheet as it starts the browser.
        assertFalse(sheet.isShowing)
        val browser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The payment page address carries the invoice number of the row that was tapped.
        assertEquals("https://invoice-service.example/pay/INV-2201", browser.dataString)
    }

    @Test
    fun payInvoicesShowsTheNotFoundTextWhenTheServiceKnowsNoContact() {
        val home = signIn()
        // Contacts are cleared after sign-in, so only the pay-invoices request made next finds
        // none.
        StubServer.invoiceService.contacts.clear()
        val before = home.shown()
        home.openMenu(R.string.side_menu_pay_invoices)
        waitFor { home.notFoundShown(R.id.tlc_pay_invoice_not_found_tv, before) }
    }

    @Test
    fun leavingBeforeTheInvoicesArriveBringsUpNoError() {
        val home = signIn()
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            // Invoices are left for home at once, before their list arrives.
            home.openMenu(R.string.side_menu_invoices)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
