/*
 * Walks the tutorial pager with its next button and checks the skip button. Each test launches
 * TLCTutorialActivity with the boolean extra BUNDLE_TUTORIAL. With true, the last tap leads on to
 * sign-in. With false, skip only closes the activity and starts nothing.
 */
package com.tordatra.dotsquares.tlc_tutorial_screens

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.tlc_tutorial_screens.view.TLCTutorialActivity
import com.tordatra.dotsquares.waitDrawn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TLCTutorialActivityTest {

    /**
     * fromStart goes into the BUNDLE_TUTORIAL extra unchanged.
     */
    private fun tutorial(fromStart: Boolean) = launch(TLCTutorialActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), TLCTutorialActivity::class.java).putExtra("BUNDLE_TUTORIAL", fromStart))

    @Test
    fun nextWalksThePagesAndDoneLeadsOnToSignIn() {
        val tutorial = tutorial(true)
        val pager = tutorial.findViewById<ViewPager>(R.id.tutorial_viewpager)
        // Four pages, so three taps reach the last one and a fourth leaves the tutorial.
        assertEquals(4, pager.adapter!!.count)
        for (page in 1..3) {
            tutorial.tap(R.id.tutorial_next_button)
            // The pager has settled on page p when scrollX is p times its width: page 2 of a
            // 1080-pixel pager sits at 2160. The button shows the next string until page 3, the
            // last, where it shows done.
            tutorial.waitDrawn { pager.scrollX == page * pager.width && tutorial.text(R.id.tutorial_next_button) == tutorial.getString(if (page == 3) R.string.done else R.string.next) }
        }
        tutorial.tap(R.id.tutorial_next_button)
        // The tap on done starts sign-in.
        assertEquals(TLCSignInViewController::class.java, next(tutorial).javaClass)
    }

    @Test
    fun skipFromTheMenuJustCloses() {
        val tutorial = tutorial(false)
        tutorial.tap(R.id.tutorial_skip_button)
        assertTrue(tutorial.isFinishing)
        // Skip finishes the activity without starting another one, unlike done.
        assertNull(shadowOf(tutorial).nextStartedActivity)
    }
}
