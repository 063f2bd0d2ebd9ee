/*
 * Shows one location as a marker on a Google Map inside a panel that slides up from the bottom,
 * and fills in its name and address two seconds after the map is ready. The TLCLocationData
 * arrives serialized in the fragment arguments through newInstance and is read back in onCreate.
 * onViewCreated animates the panel, makes the close button pop the back stack, applies theme
 * colors and requests the map. onMapReady then places the marker, moves the camera and starts the
 * delayed text update, which onDestroyView cancels.
 */
package com.tordatra.dotsquares.locaion.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.BundleConstant
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.locaion.entity.TLCLocationData

class TLCLocationAddressMapView : Fragment(), OnMapReadyCallback {

    companion object {
        /**
         * Use this factory so that onCreate finds the data under
         * BundleConstant.Location_ARG_PARAM1.
         */
        fun newInstance(locationData: TLCLocationData) =
            TLCLocationAddressMapView().apply {
                arguments = Bundle().apply {
                    putSerializable(BundleConstant.Location_ARG_PARAM1, locationData)
                }
            }
    }

    private var locationData: TLCLocationData? = null
    lateinit var mActivity: BaseActivity
    private val TEXT_DELAY: Long = 2000 //2 seconds
    private var mDelayHandler: Handler? = null
    private var mMap: GoogleMap? = null


    fun startThread() {
        // A new Handler replaces any earlier one each time the map becomes ready, and it posts to
        // the thread that calls this, which is the main thread when reached from onMapReady.
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, TEXT_DELAY)
    }

    /**
     * Fills the title and address once TEXT_DELAY has passed, and is skipped if the activity is
     * finishing.
     */
    internal val mRunnable: Runnable = Runnable {
        if (!mActivity.isFinishing) {

            // A null locationData leaves both text views empty rather than failing.
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_location_add_title_tv).text = locationData?.locationName
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_location_add_des_tv).text = locationData?.address

        }
    }

    /**
     * Cancels a pending text update so it does not run after the view is destroyed; onMapReady
     * starts it again when the view comes back.
     */
    override fun onDestroyView() {
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Arguments without this key throw here, because null cannot be cast to the non-null
            // type.
            locationData = it.getSerializable(BundleConstant.Location_ARG_PARAM1) as TLCLocationData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlclocation_address_map_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mActivity is set here, before setLocationMapTheme, the close listener and the runnable
        // use it, so the host activity must be a BaseActivity.
        mActivity = activity as BaseActivity
        val bottom_up = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
        requireView().findViewById<RelativeLayout>(R.id.tlc_address_map_main_rl).startAnimation(bottom_up)
        requireView().findViewById<RelativeLayout>(R.id.tlc_address_map_main_rl).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.tlc_location_add_close_img).setOnClickListener {
            mActivity.supportFragmentManager.popBackStack()
        }

        setLocationMapTheme()


        // The map fragment is a child declared in this layout, so it is looked up through
        // childFragmentManager, and getMapAsync calls onMapReady later.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.tlc_location_add_mapview_frag) as SupportMapFragment
        supportMapFragment.getMapAsync(this)
    }


    fun setLocationMapTheme(){
        // The theme helpers return color strings that Color.parseColor turns into ints. The close
        // icon is tinted and both text views get the text color.
        requireView().findViewById<ImageView>(R.id.tlc_location_add_close_img)?.setColorFilter(Color.parseColor(Constants.ThemeIconColor(mActivity)))


        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_location_add_title_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_location_add_des_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.uiSettings?.isMapToolbarEnabled = false
        // The !! operators make a missing locationData or coordinate throw here, before the marker
        // or the text update is set up.
        setUpMarker(LatLng(locationData?.latitude!!.toDouble(), locationData?.longitude!!.toDouble()))

        startThread()
    }

    fun setUpMarker(latLng: LatLng) {

        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.loyalty_locaiotion_img))
        // An anchor of (0.8, 0.8) pins the icon at the point 80% across and 80% down the image,
        // instead of the default bottom center.
        markerOptions.anchor(0.8f, 0.8f)

        // adding marker
        mMap?.addMarker(markerOptions)
        try {
            // The camera animates from its current view to zoom 17 centered on the marker. Any
            // exception is printed and reported to Crashlytics instead of being thrown.
            val cameraPosition =
                CameraPosition.Builder().target(latLng).zoom(17f).build()
            mMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    cameraPosition
                )
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)

        }

    }
}
