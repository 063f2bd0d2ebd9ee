/*
 * Drives the Account screen inside the home activity under Robolectric, against the stubbed
 * portal's member U1001. Each test signs in, opens Account from the side menu, and checks three
 * things: what the form shows, what it refuses, and what reaches the stub. The form has two pages
 * in a view pager. The first save tap only moves on to the address page, so the address, postcode
 * and date of birth are read after toAddressPage. Several tests use alertsAfterLeaving to hold the
 * stub's answers back while the screen is left or rebuilt, and expect no alert from the late
 * answers.
 */
package com.tordatra.dotsquares.account

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.refusesInTurn
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.change_password.view.TLCChangePasswordViewController
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import stubs.host.Host
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TLCAccountFragmentTest {

    /**
     * These are the newline-joined lines the address look-up writes for the chosen row: street,
     * town, postcode and country. The first test expects the same text on screen and in the stored
     * profile.
     */
    private val address = "3 Deansgate\nManchester\nM3 1AZ\nUNITED KINGDOM"

    /** Opens Account from the menu and waits for the profile and card number. */
    private fun TLCHomeViewController.openAccount() {
        openMenu(R.string.side_menu_account)
        // The card number fills in only after the profile and card answers arrive, so it marks the
        // screen as loaded.
        waitFor { findViewById<TextView>(R.id.tlc_join_card_number)?.text?.isNotEmpty() == true }
    }

    private fun TLCHomeViewController.toAddressPage() {
        tap(R.id.tlc_account_save_button)
        // On the first page, save only turns the pager. The button's label changing to submit,
        // seen while frames are drawn so the scroll settles, shows the address page is up.
        waitDrawn { text(R.id.tlc_account_save_button) == getString(R.string.submit) }
    }

    /** Taps the address look-up row at [position] once it shows [label]. */
    private fun RecyclerView.pick(position: Int, label: String) {
        // The row is looked up afresh on every call, because the list rebinds as each look-up
        // answer comes back.
        val row = { findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.item_address_txt) }
        // The test waits on the row's text rather than on the row existing, so a row still showing
        // the previous answer is never tapped.
        waitFor { row()?.text?.toString() == label }
        row()!!.performClick()
    }

    @Test
    fun editsAreSavedAndShownOnTheNextOpen() {
        val home = signIn()
        home.openAccount()
        assertEquals("Alex", home.text(R.id.tlc_join_first_name_et))
        assertEquals("600000001001", home.text(R.id.tlc_join_card_number))
        assertFalse(home.findViewById<View>(R.id.tlc_join_email_et).isEnabled)
        home.tap(R.id.tlc_join_title_tv)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item 4 of the title menu, which the stored profile later shows as Dr.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(4))
        home.type(R.id.tlc_join_first_name_et, "Jamie")
        home.type(R.id.tlc_join_phone_et, "07700900999")
        home.type(R.id.tlc_join_company_et, "Morgan & Co")
        // a photo taken with the camera, written where the app asked
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The photo dialog's first item takes the camera path; the activity it starts is answered
        // below.
        dialogAfter(AlertDialog::class.java) { home.tap(R.id.tlc_join_edit_profile_ll) }.listView.performItemClick(null, 0, 0)
        val capture = shadowOf(home).nextStartedActivityForResult
        // An 8 by 8 JPEG written at the file the fragment named gives it a real image to read when
        // the result comes back.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", TLCJoinUserInfoFragment.accountImgDestination!!)
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null)

        home.toAddressPage()
        assertEquals("SW1A 2AA", home.text(R.id.tlc_join_postcode_et))
        // A partial postcode starts the look-up. Its first answer is a group row labelled with its
        // count, and picking that row lists the addresses.
        home.type(R.id.tlc_join_postcode_et, "M3 1")
        val list = home.findViewById<RecyclerView>(R.id.tlc_address_recycleview)
        list.pick(0, "2 Addresses")
        list.pick(1, "3 Deansgate")
        assertEquals(address, home.text(R.id.tlc_join_address_et))
        val picker = dialogAfter(DatePickerDialog::class.java) { home.tap(R.id.tlc_join_dob_tv) }
        // DatePicker months count from 0, so month 6 is July and the date is kept as 21/07/1988.
        picker.updateDate(1988, 6, 21)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        home.tap(R.id.tlc_account_save_button)
        // Success shows only as a toast, so the test waits for it before reading the stub.
        waitFor { ShadowToast.getTextOfLatestToast() == home.getString(R.string.profile_success) }
        val member = StubServer.portal.users["U1001"]!!
        // The fields are read in the same order as the names list. The postcode is M3 1AZ, the one
        // the picked address filled in, not the typed M3 1.
        assertEquals(listOf("Dr", "Jamie", "07700900999", "Morgan & Co", address, "M3 1AZ", "21/07/1988"),
            listOf("title", "firstName", "phone", "company", "address", "postCode", "dateOfBirth").map { member[it].asString })
        assertTrue(member["profilePic"].asString.isNotEmpty())
        // The stored user name joins the new first name with the unchanged surname.
        assertEquals("Jamie Morgan", PrefHelper.getUserName(home))

        // Going home and back makes Account load the profile again from the stub instead of
        // keeping the open form.
        home.openMenu(R.string.side_menu_home)
        waitFor { home.findViewById<TextView>(R.id.home_frag_welcome_heading)?.text?.endsWith("Jamie Morgan") == true }
        home.openAccount()
        assertEquals("Jamie", home.text(R.id.tlc_join_first_name_et))
        assertEquals("Dr", home.text(R.id.tlc_join_title_tv))
        home.toAddressPage()
        assertEquals(address, home.text(R.id.tlc_join_address_et))
        assertEquals("21/07/1988", home.text(R.id.tlc_join_dob_tv))
    }

    @Test
    fun theFormChecksTitleNamesAndPhoneInTurn() {
        Host.start()
        // The member's title is emptied before sign-in, so the profile the form loads has no
        // title.
        StubServer.portal.users["U1001"]!!.addProperty("title", "")
        val home = signIn()
        home.openAccount()
        fun refusal() = alertAfter { home.tap(R.id.tlc_account_save_button) }
        // The title is checked before any other field.
        assertEquals(home.getString(R.string.empty_title_validation), refusal())
        home.tap(R.id.tlc_join_title_tv)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Choosing item 0 fills the title so the later checks reach the names and phone.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        // A one-space surname is refused like an empty one, and a 12-digit phone is refused as
        // invalid rather than as empty.
        home.refusesInTurn(R.id.tlc_account_save_button, listOf(
            Triple(R.id.tlc_join_first_name_et, "", R.string.empty_firstname_validation),
            Triple(R.id.tlc_join_surname_et, " ", R.string.empty_surname_validation),
            Triple(R.id.tlc_join_phone_et, "", R.string.empty_phone_number_validation),
            Triple(R.id.tlc_join_phone_et, "077009001234", R.string.valid_phone_number_validation)))
        // Every refusal kept the first page, and nothing was saved: the stub's title is still
        // empty.
        assertEquals(0, home.findViewById<ViewPager>(R.id.tlc_account_viewpager).currentItem)
        assertEquals("", StubServer.portal.users["U1001"]!!["title"].asString)
    }

    @Test
    fun theScreenRebuiltBeforeTheProfileArrivesBringsUpNoError() {
        val home = signIn()
        // Opening Account starts its profile calls. Rebuilding the activity before they answer
        // must not turn their late answers into alerts.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_account)
            // as when the device is turned
            home.recreate()
        })
    }

    @Test
    fun changePasswordOpensWhenNoThemeWasStored() {
        val home = signIn()
        // as when the start's theme request failed
        PrefHelper.savePreferences(home, PreferenceConnnector.PREF_THEME_DATA, "")
        // Account and its change-password button still have to work with no stored theme.
        home.openAccount()
        home.tap(R.id.tlc_home_change_pass_image)
        // Host.follow opens the activity the tap started, so its class shows which screen came up.
        assertEquals(TLCChangePasswordViewController::class.java, Host.follow(home).javaClass)
    }

    @Test
    fun leavingBeforeTheSaveIsAnsweredBringsUpNoError() {
        val home = signIn()
        home.openAccount()
        home.toAddressPage()
        // Save is tapped on the address page and the screen left at once, before the stub answers.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.tap(R.id.tlc_account_save_button)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
