/*
 * Shows locations as markers on a Google map with a search box, and opens a location's detail
 * screen when its marker's info window is tapped. onViewCreated wires the views and asks for the
 * map; onMapReady stores it in mMap and calls getLocationListingAPI. That response fills
 * locationListData, draws every marker, calls getPointsAPI and gives the search box its
 * suggestions. locationListData and mMap are shared by all drawing methods, and map calls go
 * through ?. so they do nothing before onMapReady. Picking a suggestion shows only the markers
 * with that name, and emptying the box shows all of them again.
 */
package com.tordatra.dotsquares.locaion.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.BundleConstant
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.locaion.entity.TLCGetLocationResponse
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import com.tordatra.dotsquares.locaion.view.custom_window.TLCCustomInfoWindowGoogleMap

import java.util.ArrayList

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated can hand the map back through
 * onMapReady.
 */
class TLCLocationMapFrag : Fragment() , OnMapReadyCallback {
    /**
     * Read from the arguments in onCreate. It picks the header style and is passed to
     * TLCLocationFragment, so switching to the list keeps the same mode.
     */
    private var isHomeBlock = false
    /**
     * Filled only by the location response and replaced on each call. Until then it is empty, so
     * setLocationOnMap() draws nothing and locationString is an empty array.
     */
    private var locationListData: ArrayList<TLCLocationData> = ArrayList()
    lateinit var  mActivity: BaseActivity
    /**
     * Null until onMapReady.
     */
    private var mMap: GoogleMap? = null

