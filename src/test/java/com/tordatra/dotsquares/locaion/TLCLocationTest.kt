/*
 * Drives the locations feature end to end under Robolectric against the stub server: the
 * searchable list, the map of all markers, the single-location map and the detail screen. Private
 * helpers sign in, open the list, reach the map through the SupportMapFragment's async callback,
 * pick an autocomplete suggestion and confirm the call dialog. Started intents are popped one at a
 * time from the activity shadow, so each assertStarted checks the intent from the click just
 * before it, and a final null check shows no extra one was started.
 */
package com.tordatra.dotsquares.locaion

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationAddressMapView
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationDetailFrag
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationFragment
import com.tordatra.dotsquares.locaion.view.fragment.TLCLocationMapFrag
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TLCLocationTest {

    /**
     * Titles of the first and third seeded locations, reused as marker titles, mail subject and
     * detail name.
     */
    private val harbour = "Harbour Street Studio"
    private val market = "Market Square Showroom"

    /**
     * Reads text by id within a plain View such as a row or the map's view, and throws if no view
     * has that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun TLCHomeViewController.locationList(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.tlc_location_recycle_view)
        // Waits for all three seeded rows, so position lookups find real views; a list still
        // filtered to fewer rows keeps this wait from passing.
        waitDrawn { list.adapter?.itemCount == 3 }
        return list
    }

    /** Home once its dashboard has loaded (the points follow the social links the drawer needs). */
    private fun home() = signIn().also { home -> waitFor { home.text(R.id.home_frag_reward_point_txt) == "2500" } }

    private fun openList(): TLCHomeViewController {
        val home = home()
        home.openMenu(R.string.side_menu_location)
        home.locationList()
        return home
    }

    /** The map the map screen [fragment] shows in its SupportMapFragment [id]. */
    private fun googleMap(fragment: Fragment, id: Int): GoogleMap {
        // Set by the callback, which may run later on the main looper, hence the wait before the
        // non-null assertion.
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    /** Types [typed] into the search box and picks its one suggestion. */
    /** Taps the third row's own map button and returns the map screen it opens. */
    private fun openRowMap(home: TLCHomeViewController): Fragment {
        // Index 2 is the third row, which the row-map tests expect to be Market Square Showroom.
        home.row(home.locationList(), 2).findViewById<View>(R.id.item_location_location_rl).performClick()
        waitFor { home.shown() is TLCLocationAddressMapView }
        return home.shown()!!
    }

    private fun pick(search: AutoCompleteTextView, typed: String) {
        search.setText(typed)
        // Exactly one suggestion must remain, so the click on position 0 below picks the intended
        // location.
        waitFor { search.adapter.count == 1 }
        // Robolectric gives the window no focus, so the suggestions are shown here
        search.showDropDown()
        // The popup opened by showDropDown is taken from the shadow, and its list must lay out a
        // child before it can be clicked.
        val suggestions = ShadowListPopupWindow.getLatestListPopupWindow()
        waitFor { (suggestions.listView?.childCount ?: 0) > 0 }
        suggestions.listView!!.performItemClick(suggestions.listView!!.getChildAt(0), 0, 0)
        // Runs the tasks the item click posted, so the filtered result is in place before the
        // caller asserts.
        ShadowLooper.idleMainLooper()
    }

    /** From the list, opens the map and taps the info window of the marker [name]. */
    private fun openDetail(home: TLCHomeViewController, name: String): View {
        // The same image toggles between list and map; the map test uses it again to go back to
        // the list.
        home.tap(R.id.tlc_location_map_img)
        waitFor { home.shown() is TLCLocationMapFrag }
        val map = googleMap(home.shown()!!, R.id.tlc_location_map_fragment)
        // All three markers must exist before searching by title, or first would throw.
        waitFor { map.markers.size == 3 }
        val marker = map.markers.first { it.title == name }
        marker.showInfoWindow()
        // The info window is drawn inside the map fragment's own view, so its title and
        // description are read there, and clicking its first child leads to the detail screen.
        val mapView = home.shown()!!.childFragmentManager.findFragmentById(R.id.tlc_location_map_fragment)!!.requireView() as ViewGroup
        assertEquals(name, mapView.text(R.id.tlc_map_info_title_tv))
        assertEquals(marker.snippet, mapView.text(R.id.tlc_map_info_des_tv))
        mapView.getChildAt(0).performClick()
        waitFor { home.shown() is TLCLocationDetailFrag }
        return home.shown()!!.requireView()
    }

    private fun allowCalls(home: TLCHomeViewController) {
        // Grants CALL_PHONE and reports telephony on the shadow package manager; call tests run
        // this before tapping a call button.
        shadowOf(home.application).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(home.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
    }

    /** Confirms the call dialog that tapping [button] brings up, and returns the number it showed. */
    private fun confirmCall(button: View): String {
        // The number is read from the dialog's message before the positive button dismisses it.
        val confirm = dialogAfter(AlertDialog::class.java) { button.performClick() }
        val number = confirm.findViewById<TextView>(android.R.id.message).text.toString()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handler start the call intent before assertStarted pops it.
        ShadowLooper.idleMainLooper()
        return number
    }

    private fun assertStarted(home: TLCHomeViewController, action: String, uri: String): Intent {
        // Pops the next started intent, so calls must follow the order of the clicks; the intent
        // is returned for further checks such as the mail subject.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(action, intent.action)
        assertEquals(uri, intent.dataString)
        return intent
    }

    @Test
    fun theListSearchesByNameAndEachRowCallsMailsAndGivesDirections() {
        val home = openList()
        val list = home.locationList()
        assertEquals("4 Harbour Street, Bristol BS1 4RN", home.row(list, 0).text(R.id.item_location_address_tv))

        val search = home.findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
        pick(search, "Riv")
        // Picking the suggestion for "Riv" leaves only Riverside Office, so the list drops to one
        // row.
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("Riverside Office", home.row(list, 0).text(R.id.item_location_title_tv))
        // Riverside gives a number but does not take calls
        val lastDialog = ShadowDialog.getLatestDialog()
        home.row(list, 0).findViewById<View>(R.id.item_location_call_rl).performClick()
        // The latest dialog being unchanged shows that the tap opened none.
        assertSame(lastDialog, ShadowDialog.getLatestDialog())
        home.tap(R.id.tlc_search_close_img)
        // Closing the search brings back all three rows, so row 0 is Harbour Street again.
        waitFor { list.adapter!!.itemCount == 3 }

        allowCalls(home)
        val row = home.row(list, 0)
        assertEquals("01179 496000", confirmCall(row.findViewById(R.id.item_location_call_rl)))
        assertStarted(home, Intent.ACTION_CALL, "tel:01179 496000")
        row.findViewById<View>(R.id.item_location_email_rl).performClick()
        val mail = assertStarted(home, Intent.ACTION_VIEW, "mailto:harbour@studio.example")
        assertEquals(harbour, mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // no maps app here, so the directions open in the browser
        row.findViewById<View>(R.id.item_location_direction_rl).performClick()
        assertStarted(home, Intent.ACTION_VIEW, "https://www.google.com/maps/dir/?api=1&destination=51.4495,-2.5966")
        // Every intent queued by the taps above has been consumed.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun theMapMarksEveryLocationSearchesAndOpensTheDetailFromAnInfoWindow() {
        val home = openList()
        home.tap(R.id.tlc_location_map_img)
        waitFor { home.shown() is TLCLocationMapFrag }
        val screen = home.shown()!!
        val map = googleMap(screen, R.id.tlc_location_map_fragment)
        waitFor { map.markers.size == 3 }
        // Markers keep the seeded order, with Riverside second.
        assertEquals(listOf(harbour, "Riverside Office", market), map.markers.map { it.title })
        assertEquals("2 Riverside Walk, Bath BA1 1QZ", map.markers[1].snippet)
        // two to four locations: zoom 7 on the last one
        assertEquals(CameraPosition(LatLng(51.5580, -1.7800), 7f), map.cameraPosition)

        val search = screen.requireView().findViewById<AutoCompleteTextView>(R.id.tlc_search_entry_et)
        pick(search, "Mar")
        assertEquals(listOf(market), map.markers.map { it.title })
        // A single match is zoomed to 17, the same level the row map uses.
        assertEquals(17f, map.cameraPosition.zoom)
        home.tap(R.id.tlc_search_close_img)
        // Closing the search restores all three markers without a wait.
        assertEquals(3, map.markers.size)

        // This tap goes back to the list, which must be drawn again before openDetail toggles to
        // the map.
        home.tap(R.id.tlc_location_map_img)
        waitFor { home.shown() is TLCLocationFragment }
        home.locationList()
        val detail = openDetail(home, harbour)
        assertEquals(harbour, detail.text(R.id.tlc_locaiton_detail_name_tv))
        // Back from the detail returns to the map it was opened from.
        home.onBackPressed()
        waitFor { home.shown() is TLCLocationMapFrag }
    }

    @Test
    fun aRowShowsItsLocationAloneOnAMap() {
        val home = openList()
        val screen = openRowMap(home)
        val map = googleMap(screen, R.id.tlc_location_add_mapview_frag)
        waitFor { map.markers.size == 1 }
        // A lone location is centred at zoom 17 on the same point the all-markers camera targets.
        assertEquals(CameraPosition(LatLng(51.5580, -1.7800), 17f), map.cameraPosition)
        // name and address follow two seconds after the map
        waitFor { screen.requireView().text(R.id.tlc_location_add_title_tv) == market }
        assertEquals("9 Market Square, Swindon SN1 1BA", screen.requireView().text(R.id.tlc_location_add_des_tv))
        home.tap(R.id.tlc_location_add_close_img)
        waitFor { home.shown() is TLCLocationFragment }
    }

    @Test
    fun theDetailShowsAboutContactsOpeningTimesAndActs() {
        val home = openList()
        val detail = openDetail(home, harbour)
        // The description is read as text and trimmed, so whitespace around the seeded text does
        // not matter.
        assertEquals("Our flagship studio by the harbour.", detail.text(R.id.tlc_locaiton_detail_des_webview).trim())
        assertEquals("01179 496000", detail.text(R.id.tlc_location_phone_tv))
        assertEquals("harbour@studio.example", detail.text(R.id.tlc_location_email_tv))
        assertEquals("4 Harbour Street, Bristol BS1 4RN", detail.text(R.id.tlc_location_addres_tv))
        // One child per listed day, each read as day and time joined by a space; no Wednesday row
        // is expected.
        val days = detail.findViewById<ViewGroup>(R.id.tlc_location_restaurant_timingd_LL)
        assertEquals(listOf("Monday 09:00 - 17:30", "Tuesday 09:00 - 17:30", "Thursday 10:00 - 20:00", "Friday 09:00 - 16:00"),
            (0 until days.childCount).map { days.getChildAt(it).let { row ->
                row.text(R.id.tlc_restaurant_day_text_tv) + " " + row.text(R.id.tlc_restaurant_time_text_tv) } })

        allowCalls(home)
        assertEquals("01179 496000", confirmCall(detail.findViewById(R.id.tlc_location_detail_call_img)))
        assertStarted(home, Intent.ACTION_CALL, "tel:01179 496000")
        detail.findViewById<View>(R.id.tlc_location_detail_email_img).performClick()
        assertStarted(home, Intent.ACTION_VIEW, "mailto:harbour@studio.example")
        detail.findViewById<View>(R.id.tlc_location_detail_direction_img).performClick()
        assertStarted(home, Intent.ACTION_VIEW, "https://www.google.com/maps/dir/?api=1&destination=51.4495,-2.5966")
        // The location button opens the single-location map, as a list row's map button does.
        detail.findViewById<View>(R.id.tlc_location_detail_location_img).performClick()
        waitFor { home.shown() is TLCLocationAddressMapView }
    }

    @Test
    fun aLocationWithoutOpenDaysPhoneOrMailHidesThoseRows() {
        val home = openList()
        val detail = openDetail(home, "Riverside Office")
        // Riverside Office has no opening days, phone or mail, so each of those rows and the
        // description is GONE.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tlc_location_opening_time_ll).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tlc_location_phone_tv).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tlc_location_email_tv).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tlc_locaiton_detail_des_webview).visibility)
        // With no phone, tapping call must open no dialog, so the latest dialog stays the same.
        val lastDialog = ShadowDialog.getLatestDialog()
        detail.findViewById<View>(R.id.tlc_location_detail_call_img).performClick()
        assertSame(lastDialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theBellBadgeFollowsTheUnreadCountOnBothLocationScreens() {
        val home = home()
        val badge = home.findViewById<TextView>(R.id.tlc_home_noti_bell_tv)
        // The first notification of U1001 on the stub server is edited in place; unread(n) sets
        // isRead to true for 0 and false otherwise, so with 1 the badge reads "1".
        val note = StubServer.portal.users["U1001"]!!.getAsJsonArray("notifications")[0] as JsonObject
        fun unread(count: Int) = note.addProperty("isRead", count == 0)

        unread(0)
        home.openMenu(R.string.side_menu_location)
        // Entering each location screen refreshes the badge: the list with nothing unread hides
        // it, and switching to the map after marking one unread shows it.
        waitFor { badge.visibility == View.GONE }
        unread(1)
        home.tap(R.id.tlc_location_map_img)
        waitFor { home.shown() is TLCLocationMapFrag && badge.visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())

        unread(0)
        // The map image toggles back to the list, which must hide the badge again once isRead is
        // true.
        home.tap(R.id.tlc_location_map_img)
        waitFor { badge.visibility == View.GONE }
        unread(1)
        home.openMenu(R.string.side_menu_location)
        waitFor { badge.visibility == View.VISIBLE }
    }

    @Test
    fun locationsThatComeAfterTheirScreensAreLeftBringUpNoError() {
        val home = home()
        // alertsAfterLeaving returns alert texts as strings; opening the list and map, then going
        // home before their data arrives, must give none.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_location)
            home.tap(R.id.tlc_location_map_img)
            home.openMenu(R.string.side_menu_home)
        })
    }

    @Test
    fun aLocationMapLeftForAnotherScreenFillsItsTextOnceBack() {
        val home = openList()
        val screen = openRowMap(home)
        googleMap(screen, R.id.tlc_location_add_mapview_frag)
        // The bell opens another screen while the map screen's delayed fill is still pending.
        home.tap(R.id.tlc_home_noti_bell_rl)
        waitFor { home.shown() !is TLCLocationAddressMapView }
        // past the two seconds after which the map screen fills its name and address
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Back must return the same fragment instance, which then shows the market name.
        home.onBackPressed()
        waitFor { home.shown() === screen && screen.requireView().text(R.id.tlc_location_add_title_tv) == market }
    }
}
