/*
 * Builds the popup for a Google Map marker from an inflated layout, copying the marker's title and
 * snippet into its two text views.
 */
package com.tordatra.dotsquares.locaion.view.custom_window

import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity

class TLCCustomInfoWindowGoogleMap(var mActivity: BaseActivity) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        // Returning null keeps the map's default frame, so getInfoContents supplies only the inner
        // content.
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        val infoWindow = mActivity.layoutInflater.inflate(R.layout.custome_info_window_layout, null)
        val titleTextView = infoWindow.findViewById<TextView>(R.id.tlc_map_info_title_tv)
        val desTextView = infoWindow.findViewById<TextView>(R.id.tlc_map_info_des_tv)

        titleTextView.text = marker.title
        desTextView.text = marker.snippet

        return infoWindow

    }

}
