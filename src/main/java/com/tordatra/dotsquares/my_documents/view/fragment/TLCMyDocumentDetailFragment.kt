/*
 * Shows one document in a WebView and its notes in a bottom sheet. newInstance puts the document
 * into the arguments as a Serializable, and onCreate reads it back. onViewCreated sets the header,
 * wires the activity's notes icon to showDocumentNotes, configures the WebView and loads the
 * document's URL. A WebViewClient keeps followed links inside the same WebView and shows the
 * activity's progress indicator from page start until page finish.
 */
package com.tordatra.dotsquares.my_documents.view.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.my_documents.entity.TLCMyDocumentData

private const val ARG_DOCUMENT = "param1"

class TLCMyDocumentDetailFragment : Fragment() {

    private lateinit var mActivity: BaseActivity
    private var myDocumentData: TLCMyDocumentData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is to a non-null type, so arguments that lack the document make it throw
            // rather than leave myDocumentData null.
            myDocumentData = it.getSerializable(ARG_DOCUMENT) as TLCMyDocumentData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_t_l_c_my_document_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as BaseActivity
        Constants.setMyDocumentDetailHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)

        // The notes icon belongs to the activity's layout, not this fragment's view; the click
        // requires the document and its notes to be non-null.
        mActivity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).setOnClickListener {
            showDocumentNotes(myDocumentData!!.notes)
        }

        // Settings are applied before loadUrl, so the first page already uses them.
        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).settings.loadWithOverviewMode = true;
        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).settings.useWideViewPort = true;
        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).settings.setSupportZoom(true)
        var url = Constants.getAppImageUrl(myDocumentData?.filePath!!)
        // The last five characters are checked, ignoring case: a URL ending in report.pdf gives
        // t.pdf, which matches, and .PDF matches too. The URL must be at least five characters
        // long, or substring throws.
        val ext = url.substring(url.length - 5, url.length);
        // PDFs are shown through the Google Docs viewer
        if (ext.contains(".pdf", true)) {
            // The document's full URL becomes the viewer's url parameter, so the WebView loads the
            // viewer page and not the file itself.
            url = "https://docs.google.com/gview?embedded=true&url=" + url
        }

        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).loadUrl(url)

        requireView().findViewById<WebView>(R.id.mydocumentdetail_webview).webViewClient =
            object : WebViewClient() {
                // Every page load, including followed links, shows the progress indicator;
                // onPageFinished hides it again.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    mActivity.showProgress()
                }

                // Returning true tells the WebView the request was handled, and the link is loaded
                // into the same WebView instead; any failure is printed and sent to Crashlytics.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    webResourceRequest: WebResourceRequest?,
                ): Boolean {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            view?.loadUrl(webResourceRequest?.url.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    mActivity.hideProgress()
                }
            }
    }


    // show the document notes using Bottom Sheet Dialog
    fun showDocumentNotes(note: String) {
        // The cancellation-policy layout is reused, and its cancellation_policy_webview view is
        // looked up as a TextView to hold the notes.
        val view = mActivity.layoutInflater.inflate(R.layout.tlc_show_cancellation_policy, null)
        val dialog: BottomSheetDialog = BottomSheetDialog(mActivity)
        dialog.setContentView(view)
        val tlc_notes_tv: TextView =
            view.findViewById(R.id.cancellation_policy_webview)
        val tlc_notes_head_tv: TextView =
            view.findViewById(R.id.tlc_booking_services_head_tv)
        val tlc_notes_divider_image: ImageView =
            view.findViewById(R.id.notes_divider_image)
        // Heading, note text and divider all take the theme text colour.
        tlc_notes_head_tv.setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(
                    mActivity
                )
            )
        )
        tlc_notes_tv.setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(
                    mActivity
                )
            )
        )
        tlc_notes_divider_image.setColorFilter(
            Color.parseColor(
                Constants.ThemeTextColor(
                    mActivity
                )
            )
        )
        tlc_notes_tv.text = note
        dialog.show()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param documentData the document to show.
         * @return A new instance of fragment TLCMyDocumentDetailFragment.
         */
        @JvmStatic
        fun newInstance(documentData: TLCMyDocumentData) =
            TLCMyDocumentDetailFragment().apply {
                // Stored under the same key that onCreate reads.
                arguments = Bundle().apply {
                    putSerializable(ARG_DOCUMENT, documentData)
                }
            }
    }
}
