// Stand-in for Google Maps' CameraUpdate (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/**
 * A camera move, made by [CameraUpdateFactory].
 */
class CameraUpdate internal constructor(internal val cameraPosition: CameraPosition)
