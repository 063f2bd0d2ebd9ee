package com.tordatra.dotsquares.your_card

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitFor
import com.tordatra.dotsquares.your_card.view.TLCViewStatementFragment
import com.tordatra.dotsquares.your_card.view.TLCYourCardFrag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCYourCardFragTest {

    /** Signs in and waits until the dashboard's points have come in (its chain of calls has ended). */
    /** What the code drawn in [image] reads as. */
    private fun decode(image: ImageView): String {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun cardShowsItsActiveCodesBalanceAndStatement() {
        val home = signIn()
        // the portal has the QR code switched off
        StubServer.portal.seed.getAsJsonArray("cardTypes")[1].asJsonObject.addProperty("isActive", false)
        home.openMenu(R.string.side_menu_your_card)
        waitFor { home.shown() is TLCYourCardFrag && home.text(R.id.tlc_your_card_loyalty_card_number_tv) == "600000001001" }
        val barcode = home.findViewById<ImageView>(R.id.tlc_your_card_bar_code_img)
        assertEquals(View.VISIBLE, barcode.visibility)
        assertEquals("600000001001", decode(barcode))
        assertEquals(View.GONE, home.findViewById<View>(R.id.tlc_your_card_qr_code_img).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tlc_your_card_cardnumber_tv).visibility)

        assertEquals("Your points total is 2500 and your balance is £25.00",
            alertAfter { home.tap(R.id.tlc_your_card_viewBalance_text) })

        home.tap(R.id.tlc_your_card_viewStatement_text)
        waitFor { home.supportFragmentManager.findFragmentById(R.id.tlc_yourcard_container) is TLCViewStatementFragment }
        val list = home.findViewById<RecyclerView>(R.id.viewstatement_recycleview)
        waitFor { list.adapter?.itemCount == 2 }
        val rows = (0..1).map { i ->
            listOf(R.id.item_statement_date_tv, R.id.item_statement_balancetype_tv, R.id.item_statement_balance_tv, R.id.item_statement_note_tv)
                .map { home.row(list, i).findViewById<TextView>(it).text.toString() }
        }
        // cash at the portal's 100 points to the pound
        assertEquals(listOf(listOf("14 Jun 2026", "Debit", "Point : 500\nCash : £5.0", "Redeemed: Shopping voucher"),
            listOf("02 Nov 2025", "Credit", "Point : 3000\nCash : £30.0", "Welcome bonus")), rows)
    }

    @Test
    fun leavingTheCardAndStatementBeforeTheirAnswersComeBringsUpNoError() {
        val home = signIn()
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_your_card)
            home.tap(R.id.tlc_your_card_viewStatement_text)
            home.tap(R.id.viewstatement_cancel_tv)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
