// Stand-in for Google Maps' LatLng (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

/**
 * A point on the map, in degrees.
 */
data class LatLng(val latitude: Double, val longitude: Double)
