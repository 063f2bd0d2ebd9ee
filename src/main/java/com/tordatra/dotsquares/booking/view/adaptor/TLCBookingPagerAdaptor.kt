/*
 * Supplies the three booking steps as pager pages, with one fragment for each position.
 */
package com.tordatra.dotsquares.booking.view.adaptor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tordatra.dotsquares.booking.view.fragment.TLCPaymentBookingFragment
import com.tordatra.dotsquares.booking.view.fragment.TLCScheduleBookingFragment
import com.tordatra.dotsquares.booking.view.fragment.TLCSelectServicePersonFragment

class TLCBookingPagerAdaptor(supportFragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(supportFragmentManager) {
    override fun getItem(position: Int): Fragment {

        // Position 1 gives the service person step and 2 the payment step; 0 or any other value
        // falls to the schedule step, and each call builds a fresh fragment through newInstance.
        return when (position) {
            1 -> TLCSelectServicePersonFragment.newInstance()
            2 -> TLCPaymentBookingFragment.newInstance()
            else -> {
                TLCScheduleBookingFragment.newInstance()
            }
        }
    }

    /**
     * Fixed at three, so the pager only asks for positions 0 to 2.
     */
    override fun getCount(): Int = 3

}
