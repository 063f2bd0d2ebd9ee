/*
 * Checks the rewards screen reached from the side menu: its expandable list of rewards, claiming
 * one, and that the claim holds. The claim must hold when groups are reopened and when the screen
 * is opened anew. openRewards waits for a new TLCRewardFragment with a set adapter. expand opens a
 * group and returns its first child row once the list has laid it out. A claim is checked both in
 * the button and in U1001's claimedRewards on StubServer.portal.
 */
package com.tordatra.dotsquares.rewards

import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.rewards.view.fragment.TLCRewardFragment
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TLCRewardFragmentTest {

    /** Signs in and waits until the dashboard's points have come in (its chain of calls has ended). */
    /** Opens the rewards screen from the side menu and returns its list once loaded. */
    private fun TLCHomeViewController.openRewards(): ExpandableListView {
        // Remembering the fragment on screen lets a repeat call wait for a fresh
        // TLCRewardFragment, instead of passing at once on the one already shown.
        val before = shown()
        openMenu(R.string.side_menu_rewards)
        waitFor { shown() is TLCRewardFragment && shown() !== before }
        val list = findViewById<ExpandableListView>(R.id.tlc_reward_expandableview)
        waitFor { list.expandableListAdapter != null }
        return list
    }

    /** Taps group [group]'s header and returns its reward row once laid out. */
    private fun TLCHomeViewController.expand(list: ExpandableListView, group: Int): View {
        // Clicks the header through the list itself, so the group's packed position is turned into
        // the flat position performItemClick expects. The id passed is just the group index.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group.toLong())
        // Taken after the click, when the group is open and its first child sits right below the
        // header.
        val child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
        // Scrolls the child into view so that getChildAt can reach it.
        list.setSelection(child)
        // getChildAt counts visible children only, hence the subtraction: a child at flat position
        // 3 with position 2 first visible is child 1. The wait ends only when no layout is pending
        // and that view holds a claim_btn, so a header row is never returned.
        waitDrawn { !list.isLayoutRequested && list.getChildAt(child - list.firstVisiblePosition)?.findViewById<View>(R.id.claim_btn) != null }
        return list.getChildAt(child - list.firstVisiblePosition)
    }

    @Test
    fun rewardsOpenOneAtATimeAndAClaimStaysClaimed() {
        val home = signIn()
        var list = home.openRewards()
        // the members' evening is for another card
        assertEquals(2, list.expandableListAdapter.groupCount)
        var row = home.expand(list, 0)
        assertEquals("Enjoy a free coffee at any of our stores. Terms", row.findViewById<TextView>(R.id.child_description).text.toString().trim())
        var claim = row.findViewById<Button>(R.id.claim_btn)
        assertEquals("Claim now", claim.text.toString())
        assertTrue(claim.isEnabled)

        claim.performClick()
        // The claim is answered later. The toast marks that the reply has come before the button
        // and the portal are checked.
        waitFor { ShadowToast.getTextOfLatestToast() == "Your reward has been claimed." }
        assertEquals("Claimed", claim.text.toString())
        assertFalse(claim.isEnabled)
        // The portal records the claim for U1001 under the reward id R1.
        assertTrue(StubServer.portal.users["U1001"]!!.getAsJsonArray("claimedRewards").any { it.asString == "R1" })

        // opening the next reward closes this one, and its row is drawn again on reopening
        row = home.expand(list, 1)
        assertFalse(list.isGroupExpanded(0))
        // The second reward's button has its own label, unlike the first's "Claim now".
        assertEquals("Get discount", row.findViewById<Button>(R.id.claim_btn).text.toString())
        claim = home.expand(list, 0).findViewById(R.id.claim_btn)
        assertEquals("Claimed", claim.text.toString())
        assertFalse(claim.isEnabled)

        // A fresh fragment is opened, so "Claimed" here must come from stored state, not from
        // views kept by the old screen.
        list = home.openRewards()
        claim = home.expand(list, 0).findViewById(R.id.claim_btn)
        assertEquals("Claimed", claim.text.toString())
        assertFalse(claim.isEnabled)
    }

    @Test
    fun leavingBeforeTheListComesBringsUpNoError() {
        val home = signIn()
        // Switching to Home right after asking for Rewards leaves before the list arrives. No
        // alert may come up from the late answer.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_rewards)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
