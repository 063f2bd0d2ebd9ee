/*
 * Exercises the documents feature under Robolectric: folders from the stub server, the documents
 * in each, a PDF handed to the browser, an image in the in-app viewer with its notes sheet, and
 * the empty and early-leave cases. File checks compare the bytes fetched from the loaded URL with
 * the file beside the stub server's seed file, so they show that the right file is served, not
 * only a matching name.
 */
package com.tordatra.dotsquares.my_documents

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertsAfterLeaving
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.my_documents.view.fragment.TLCDocFoldersFragment
import com.tordatra.dotsquares.my_documents.view.fragment.TLCMyDocumentDetailFragment
import com.tordatra.dotsquares.my_documents.view.fragment.TLCMyDocumentFragment
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shown
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.tapTile
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.waitDrawn
import com.tordatra.dotsquares.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TLCDocumentsTest {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads a file from files/MemberNotes next to the seed file, for byte comparison with what the
     * app loads.
     */
    private fun servedFile(name: String) = File(StubServer.seedFile.parentFile, "files/MemberNotes/$name").readBytes()

    /** The cells of the grid [id] once it shows [count] of them. */
    private fun TLCHomeViewController.cells(id: Int, count: Int): List<View> {
        val grid = findViewById<RecyclerView>(id)
        // Waits until count items are drawn, so row can return each cell's view by position.
        waitDrawn { grid.adapter?.itemCount == count }
        return (0 until count).map { row(grid, it) }
    }

    /** Home once its dashboard has loaded (the points follow the social links the drawer needs). */
    private fun home() = signIn().also { home -> waitFor { home.text(R.id.home_frag_reward_point_txt) == "2500" } }

    /**
     * The resource id the cell's icon drawable was created from, so the file-type icon can be
     * compared with a drawable id.
     */
    private fun View.icon() = shadowOf(findViewById<ImageView>(R.id.item_doc_imageview).drawable).createdFromResId

    @Test
    fun documentsAreFiledInFoldersAndOpenInTheBrowserOrTheViewerWithTheirNotes() {
        val home = home()
        // Tile 1 leads to the folders screen.
        home.tapTile(1)
        waitFor { home.shown() is TLCDocFoldersFragment }
        var folders = home.cells(R.id.myfolders_recycleView, 2)
        assertEquals(listOf("Contracts", "Plans"), folders.map { it.text(R.id.item_folder_textview) })

        folders[0].findViewById<View>(R.id.item_folder_linearlayout).performClick()
        waitFor { home.shown() is TLCMyDocumentFragment }
        assertEquals("Contracts", home.text(R.id.mydocument_header_tv))
        val contracts = home.cells(R.id.mydocument_recycleView, 2)
        assertEquals(listOf("Welcome pack", "Signed terms"), contracts.map { it.text(R.id.item_doc_textview) })
        // The first contract uses the PDF icon and goes to the browser with ACTION_VIEW rather
        // than to the viewer.
        assertEquals(R.drawable.icon_document_file_pdf, contracts[0].icon())
        contracts[0].findViewById<View>(R.id.item_doc_linearlayout).performClick()
        val browser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // Fetching the intent's URL must give the same bytes as the served PDF.
        assertArrayEquals(servedFile("welcome-pack.pdf"), URL(browser.dataString).readBytes())

        home.onBackPressed()
        waitFor { home.shown() is TLCDocFoldersFragment }
        // The cells are fetched again after going back rather than reusing the earlier views.
        folders = home.cells(R.id.myfolders_recycleView, 2)
        folders[1].findViewById<View>(R.id.item_folder_linearlayout).performClick()
        waitFor { home.shown() is TLCMyDocumentFragment }
        val plan = home.cells(R.id.mydocument_recycleView, 1)[0]
        assertEquals(R.drawable.icon_document_file_png, plan.icon())
        // The PNG opens the in-app detail screen, whose WebView's last loaded URL must serve the
        // image bytes.
        plan.findViewById<View>(R.id.item_doc_linearlayout).performClick()
        waitFor { home.shown() is TLCMyDocumentDetailFragment }
        val viewer = shadowOf(home.findViewById<WebView>(R.id.mydocumentdetail_webview))
        assertArrayEquals(servedFile("floor-plan.png"), URL(viewer.lastLoadedUrl).readBytes())
        // The notes button brings up a bottom sheet showing the document's note text.
        val notes = dialogAfter(BottomSheetDialog::class.java) { home.tap(R.id.tlc_home_my_notes_image) }
        assertEquals("Kitchen floor plan", notes.findViewById<TextView>(R.id.cancellation_policy_webview)!!.text.toString())
    }

    @Test
    fun aMemberWithoutDocumentsIsToldSo() {
        val home = home()
        // Replacing memberNotes for U1001 with an empty array leaves no folders, so the
        // no-document text shows and the grid is empty.
        StubServer.portal.users["U1001"]!!.add("memberNotes", JsonArray())
        home.openMenu(R.string.side_menu_documents)
        waitFor { home.shown() is TLCDocFoldersFragment && home.findViewById<View>(R.id.myfolders_no_document_tv).visibility == View.VISIBLE }
        assertEquals(0, home.findViewById<RecyclerView>(R.id.myfolders_recycleView).adapter!!.itemCount)
    }

    @Test
    fun leavingBeforeTheDocumentsArriveBringsUpNoError() {
        val home = home()
        // Going home before the folders arrive must produce no alert text.
        assertEquals(emptyList<String>(), alertsAfterLeaving {
            home.openMenu(R.string.side_menu_documents)
            home.openMenu(R.string.side_menu_home)
        })
    }
}
