package com.tordatra.dotsquares.base

import android.os.Bundle

import com.tordatra.dotsquares.R

/**
 * Shown by the splash screen when the portal's theme says the licence has expired. It only says
 * so: there is no way on into the app from here.
 */
class TLCLicenceExpreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlclicence_expre)
    }
}
