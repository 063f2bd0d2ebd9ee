// Stand-in for Google Maps' CameraPosition (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps.model

/**
 * Where the camera looks: its target point and zoom level.
 */
data class CameraPosition(val target: LatLng, val zoom: Float) {

    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f

        fun target(location: LatLng): Builder {
            target = location
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun build(): CameraPosition {
            val location = checkNotNull(target) { "CameraPosition needs a target" }
            return CameraPosition(location, zoom)
        }
    }
}
