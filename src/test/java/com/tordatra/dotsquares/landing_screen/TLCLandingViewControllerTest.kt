/*
 * Checks under Robolectric that the landing screen, started with a sign-up extra, shows the
 * account-ready alert, and that its join and sign-in buttons each start their own activity. Each
 * tap is followed straight away by reading the next started activity from the shadow, so each
 * check sees only the intent its own tap queued.
 */
package com.tordatra.dotsquares.landing_screen

import android.content.Intent
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.join.view.TLCJoinViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.shownAlert
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TLCLandingViewControllerTest {

    @Test
    fun afterSignUpItShowsTheRegistrationTextThenLeadsToJoinOrSignIn() {
        val landing = launch(TLCLandingViewController::class.java,
            Intent(RuntimeEnvironment.getApplication(), TLCLandingViewController::class.java).putExtra("TLC_BUNDLE_SIGNUP_DATA", "message"))
        assertEquals("Your account is ready. Sign in to start collecting points.", shownAlert())
        landing.tap(R.id.landing_join_button)
        assertEquals(TLCJoinViewController::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        landing.tap(R.id.landing_signin_button)
        assertEquals(TLCSignInViewController::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
    }
}
