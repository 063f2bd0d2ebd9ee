// Stand-in for Google Maps' Marker (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * A marker placed on a [GoogleMap].
 */
class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = checkNotNull(options.positionValue) { "MarkerOptions needs a position" }
        set(value) {
            field = value
            map.markersChanged()
        }
    var title: String? = options.titleValue
    var snippet: String? = options.snippetValue
    var tag: Any? = null
    internal val icon: BitmapDescriptor? = options.iconValue
    internal val anchorU: Float = options.anchorU
    internal val anchorV: Float = options.anchorV

    val isInfoWindowShown: Boolean
        get() = map.infoWindowMarker === this

    fun showInfoWindow() {
        map.showInfoWindow(this)
    }

    fun hideInfoWindow() {
        if (isInfoWindowShown) map.showInfoWindow(null)
    }
}
