// Stand-in for Google Maps' GoogleMap (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Keeps what the code puts on the map (markers, camera, info-window adapter and listener, UI
 * settings). The view of a [SupportMapFragment] draws it and forwards taps to it.
 */
class GoogleMap internal constructor() {

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    /**
     * getInfoWindow gives the whole window; when it returns null, getInfoContents gives the body
     * shown inside the default frame; when both return null, the default title and snippet are
     * shown.
     */
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    private val markerList = ArrayList<Marker>()
    internal var host: MapCanvasView? = null
    internal var infoWindowAdapter: InfoWindowAdapter? = null
        private set
    private var infoWindowClickListener: OnInfoWindowClickListener? = null
    internal var infoWindowMarker: Marker? = null
        private set

    val uiSettings: UiSettings = UiSettings()

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set

    /** The markers currently on the map, in the order they were added. */
    val markers: List<Marker>
        get() = ArrayList(markerList)

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options)
        markerList.add(marker)
        markersChanged()
        return marker
    }

    fun clear() {
        markerList.clear()
        showInfoWindow(null)
        markersChanged()
    }

    /** Moves the camera straight to the update's position (there is no animation here). */
    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.cameraPosition
        markersChanged()
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    /** What a tap on a marker's shown info window does: calls the info-window click listener. */
    fun performInfoWindowClick(marker: Marker) {
        infoWindowClickListener?.onInfoWindowClick(marker)
    }

    internal fun showInfoWindow(marker: Marker?) {
        if (marker != null && marker !in markerList) return
        infoWindowMarker = marker
        host?.infoWindowChanged()
    }

    internal fun markersChanged() {
        host?.mapChanged()
    }
}
