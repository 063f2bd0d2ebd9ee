/*
 * Starts the splash activity with Host running and follows it to the screen it hands over to. It
 * checks that the fetched theme was saved in preferences as TLCThemeResponseData and that the run
 * ends on the licence-expired screen. Host.start is called before the activity is built, and
 * Host.waitUntil holds until the splash is finishing.
 */
package com.tordatra.dotsquares.splash

import android.widget.TextView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.response.TLCThemeResponseData
import com.tordatra.dotsquares.base.TLCLicenceExpreActivity
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.host.Host

@RunWith(RobolectricTestRunner::class)
class TLCSplashViewControllerTest {

    @Test
    fun startFetchesTheThemeAndEndsOnTheLicenceScreen() {
        Host.start()
        val splash = Robolectric.buildActivity(TLCSplashViewController::class.java).setup().get()
        // The splash finishing marks that it has handed over. Host.follow then returns the screen
        // it started.
        Host.waitUntil { splash.isFinishing }

        val theme = PrefHelper.getPreferenceObjectJson(splash, PreferenceConnnector.PREF_THEME_DATA, TLCThemeResponseData::class.java)!!
        assertEquals("Terms and Conditions", theme.termsConditions.title)
        // With isLicence false here, the run ends on the licence-expired screen checked below.
        assertFalse(theme.isLicence)
        val screen = Host.follow(splash)
        assertEquals(TLCLicenceExpreActivity::class.java, screen.javaClass)
        assertEquals(screen.getString(R.string.licence_expired), screen.findViewById<TextView>(R.id.tlc_licence_expire_tv).text.toString())
    }
}
