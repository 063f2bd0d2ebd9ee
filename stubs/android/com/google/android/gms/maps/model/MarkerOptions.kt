// Stand-in for Google Maps' MarkerOptions (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

/**
 * Describes a marker before it is added with GoogleMap.addMarker.
 */
class MarkerOptions {
    internal var positionValue: LatLng? = null
    internal var iconValue: BitmapDescriptor? = null
    internal var anchorU = 0.5f
    internal var anchorV = 1f
    internal var titleValue: String? = null
    internal var snippetValue: String? = null

    fun position(latLng: LatLng): MarkerOptions {
        positionValue = latLng
        return this
    }

    fun icon(icon: BitmapDescriptor?): MarkerOptions {
        iconValue = icon
        return this
    }

    fun anchor(u: Float, v: Float): MarkerOptions {
        anchorU = u
        anchorV = v
        return this
    }

    fun title(title: String?): MarkerOptions {
        titleValue = title
        return this
    }

    fun snippet(snippet: String?): MarkerOptions {
        snippetValue = snippet
        return this
    }
}
