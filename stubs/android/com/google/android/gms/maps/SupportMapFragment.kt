// Stand-in for Google Maps' SupportMapFragment (Play services maps is not used here): only the members this app calls.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment showing a [GoogleMap]. It can be declared in a layout with
 * <fragment android:name="com.google.android.gms.maps.SupportMapFragment" />. Nothing is
 * fetched: the map is ready as soon as the fragment's view exists, and getMapAsync hands it over
 * on the main looper.
 */
open class SupportMapFragment : Fragment() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingCallbacks = ArrayList<OnMapReadyCallback>()
    private var map: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mapView = MapCanvasView(inflater.context)
        map = mapView.map
        return mapView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dispatchWhenReady()
    }

    override fun onDestroyView() {
        map?.host = null
        map = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        pendingCallbacks.add(callback)
        dispatchWhenReady()
    }

    private fun dispatchWhenReady() {
        if (map == null || pendingCallbacks.isEmpty()) return
        mainHandler.post {
            val readyMap = map ?: return@post
            val callbacks = ArrayList(pendingCallbacks)
            pendingCallbacks.clear()
            for (callback in callbacks) {
                callback.onMapReady(readyMap)
            }
        }
    }
}
