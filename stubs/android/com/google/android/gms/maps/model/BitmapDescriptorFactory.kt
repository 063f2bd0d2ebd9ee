// Stand-in for Google Maps' BitmapDescriptorFactory (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

import androidx.annotation.DrawableRes

object BitmapDescriptorFactory {

    @JvmStatic
    fun fromResource(@DrawableRes resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)
}
