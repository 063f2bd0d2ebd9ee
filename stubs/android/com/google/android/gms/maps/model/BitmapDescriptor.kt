// Stand-in for Google Maps' BitmapDescriptor (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

import androidx.annotation.DrawableRes

/**
 * A marker icon: the drawable resource it is drawn from.
 */
class BitmapDescriptor internal constructor(@DrawableRes internal val resourceId: Int)
