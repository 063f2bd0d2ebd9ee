/*
 * Checks the brand rewards list and its detail screen under Robolectric. The first test edits the
 * seeded brandRewards JSON after sign-in but before the list opens, so the list request returns
 * the changed expiry dates. It then reads each row's offer text, claims brand 0 from its detail
 * screen and reopens that screen to see the claim kept. openBrand is the shared path from list to
 * detail: it waits for enough rows, clicks one and returns the claim button. The second test
 * leaves both screens while requests are outstanding and expects no alerts.
 */
package com.tordatra.dotsquares.brand_rewards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandRewardFragment
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandSaveToCardFragment
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.openMenu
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
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class TLCBrandRewardFragmentTest {

    /** Signs in and waits until the dashboard's points have come in (its chain of calls has ended). */
    /** Opens brand reward [index] of the list on screen and returns its detail screen's claim button. */
    private fun TLCHomeViewController.openBrand(index: Int): View {
        // Waits for the list fragment and for more rows than index so that row(index) exists; a
        // missing RecyclerView counts as zero rows.
        waitFor { shown() is TLCBrandRewardFragment && (findViewById<RecyclerView>(R.id.tlc_brand_block_recycleView)?.adapter?.itemCount ?: 0) > index }
        // The row's container view carries the click that opens the detail fragment.
        row(findViewById(R.id.tlc_brand_block_recycleView), index).findViewById<View>(R.id.item_brand_model_container_rl).performClick()
        waitFor { shown() is TLCBrandSaveToCardFragment }
        // Returned so callers can check whether the claim is enabled.
        return findViewById(R.id.reward_brand_save_to_card_btn)
    }

    @Test
    fun brandRewardsCountTheDaysLeftAndAClaimStays() {
        val home = signIn()
        // These are the portal's own seed objects, so changes to them are what later requests
        // return.
        val brands = StubServer.portal.seed.getAsJsonArray("brandRewards").map { it.asJsonObject }
        // 40 days on always lies in another month, and often in another year
        brands[0].addProperty("expiryDate", "${LocalDate.now().plusDays(40)}T23:59:59")
        // Expiring today and active yields the ends-today text; brand 1 keeps its seeded values
        // and reads Offer available.
        brands[2].addProperty("expiryDate", "${LocalDate.now()}T23:59:59")
        brands[2].addProperty("isActive", true)
        home.openMenu(R.string.side_menu_brand_reward)
        val list = home.findViewById<RecyclerView>(R.id.tlc_brand_block_recycleView)
        // All three rows must be bound before their texts are read.
        waitFor { home.shown() is TLCBrandRewardFragment && list.adapter?.itemCount == 3 }
        val offers = (0..2).map { home.row(list, it).findViewById<TextView>(R.id.item_brand_end_offer_tv).text.toString() }
        assertEquals(listOf("Offer ends in 40 days", "Offer available", "Offer will be end today"), offers)

        var claim = home.openBrand(0)
        assertEquals("Coffee House", home.text(R.id.reward_brand_title_tv))
        assertEquals("Buy one, get one free", home.text(R.id.reward_brand_subtitle_tv))
        // The detail screen formats the same expiry as dd MMM yyyy, here the day 40 days after
        // today.
        assertEquals("Valid until " + LocalDate.now().plusDays(40).format(DateTimeFormatter.ofPattern("dd MMM yyyy")),
            home.text(R.id.reward_brand_validity_title_tv))
        assertTrue(claim.isEnabled)
        home.tap(R.id.reward_brand_save_to_card_btn)
        // The button is disabled only once the portal answers, which the toast marks, so the wait
        // is on the toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "The offer has been saved to your card." }
        assertFalse(claim.isEnabled)
        // The claim is recorded on the member as reward id 11.
        assertTrue(StubServer.portal.users["U1001"]!!.getAsJsonArray("claimedBrandRewards").any { it.asInt == 11 })

        home.onBackPressed()
        // Reopening builds a new detail screen, which still shows the claim disabled.
        claim = home.openBrand(0)
        assertFalse(claim.isEnabled)
    }

    @Test
    fun leavingBeforeTheAnswersComeBringsUpNoError() {
        val home = signIn()
        home.openMenu(R.string.side_menu_brand_reward)
        home.openBrand(0)
        // the claim's answer comes after Back, and the list's after the dashboard is opened
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.tap(R.id.reward_brand_save_to_card_btn)
            home.onBackPressed()
            home.openMenu(R.string.side_menu_home)
        })
    }
}
