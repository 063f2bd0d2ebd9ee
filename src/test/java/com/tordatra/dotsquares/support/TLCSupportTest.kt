/*
 * Covers the support form. It sends a subject and message, attaches a photo from the gallery or
 * the camera, and checks the required fields, the permission request and leaving while a send is
 * pending. openSupport signs in, waits for the dashboard points, grants the given permissions and
 * opens the support fragment. send fills and submits the form and returns the request
 * StubServer.portal stored for U1001. choose opens the photo chooser and returns the intent it
 * started, and the test answers it through receiveResult. A stored file field is base64, which
 * attachment decodes for comparison with photo.
 */
package com.tordatra.dotsquares.support

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.support.view.TLCSupportFragment
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class TLCSupportTest {

    /** Every byte value, so the upload must carry binary data unchanged. */
    private val photo = ByteArray(512) { it.toByte() }

    private fun openSupport(vararg granted: String): TLCHomeViewController {
        val home = signIn()
        // the points follow the social links the drawer needs
        waitFor { home.text(R.id.home_frag_reward_point_txt) == "2500" }
        // Only the permissions passed in are granted, so a test that leaves CAMERA out reaches the
        // permission request.
        shadowOf(home.application).grantPermissions(*granted)
        home.openMenu(R.string.side_menu_support)
        waitFor { home.shown() is TLCSupportFragment }
        return home
    }

    /**
     * Gives null while the user has no supportRequests array, which is why send counts a missing
     * array as 0.
     */
    private fun requests() = StubServer.portal.users["U1001"]!!.getAsJsonArray("supportRequests")

    /** Writes subject and message, sends, and returns the request the portal stored. */
    private fun send(home: TLCHomeViewController, subject: String, message: String): JsonObject {
        val before = requests()?.size() ?: 0
        home.type(R.id.tlc_support_subject_et, subject)
        home.type(R.id.tlc_support_message_et, message)
        home.tap(R.id.tlc_support_send_btn)
        // An emptied subject field marks the send as finished, as the form clears itself on
        // success.
        waitFor { home.text(R.id.tlc_support_subject_et).isEmpty() }
        assertEquals(home.getString(R.string.support_success_msg), ShadowToast.getTextOfLatestToast())
        // Exactly one request was added: for example, none before means a size of 1 after.
        assertEquals(before + 1, requests().size())
        val stored = requests().last().asJsonObject
        assertEquals(listOf(subject, message), listOf(stored["subject"].asString, stored["message"].asString))
        return stored
    }

    /** Picks [item] of the photo chooser and returns the request it starts. */
    private fun choose(home: TLCHomeViewController, item: String): Intent {
        val chooser = dialogAfter(AlertDialog::class.java) { home.tap(R.id.tlc_support_add_image_tv) }
        // The index is the item's place in the fixed order Take Photo, then Choose From Gallery;
        // an unknown label would give -1.
        chooser.listView.performItemClick(null, listOf("Take Photo", "Choose From Gallery").indexOf(item), 0)
        // Takes the started request off Robolectric's queue, so each call to choose sees only its
        // own intent.
        return shadowOf(home).nextStartedActivityForResult.intent
    }

    private fun attachment(stored: JsonObject) = Base64.getDecoder().decode(stored["file"].asString)

    @Test
    fun aRequestWithAGalleryPhotoIsStoredWithItsAttachment() {
        val home = openSupport(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val picked = File(Environment.getExternalStorageDirectory(), "DCIM/hinge.jpg")
        picked.parentFile!!.mkdirs()
        picked.writeBytes(photo)
        val pick = choose(home, "Choose From Gallery")
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The result carries a content URI from the app's FileProvider authority, as a gallery
        // would, rather than a file path.
        val uri = FileProvider.getUriForFile(home, "com.tordatra.dotsquares.provider", picked)
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // The green check shows that an image is attached; after a send it is hidden again.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tlc_support_green_check_img).visibility)

        val stored = send(home, "Broken hinge", "The left door hinge snapped.")
        // The stored attachment name is the picked file's name.
        assertEquals("hinge.jpg", stored["attachment"].asString)
        assertArrayEquals(photo, attachment(stored))
        assertEquals(View.GONE, home.findViewById<View>(R.id.tlc_support_green_check_img).visibility)
    }

    @Test
    fun aCancelledCaptureSendsNoFileAndATakenPhotoIsSent() {
        val home = openSupport(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        var capture = choose(home, "Take Photo")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A cancelled capture comes back with no data and must leave nothing attached.
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tlc_support_green_check_img).visibility)
        assertEquals("", send(home, "No photo", "Sent without a photo.")["attachment"].asString)

        capture = choose(home, "Take Photo")
        // The capture intent names its output in EXTRA_OUTPUT. The test writes the photo into
        // external storage under that URI's last segment.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // the camera writes the photo into the file the app named
        File(Environment.getExternalStorageDirectory(), output.lastPathSegment!!).writeBytes(photo)
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null)
        val stored = send(home, "With photo", "Taken with the camera.")
        // The stored name is that same last segment.
        assertEquals(output.lastPathSegment, stored["attachment"].asString)
        assertArrayEquals(photo, attachment(stored))
    }

    @Test
    fun subjectAndMessageAreRequired() {
        val home = openSupport()
        // The subject is checked before the message, and no request reaches the portal, so
        // requests() stays null.
        assertEquals(home.getString(R.string.empty_subject), alertAfter { home.tap(R.id.tlc_support_send_btn) })
        home.type(R.id.tlc_support_subject_et, "Broken hinge")
        assertEquals(home.getString(R.string.empty_message), alertAfter { home.tap(R.id.tlc_support_send_btn) })
        assertNull(requests())
    }

    @Test
    fun aDeniedCameraAsksForPermissionsBeforeOfferingAPhoto() {
        val home = openSupport(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Noting the latest dialog lets the test show that the attach tap opens no chooser while
        // CAMERA is missing.
        val lastDialog = ShadowDialog.getLatestDialog()
        home.tap(R.id.tlc_support_attach_img)
        // All three permissions are asked for together, READ_EXTERNAL_STORAGE included though it
        // is already granted.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        assertSame(lastDialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aRequestAnsweredAfterTheScreenIsLeftBringsUpNoError() {
        val home = openSupport()
        home.type(R.id.tlc_support_subject_et, "Broken hinge")
        home.type(R.id.tlc_support_message_et, "The left door hinge snapped.")
        // Leaving for Home right after the send raises no alert, and the portal still ends with
        // exactly one request.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.tap(R.id.tlc_support_send_btn)
            home.openMenu(R.string.side_menu_home)
        })
        assertEquals(1, requests().size())
    }
}
