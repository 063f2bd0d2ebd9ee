/*
 * Tests the two-page join flow started from sign-in. It covers first-page field checks, a profile
 * photo from the gallery or the camera, address lookup by postcode, the date of birth, the terms,
 * and the creation of a member that the stub portal then holds. openJoin builds the join activity
 * from the intent sign-in starts. fillFirstPage puts a valid value in every first-page field, so
 * each test changes one thing from a state that would pass. The photo tests grant permissions on
 * the shadow application and answer intents started for a result themselves through receiveResult.
 * Pages are told apart by the next button's text and the view pager's current item.
 */
package com.tordatra.dotsquares.join

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonNull
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.refusesInTurn
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment
import com.tordatra.dotsquares.join.view.TLCJoinViewController
import com.tordatra.dotsquares.landing_screen.TLCLandingViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.shownAlert
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import stubs.host.Host
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TLCJoinViewControllerTest {

    private fun openJoin(): Activity {
        val signIn = launch(TLCSignInViewController::class.java)
        signIn.tap(R.id.signin_join_tv)
        // Building from the intent sign-in started gives join the same extras it would receive in
        // use.
        return Robolectric.buildActivity(TLCJoinViewController::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
    }

    private fun Activity.fillFirstPage(email: String) {
        tap(R.id.tlc_join_title_tv)
        // The title is picked by calling the popup's click listener directly with its fourth item.
        // The success test then expects "Ms" to be stored, so item 3 must stay that title.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(3))
        type(R.id.tlc_join_first_name_et, "Robin")
        type(R.id.tlc_join_surname_et, "Hale")
        type(R.id.tlc_join_email_et, email)
        type(R.id.tlc_join_phone_et, "07700900456")
        // Password and confirmation match and satisfy every password rule. The first page
        // therefore passes unless a test changes a field.
        type(R.id.tlc_join_password_et, "Joiner#2026")
        type(R.id.tlc_join_confirm_password_et, "Joiner#2026")
    }

    private fun RecyclerView.tapRow(position: Int) {
        // Rows bind after the adapter count changes, so the holder is awaited. The tap then goes
        // to that row's address text rather than to the row itself.
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.item_address_txt).performClick()
    }

    @Test
    fun joiningCreatesAMemberWhoCanThenSignIn() {
        val join = openJoin()
        join.fillFirstPage("robin.hale@example.com")
        // a photo picked from the gallery, handed back as the gallery app would
        join.tap(R.id.tlc_join_edit_profile_ll)
        // The first tap on the photo area, before any grant, is not checked. With both permissions
        // granted, the second tap is expected to open the source chooser instead of requesting
        // permissions.
        shadowOf(join.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Item 1 is expected to be the gallery, since the result below returns a content URI. The
        // later tests use item 0 for the camera.
        dialogAfter(androidx.appcompat.app.AlertDialog::class.java) { join.tap(R.id.tlc_join_edit_profile_ll) }
            .listView.performItemClick(null, 1, 1)
        val photo = File(Environment.getExternalStorageDirectory(), "robin.jpg")
        // A real 8 by 8 JPEG is written, so the app is given a decodable file rather than an empty
        // one.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // Robolectric creates the FileProvider so that getUriForFile can resolve the authority the
        // manifest declares.
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(join.packageManager.resolveContentProvider("com.tordatra.dotsquares.provider", PackageManager.GET_META_DATA)!!)
        val picked = FileProvider.getUriForFile(join, "com.tordatra.dotsquares.provider", photo)
        // Answers the pick with RESULT_OK and the content URI. The fragment's destination file is
        // then expected to carry the picked file's name.
        shadowOf(join).receiveResult(shadowOf(join).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals("robin.jpg", TLCJoinUserInfoFragment.accountImgDestination!!.name)

        join.tap(R.id.tlc_join_next_button)
        // The second page is recognised by the next button's text changing to submit once it is
        // drawn.
        join.waitDrawn { join.text(R.id.tlc_join_next_button) == join.getString(R.string.submit) }

        // A shortened postcode is expected to give two matches. Tapping the first narrows the list
        // to one, and tapping that fills the address with the full postcode on four lines.
        join.type(R.id.tlc_join_postcode_et, "SW1A 2A")
        val list = join.findViewById<RecyclerView>(R.id.tlc_address_recycleview)
        waitFor { list.adapter?.itemCount == 2 }
        list.tapRow(0)
        waitFor { list.adapter?.itemCount == 1 }
        list.tapRow(0)
        assertEquals("10 Downing Street\nLondon\nSW1A 2AA\nUNITED KINGDOM", join.text(R.id.tlc_join_address_et))

        val picker = dialogAfter(DatePickerDialog::class.java) { join.tap(R.id.tlc_join_dob_tv) }
        // DatePicker months are 0-based, so 4 is May. Day 7 of month 4 in 1990 is therefore shown
        // as 07/05/1990, day first.
        picker.updateDate(1990, 4, 7)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The looper is idled so that the date-set callback runs before the field is read.
        ShadowLooper.idleMainLooper()
        assertEquals("07/05/1990", join.text(R.id.tlc_join_dob_tv))

        // With the terms switch off, submit is refused with the terms message before anything is
        // sent.
        assertEquals(join.getString(R.string.empty_term_condition_validation), alertAfter { join.tap(R.id.tlc_join_next_button) })
        join.findViewById<Switch>(R.id.tlc_join_term_condition_switch).performClick()
        // With the terms accepted, submit is expected to ask the promotional question. OK then
        // goes on to create the account.
        val confirm = dialogAfter(android.app.Dialog::class.java) { join.tap(R.id.tlc_join_next_button) }
        assertEquals(join.getString(R.string.promotional_msg), confirm.findViewById<TextView>(R.id.dfy_alert_dialog_message_tv).text.toString())
        confirm.findViewById<TextView>(R.id.CustomeAlertOkTextView).performClick()

        // The activity started after joining must be the landing screen, which is expected to show
        // the ready message.
        val landing = next(join)
        assertEquals(TLCLandingViewController::class.java, landing.javaClass)
        assertEquals("Your account is ready. Sign in to start collecting points.", shownAlert())
        // The stub portal is checked for what the app sent: the chosen title, the postcode taken
        // from the picked address, the date, and a non-empty profile picture.
        val member = StubServer.portal.userByEmail("robin.hale@example.com")!!
        assertEquals("Ms", member["title"].asString)
        assertEquals("SW1A 2AA", member["postCode"].asString)
        assertEquals("07/05/1990", member["dateOfBirth"].asString)
        assertTrue(member["profilePic"].asString.isNotEmpty())
        // Signing in with the new email and password shows the member was stored with working
        // credentials.
        signIn("robin.hale@example.com", "Joiner#2026")
    }

    @Test
    fun theFirstPageChecksEachFieldInTurnThenTheEmailService() {
        val join = openJoin()
        // Each call taps next and returns the alert text it raised.
        fun refusal() = alertAfter { join.tap(R.id.tlc_join_next_button) }
        // Title is expected to be checked first, since no field is filled yet.
        assertEquals(join.getString(R.string.empty_title_validation), refusal())
        join.fillFirstPage("robin.hale@example.com")
        // Each triple sets one field to a bad value and expects that field's message. They are
        // listed in the order the page checks them, because each check is reached only while the
        // earlier fields are valid.
        join.refusesInTurn(R.id.tlc_join_next_button, listOf(
            Triple(R.id.tlc_join_first_name_et, "", R.string.empty_firstname_validation),
            Triple(R.id.tlc_join_surname_et, "", R.string.empty_surname_validation),
            Triple(R.id.tlc_join_email_et, "", R.string.empty_email_validation),
            Triple(R.id.tlc_join_email_et, "robin@", R.string.valid_email_validation),
            Triple(R.id.tlc_join_phone_et, "", R.string.empty_phone_number_validation),
            Triple(R.id.tlc_join_phone_et, "12345", R.string.valid_phone_number_validation),
            Triple(R.id.tlc_join_password_et, "", R.string.empty_password_validation),
            Triple(R.id.tlc_join_password_et, "Short#1", R.string.password_length_validation),
            Triple(R.id.tlc_join_password_et, "joiner#2026", R.string.valid_password_validation),
            Triple(R.id.tlc_join_confirm_password_et, "", R.string.empty_confirm_password_validation),
            Triple(R.id.tlc_join_confirm_password_et, "Joiner#2027", R.string.password_not_match_validation)))
        // This address passes every local check, so only the email service can refuse it. The
        // pager is expected to stay on the first page.
        join.type(R.id.tlc_join_email_et, "robin@nomail.example")
        assertEquals("Email domain is invalid", refusal())
        assertEquals(0, join.findViewById<ViewPager>(R.id.tlc_join_viewpager).currentItem)
    }

    @Test
    fun aPhotoAsksForPermissionWhenAnyIsDeniedAndACancelledCaptureLeavesNoFile() {
        val join = openJoin()
        // Only storage is granted. One missing permission is enough for the tap to request camera
        // access.
        shadowOf(join.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        join.tap(R.id.tlc_join_edit_profile_ll)
        assertTrue(shadowOf(join).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))

        shadowOf(join.application).grantPermissions(Manifest.permission.CAMERA)
        // Item 0 starts the capture. The destination file is read right after the camera intent is
        // started, so it must already exist by then.
        dialogAfter(androidx.appcompat.app.AlertDialog::class.java) { join.tap(R.id.tlc_join_edit_profile_ll) }
            .listView.performItemClick(null, 0, 0)
        val capture = shadowOf(join).nextStartedActivityForResult
        val file = TLCJoinUserInfoFragment.accountImgDestination!!
        // A cancelled capture is expected to clear the destination and remove the file.
        shadowOf(join).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)
        assertNull(TLCJoinUserInfoFragment.accountImgDestination)
        assertTrue(!file.exists())
    }

    @Test
    fun theTermsLinkAndTheLoyaltyConnectLinkOpenTheViewer() {
        val join = openJoin()
        join.fillFirstPage("robin.hale@example.com")
        join.tap(R.id.tlc_join_next_button)
        join.waitDrawn { join.text(R.id.tlc_join_next_button) == join.getString(R.string.submit) }
        // The second page is child 1 of the pager, where the terms text and the loyalty link live.
        val page = join.findViewById<ViewPager>(R.id.tlc_join_viewpager).getChildAt(1)
        val terms = page.findViewById<TextView>(R.id.tlc_join_term_condition_tv)
        (terms.text as android.text.Spanned).getSpans(0, terms.text.length, android.text.style.ClickableSpan::class.java)[0].onClick(terms)
        // Building the viewer from the started intent shows which title the terms link passed to
        // it.
        val viewer = Robolectric.buildActivity(TLCWebViewController::class.java, shadowOf(join).nextStartedActivity).setup().get()
        assertEquals("Terms and Conditions", viewer.text(R.id.tlc_web_title_tv))

        // The loyalty link is expected to open the same viewer with a PDF address in the
        // TLC_BUNDLE_WEB_URL extra.
        page.findViewById<android.view.View>(R.id.join_what_is_loyalty_tv).performClick()
        val pdf = shadowOf(join).nextStartedActivity
        assertEquals(TLCWebViewController::class.java.name, pdf.component!!.className)
        assertEquals("http://app.retailer.example/LOYALTY_CONNECT_RETAILER_APP_FAQS.pdf", pdf.getStringExtra("TLC_BUNDLE_WEB_URL"))
    }

    @Test
    fun offlineTheEmailCheckSaysSoAndLeavesNoProgress() {
        val join = openJoin()
        join.fillFirstPage("robin.hale@example.com")
        // Marking the default network inactive makes the email check stop before any request. The
        // network error toast is expected, and no dialog is left showing.
        shadowOf(join.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        join.tap(R.id.tlc_join_next_button)
        assertEquals(join.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }

    @Test
    fun aCameraPhotoWithNowhereToBeWrittenOpensNoCamera() {
        val join = openJoin()
        shadowOf(join.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the shared storage cannot be written, as without the storage permission
        Environment.getExternalStorageDirectory().deleteRecursively()
        dialogAfter(androidx.appcompat.app.AlertDialog::class.java) { join.tap(R.id.tlc_join_edit_profile_ll) }
            .listView.performItemClick(null, 0, 0)
        assertNull(shadowOf(join).nextStartedActivity)
    }

    @Test
    fun theTermsTitleShowsWhenTheThemeHasNoTextColour() {
        Host.start()
        // Only textColor is nulled. The viewer is launched directly, so the title is checked
        // without the join flow.
        StubServer.portal.theme.getAsJsonObject("theme").add("textColor", JsonNull.INSTANCE)
        val viewer = launch(TLCWebViewController::class.java)
        assertEquals("Terms and Conditions", viewer.text(R.id.tlc_web_title_tv))
    }
}
