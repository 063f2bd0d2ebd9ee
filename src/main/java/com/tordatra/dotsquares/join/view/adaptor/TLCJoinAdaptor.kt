/*
 * Feeds a fragment pager with two join pages, a user info page and a user address page. Each page
 * is told whether it is shown as the account screen.
 */
package com.tordatra.dotsquares.join.view.adaptor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.join.view.TLCJoinUserAddressFragment
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment

public class TLCJoinAdaptor(supportFragmentManager: FragmentManager, activity: BaseActivity, var isAccountScreen: Boolean): FragmentStatePagerAdapter(supportFragmentManager) {
    var mActivity: BaseActivity? = activity

    /**
     * Each call builds a new fragment. Position 0 is user info, 1 is the address page, and any
     * other position falls back to user info.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return TLCJoinUserInfoFragment.newInstance(isAccountScreen)
            1 -> return TLCJoinUserAddressFragment.newInstance(isAccountScreen)
            else -> return TLCJoinUserInfoFragment.newInstance(isAccountScreen)
        }
    }

    /**
     * The count is fixed at two, matching positions 0 and 1.
     */
    override fun getCount(): Int {
      return 2
    }
}
