/*
 * Shows the intro tutorial as a swipeable pager of four pages built from string and drawable
 * resources, with an indicator tied to the pager. pagerIndex is written by the page-scroll
 * listener and read by the next button, which advances one page or, on the last page, leaves
 * through goToDone, as skip always does. Leaving opens sign-in first only when the launching
 * intent carried BUNDLE_TUTORIAL as true.
 */
package com.tordatra.dotsquares.tlc_tutorial_screens.view

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tlc_tutorial_screens.adaptor.TLCTutorialAdaptor
import com.tordatra.dotsquares.tlc_tutorial_screens.entity.IntroData
import kotlinx.android.synthetic.main.activity_t_l_c_tutorial.*

class TLCTutorialActivity : BaseActivity() {

    private lateinit var mActivity: BaseActivity
    private var introList: ArrayList<IntroData> = ArrayList()

    private var pagerIndex = 0
    private var isFromLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_t_l_c_tutorial)

        mActivity = this
        introList = getIntroList()

        // The tutorial is marked done through PrefHelper as soon as it opens, before the user
        // reaches the last page or skips.
        PrefHelper.setTutorialDone(this, "Done")

        if(intent.hasExtra("BUNDLE_TUTORIAL")) {
            // isFromLogin stays false when the extra is absent.
            isFromLogin = intent.getBooleanExtra("BUNDLE_TUTORIAL", false)
        }

        tutorial_viewpager.adapter = TLCTutorialAdaptor(mActivity, introList)
        tutorial_indicatorview.setViewPager(tutorial_viewpager)
        tutorial_indicatorview.count = introList.size

        tutorial_next_button.setOnClickListener {
            // With four pages, indices 0 to 2 move forward one page and index 3 ends the tutorial.
            if (pagerIndex < introList.size-1) {
                tutorial_viewpager.currentItem = pagerIndex+1
            } else {
                goToDone()
            }
        }

        tutorial_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is the page at the left edge of the scroll, so pagerIndex and the
                // button label update during a swipe, not only once a page settles.
                pagerIndex = position
                if(pagerIndex < introList.size-1) {
                    tutorial_next_button.text = getString(R.string.next)
                } else {
                    tutorial_next_button.text = getString(R.string.done)
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })

        tutorial_skip_button.setOnClickListener {
            goToDone()
        }

    }

    private fun goToDone() {
        // Otherwise the activity just closes without starting anything.
        if (isFromLogin){
            startActivity(Intent(mActivity, TLCSignInViewController::class.java))
        }
        finish()
    }

    // Adding order sets page order; the list size drives the adaptor count, the indicator count
    // and the last-page checks.
    private fun getIntroList(): ArrayList<IntroData> {
        val data = ArrayList<IntroData>()

        var header = getString(R.string.intro_heading_1)
        var description = getString(R.string.intro_description_1)
        data.add(IntroData(R.drawable.icon_welcome, header, description))

        header = getString(R.string.intro_heading_2)
        description = getString(R.string.intro_description_2)
        data.add(IntroData(R.drawable.icon_how_it_works, header, description))

        header = getString(R.string.intro_heading_3)
        description = getString(R.string.intro_description_3)
        data.add(IntroData(R.drawable.icon_earn_coins, header, description))

        header = getString(R.string.intro_heading_4)
        description = getString(R.string.intro_description_4)
        data.add(IntroData(R.drawable.icon_use_coin, header, description))

        return data
    }

}
