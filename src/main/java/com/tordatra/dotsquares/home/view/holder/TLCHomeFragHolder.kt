/*
 * Builds one tile of the home grid. bind loads the item's image through Constants.loadImage and
 * makes the tile's RelativeLayout open a screen when tapped. The tap is routed by the item's text.
 * LOCATION and DOCUMENTS go through replaceFragmentBackStack with the tag "home", and four other
 * keys go through replaceFragment, both into tlc_home_container. Any other text opens
 * TLCWebViewController with the item's url.
 */
package com.tordatra.dotsquares.home.view.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.appointment.view.fragment.TLCAppointmentFragment
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.booking.view.fragment.TLCBookingFragment
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.entity.HomeContentData
import com.tordatra.dotsquares.home.view.adaptor.TLCHomeFragAdaptor
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationFragment
import com.tordatra.dotsquares.my_documents.view.fragment.TLCDocFoldersFragment
import com.tordatra.dotsquares.rewards.view.fragment.TLCRewardFragment
import com.tordatra.dotsquares.your_card.view.TLCYourCardFrag

/**
 * The row is inflated with attachToRoot false, because RecyclerView adds the view to its parent
 * itself. The activity supplies the image loading and the navigation calls.
 */
class TLCHomeFragHolder(
    inflater: LayoutInflater, parent: ViewGroup,
    actiivty: BaseActivity, adaptor: TLCHomeFragAdaptor)
    : RecyclerView.ViewHolder(inflater
    .inflate(R.layout.item_home_list_layout, parent, false)) {

    private val mActivity : BaseActivity? = actiivty
    private val mAdaptor : TLCHomeFragAdaptor = adaptor

    private val item_rl: RelativeLayout? = itemView.findViewById(R.id.item_home_relative_layout)
    private val mImageView: ImageView? = itemView.findViewById(R.id.item_home_content_img)
    private var mLeftMenuLL: LinearLayout? = null

    fun bind(contentItem: HomeContentData) {
        Constants.loadImage(mActivity!!, contentItem.imageUrl, mImageView)
        // The listener captures the contentItem of this bind, so a recycled tile that is bound
        // again routes by its new item, not by the one it showed before.
        item_rl?.setOnClickListener {

            // Keys are compared exactly and case-sensitively. Text such as "Location" matches no
            // key, falls to else and opens the web view with contentItem.url.
            when (contentItem.text) {
                "LOCATION" -> mActivity?.replaceFragmentBackStack(TLCLocationFragment.newInstance(true), R.id.tlc_home_container, "home")
                "DOCUMENTS" -> mActivity?.replaceFragmentBackStack(TLCDocFoldersFragment.newInstance(true), R.id.tlc_home_container, "home")
                "BOOKING" -> mActivity?.replaceFragment(TLCBookingFragment.newInstance(), R.id.tlc_home_container)
                "MYAPPOINTMENT" -> mActivity?.replaceFragment(TLCAppointmentFragment.newInstance(), R.id.tlc_home_container)
                "REWARDS" -> mActivity?.replaceFragment(TLCRewardFragment.newInstance(), R.id.tlc_home_container)
                "CARD" -> mActivity?.replaceFragment(TLCYourCardFrag.newInstance(), R.id.tlc_home_container)
                else -> mActivity?.startActivity(Intent(mActivity, TLCWebViewController::class.java)
                    .putExtra("TLC_BUNDLE_WEB_URL", contentItem.url))

            }
        }
    }

}
