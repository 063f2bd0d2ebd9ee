/*
 * Shows one location row in a RecyclerView. The constructor inflates the row layout and looks up
 * its views once. bind then fills in the title and address from a TLCLocationData and wires four
 * tap areas. setLocationItemTheme runs first in every bind and colors the row from theme strings
 * that Constants reads through the held activity. The call, email and direction taps pass the
 * item's fields to Constants helpers, and the location tap opens a TLCLocationAddressMapView for
 * the item.
 */
package com.tordatra.dotsquares.locaion.view.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationAddressMapView

/**
 * The row is inflated with attachToRoot false because RecyclerView attaches item views itself.
 */
class TLCLocationFragHolder(inflater: LayoutInflater, parent: ViewGroup,actiivty: BaseActivity) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_location_list_layout, parent, false)) {

  /**
   * Each view field is looked up once in init and is null if the layout lacks its id; the safe
   * calls below then skip that view.
   */
  private var item_location_container: RelativeLayout? = null
  private var item_location_call_rl: RelativeLayout? = null
  private var item_location_email_rl: RelativeLayout? = null
  private var item_location_direction_rl: RelativeLayout? = null
  private var item_location_location_rl: RelativeLayout? = null
  private var item_location_bottom_bar_ll: LinearLayout? = null
  private var item_location_title_tv: TextView? = null
  private var item_location_address_tv: TextView? = null
  private var item_location_drop_img: ImageView? = null
  private var item_location_chat_img: ImageView? = null
  private var item_location_address_img: ImageView? = null
  private var item_location_direction_img: ImageView? = null
  private var item_location_call_img: ImageView? = null
  /**
   * The listeners read this property when tapped, not when bound, so reassigning it redirects taps
   * on rows that are already bound.
   */
  var mActivity: BaseActivity = actiivty

  init {

    item_location_container = itemView.findViewById(R.id.tlc_item_location_container_rl)
    item_location_call_rl = itemView.findViewById(R.id.item_location_call_rl)
    item_location_email_rl = itemView.findViewById(R.id.item_location_email_rl)
    item_location_direction_rl = itemView.findViewById(R.id.item_location_direction_rl)
    item_location_location_rl = itemView.findViewById(R.id.item_location_location_rl)
    item_location_bottom_bar_ll = itemView.findViewById(R.id.item_location_bottom_bar_ll)
    item_location_title_tv = itemView.findViewById(R.id.item_location_title_tv)
    item_location_address_tv = itemView.findViewById(R.id.item_location_address_tv)
    item_location_drop_img = itemView.findViewById(R.id.item_location_drop_img)
    item_location_chat_img = itemView.findViewById(R.id.item_location_chat_img)
    item_location_address_img = itemView.findViewById(R.id.item_location_address_img)
    item_location_direction_img = itemView.findViewById(R.id.item_location_direction_img)
    item_location_call_img = itemView.findViewById(R.id.item_location_call_img)

  }

  /**
   * Runs on every rebind, and the fresh listeners replace those of the previous item, so a
   * recycled row acts on its current data.
   */
  fun bind(locationData: TLCLocationData) {
    setLocationItemTheme()
    item_location_title_tv?.text = locationData.locationName
    item_location_address_tv?.text = locationData.address
    item_location_call_rl?.setOnClickListener {
      // The tap does nothing unless all three checks pass: an empty phoneNumber with isPhone true
      // places no call, and neither does a number with isPhone false.
      if (locationData.phoneNumber != null
          && !locationData.phoneNumber.equals("", ignoreCase = true)
          && locationData.isPhone
      )
        Constants.PhoneCall(mActivity, locationData.phoneNumber)
    }
    item_location_email_rl?.setOnClickListener {
      // Uses the same gate as the call area, checking email and isEmail, and passes locationName
      // along with the address.
      if (locationData.email != null && !locationData.email.equals("", ignoreCase = true) && locationData.isEmail) Constants.SendEmail(mActivity, locationData.email, locationData.locationName)
    }

    item_location_direction_rl?.setOnClickListener {
      // There is no gate here, so latitude and longitude reach the helper exactly as stored.
      Constants.ShowGoogleMapDirection(
          mActivity, locationData.latitude,
          locationData.longitude
      )
    }
    // This throws unless the activity has a tlc_home_container view.
    item_location_location_rl?.setOnClickListener {
      // Every tap builds a new TLCLocationAddressMapView from this row's data.
      mActivity.replaceFragmentBackStack(TLCLocationAddressMapView.newInstance(locationData), R.id.tlc_home_container, "yourcard")
    }
  }

  fun setLocationItemTheme() {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
    // theme value read here must be a valid color string or bind fails.
    item_location_title_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    item_location_address_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    item_location_address_tv?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    item_location_drop_img?.setColorFilter(Color.parseColor(Constants.ThemeTextColor(mActivity)))

    // The action icons share the bottom bar icon color, while the drop image above follows the
    // text color.
    item_location_chat_img?.setColorFilter(Color.parseColor(Constants.ThemeBottomBarIconColor(mActivity)))
    item_location_address_img?.setColorFilter(Color.parseColor(Constants.ThemeBottomBarIconColor(mActivity)))
    item_location_direction_img?.setColorFilter(Color.parseColor(Constants.ThemeBottomBarIconColor(mActivity)))
    item_location_call_img?.setColorFilter(Color.parseColor(Constants.ThemeBottomBarIconColor(mActivity)))
    // The row body and its bottom action bar take separate background colors.
    item_location_container?.setBackgroundColor(Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))
    item_location_bottom_bar_ll?.setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(mActivity)))
  }

}
