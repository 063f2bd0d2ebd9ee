package com.tordatra.dotsquares.base

import android.os.Bundle

import com.tordatra.dotsquares.R

class TermsAndConditionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
    }
}
