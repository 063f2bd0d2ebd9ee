// Stand-in for Google Maps' CameraUpdateFactory (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

object CameraUpdateFactory {

    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = CameraUpdate(cameraPosition)
}
