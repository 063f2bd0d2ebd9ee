// Stand-in for Google Maps' UiSettings (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

/**
 * The map's UI flags. The stand-in map has no toolbar; the flag is only kept.
 */
class UiSettings internal constructor() {
    var isMapToolbarEnabled: Boolean = true
}
