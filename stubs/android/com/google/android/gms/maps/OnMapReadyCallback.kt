// Stand-in for Google Maps' OnMapReadyCallback (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
