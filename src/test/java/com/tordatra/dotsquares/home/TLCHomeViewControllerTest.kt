package com.tordatra.dotsquares.home

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.account.view.TLCAccountFragment
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tapTile
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TLCHomeViewControllerTest {

    @Test
    fun menuAndTilesOpenTheirScreens() {
        val home = signIn()
        home.openMenu(R.string.side_menu_account)
        waitFor { home.shown() is TLCAccountFragment }
        home.openMenu(R.string.side_menu_home)
        home.tapTile(0)
        waitFor { home.shown() is TLCLocationFragment }
    }
}