    companion object {
        @JvmStatic
        fun newInstance(isHomeBlock: Boolean) : TLCLocationMapFrag  {
            val frag = TLCLocationMapFrag()
            val bundle = Bundle()
            bundle.putBoolean(BundleConstant.BUNDLE_IS_HOME_BLOCK, isHomeBlock)
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean gives false if the key is absent, but a fragment with no arguments Bundle at
        // all makes !! throw.
        isHomeBlock = arguments?.getBoolean(BundleConstant.BUNDLE_IS_HOME_BLOCK)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlclocation_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity is lateinit and is set only here, so every listener and API callback below
        // depends on this running first.
        mActivity = activity as BaseActivity
        requireView().findViewById<ImageView>(R.id.tlc_location_map_img)
            .setImageResource(R.drawable.location_list_icon)
        requireView().findViewById<ImageView>(R.id.tlc_location_map_img)?.setColorFilter(
            Color.parseColor(
                Constants.GetLocationBuubleBGColor(mActivity)
            )
        )
        val editSearch =
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
        editSearch.typeface = Constants.getTypeFaceTheme(mActivity)
        if (isHomeBlock) {
            Constants.setHomeBackHeader(mActivity)
        } else {
            Constants.setSideMenuHeader(mActivity)
        }
        Constants.removeHomeNavigationBottomBar(mActivity)
        // Setting the text to "" also fires onTextChanged with empty text, which calls
        // setSearchEditBox(false) as well.
        requireView().findViewById<ImageView>(R.id.tlc_search_close_img)
            .setOnClickListener {
                requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                    .setText("")
                setSearchEditBox(false)
            }
        requireView().findViewById<ImageView>(R.id.tlc_location_map_img)
            .setOnClickListener {
                // switch to the list view of the locations
                replaceFragment(
                    mActivity, TLCLocationFragment.newInstance(
                        isHomeBlock
                    ), R.id.tlc_home_container
                )
            }
        // Suggestions are plain location names, so the chosen name is looked up in
        // locationListData by exact string equality.
        requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
            .setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = parent.getItemAtPosition(position).toString()
                setLocationOnMap(selectedItem)
            })
        requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
            .addTextChangedListener(object : TextWatcher {
                // Only empty text resets the box and redraws every marker. Any other text, or a
                // null sequence, shows the cursor and close icon.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null && s.isEmpty()) {
                        setSearchEditBox(false)
                    } else {
                        setSearchEditBox(true)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // The location request starts only in onMapReady, so markers are drawn after mMap exists.
        // !! throws if the layout has no map fragment with this id.
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.tlc_location_map_fragment) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    /**
     * With false it clears focus, hides the keyboard and calls setLocationOnMap() to bring back
     * all markers after a single-name filter.
     */
    fun setSearchEditBox(isEnable: Boolean) {
        if (isEnable) {
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                .isCursorVisible = true
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                .requestFocus()
            requireView().findViewById<ImageView>(R.id.tlc_search_close_img)
                .visibility = View.VISIBLE
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                .requestFocus()
        } else {
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                .clearFocus()
            requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                .isCursorVisible = false
            requireView().findViewById<ImageView>(R.id.tlc_search_close_img)
                .visibility = View.GONE
            hideKeyboard(mActivity)
            setLocationOnMap()
        }
    }

    /**
     * The order in the callback is: store data, draw all markers, fetch points, then install
     * suggestions. threshold 1 shows suggestions after one typed character.
     */
    fun getLocationListingAPI() {
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_GET_LOCATION_DATA,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val locationResponseData = Gson().fromJson(
                        response, TLCGetLocationResponse::class.java
                    )
                    locationListData = locationResponseData.data
                    setLocationOnMap()
                    getPointsAPI()
                    // locationString builds a new array from locationListData on each read, so the
                    // suggestions follow the list that just arrived.
                    if (locationString.isNotEmpty()) {
                        requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                            .threshold = 1
                        requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
                            .setAdapter(
                                ArrayAdapter(
                                    mActivity,
                                    android.R.layout.simple_list_item_1,
                                    locationString
                                )
                            )
                    }
                }
            })
    }

    /**
     * The map is cleared first so markers from earlier calls never stack up. The camera goes to
     * the last location in the list. With 3 locations the zoom is 7, and with 10 it is 1.
     */
    fun setLocationOnMap() {
        if (locationListData != null && locationListData.size > 0) {
            mMap?.clear()
            var latLng: LatLng? = null
            for (locationModel in locationListData) {
                latLng = LatLng(locationModel.latitude.toDouble(), locationModel.longitude.toDouble())
                setUpMarker(latLng, locationModel.locationName, locationModel.address)
            }
            moveTocurrentPosition(latLng, locationListData.size)
        }
    }

    /**
     * Every entry whose name equals itemStr gets a marker, and with duplicate names the camera
     * ends on the last one. The zoom is 17 because the size is passed as 1. If nothing matches,
     * latLng stays null and the map is left cleared.
     */
    fun setLocationOnMap(itemStr: String) {
        mMap?.clear()
        var latLng: LatLng? = null
        for (locationModel in locationListData) {
            if (locationModel.locationName == itemStr) {
                latLng = LatLng(locationModel.latitude.toDouble(), locationModel.longitude.toDouble())
                setUpMarker(latLng, locationModel.locationName, locationModel.address)
            }
        }
        hideKeyboard(mActivity)
        moveTocurrentPosition(latLng, 1)
    }

    /**
     * anchor(0.8f, 0.8f) places the coordinate at 80% across and 80% down the icon. The title
     * carries locationName, which the info-window click in onMapReady matches against.
     */
    fun setUpMarker(latLng: LatLng, locationName: String, address: String) {
        val markerOption = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.loyalty_locaiotion_img))
            .anchor(0.8f, 0.8f)
            .title(locationName)
            .snippet(address)

        // The info window adapter applies to the whole map, so setting it again for each marker
        // leaves one adapter serving all markers.
        mMap?.setInfoWindowAdapter(TLCCustomInfoWindowGoogleMap(mActivity))

        mMap?.addMarker(markerOption)
    }

    /**
     * Zoom by count: 1 gives 17, 2 to 4 give 7, and 5 or more give 1. Callers always pass at least
     * 1.
     */
    private fun moveTocurrentPosition(latLng: LatLng?, listSize: Int) {
        val zoomLevel: Float = if (listSize == 1) {
            17f
        } else if (listSize < 5) {
            7f
        } else {
            1f
        }
        try {
            var cameraPosition: CameraPosition? = null
            if (latLng != null) {
                cameraPosition = CameraPosition.Builder()
                    .target(latLng)
                    .zoom(zoomLevel)
                    .build()
            }
            // When latLng is null, cameraPosition stays null and !! throws NullPointerException.
            // The catch below logs it and reports it to Crashlytics, and the camera does not move.
            mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition!!))
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Index i of the array holds the name of locationListData[i], in list order.
     */
    val locationString: Array<String?>
        get() {
            val arr = arrayOfNulls<String>(locationListData.size)
            for (i in arr.indices) {
                arr[i] = locationListData[i].locationName
            }
            // Logging an array this way prints its type and hash, not the names.
            Log.e("TLC", arr.toString())
            return arr
        }

    /**
     * The results go to global Constants and to the activity's notification badge, which lives in
     * the activity layout, not in this fragment's view.
     */
    fun getPointsAPI() {
        API.callGetAPIWithAuthorization(
            mActivity,
            APIConstants.API_GET_POINTS,
            object : setOnAPIResponse {
                override fun onResponse(response: String) {
                    val pointsResponseData = Gson().fromJson(
                        response, TLCGetPointsResponse::class.java
                    )
                    val mCountry = pointsResponseData.data.country
                    // A null country sets the code to the fixed "GBP" literal instead.
                    if (mCountry != null) {
                        Constants.tlcCurrencyCode = mCountry
                    } else {
                        Constants.tlcCurrencyCode = "GBP"
                    }
                    // A count above zero is shown as text on the badge, and zero or less hides the
                    // badge.
                    if (pointsResponseData.data.notificatoinCount > 0) {
                        mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv)
                            .setText("" + pointsResponseData.data.notificatoinCount)
                        mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv)
                            .setVisibility(View.VISIBLE)
                    } else {
                        mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv)
                            .setVisibility(View.GONE)
                    }
                }
            })
    }

    /**
     * The map toolbar is turned off before the data request starts. A tap on an info window
     * compares the marker title with each locationName, case-sensitively since ignoreCase is
     * false. Each match opens the detail screen on the back stack with tag "home", so with
     * duplicate names every match calls replaceFragmentBackStack.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.uiSettings?.isMapToolbarEnabled = false

        getLocationListingAPI()

        mMap?.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker: Marker ->
            val title = marker.title
            for (i in locationListData.indices) {
                if (locationListData[i].locationName.equals(title, false)) {
                    replaceFragmentBackStack(mActivity, TLCLocationDetailFrag.newInstance(locationListData[i]), R.id.tlc_home_container, "home")
                }
            }
        })
    }


}
