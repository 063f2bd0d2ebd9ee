/*
 * Binds one document cell: the label comes from notes, the icon from the extension found in the
 * file name, and both are tinted with the theme text colour. A click either opens a PDF URL in the
 * browser or pushes TLCMyDocumentDetailFragment onto the back stack in tlc_home_container.
 */
package com.tordatra.dotsquares.my_documents.view.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.my_documents.entity.TLCMyDocumentData
import com.tordatra.dotsquares.my_documents.view.fragment.TLCMyDocumentDetailFragment

class TLCMyDocumentHolder(inflater: LayoutInflater, parent: ViewGroup, mActivity: BaseActivity) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_my_document_layout, parent, false)) {
    /**
     * Kept so setTheme and the click listener can read theme colours and host fragment
     * transactions.
     */
    var mActivity: BaseActivity
    /**
     * Looked up once per holder; the ?. calls below skip any view whose id is not found in the
     * layout.
     */
    private var item_doc_linearlayout = itemView.findViewById<LinearLayout>(R.id.item_doc_linearlayout)
    private var item_doc_imageview= itemView.findViewById<ImageView>(R.id.item_doc_imageview)
    private var item_doc_textview = itemView.findViewById<TextView>(R.id.item_doc_textview)

    init {
        this.mActivity = mActivity
    }

    @SuppressLint("SetTextI18n")
    fun bind(documentData: TLCMyDocumentData) {
        item_doc_textview?.text = documentData.notes
        // Matches are case-insensitive and may occur anywhere in the name. A name matching none of
        // the three shows the no-image icon.
        if (documentData.fileName.contains(".pdf", true)) {
            item_doc_imageview?.setImageResource(R.drawable.icon_document_file_pdf)
        } else if (documentData.fileName.contains(
                ".jpg",
                true
            ) || documentData.fileName.contains(".jpeg", true)
        ) {
            item_doc_imageview?.setImageResource(R.drawable.icon_document_file_jpg)
        } else if (documentData.fileName.contains(".png", true)) {
            item_doc_imageview?.setImageResource(R.drawable.icon_document_file_png)
        } else {
            item_doc_imageview?.setImageResource(R.drawable.ic_no_image)
        }
        // Runs on every bind because holders are reused for different rows.
        setTheme()

        // Computed at bind time and captured by the click listener below.
        val appimageUrl = Constants.getAppImageUrl(documentData.filePath)
        item_doc_linearlayout?.setOnClickListener {


            // Takes the last five characters, e.g. ".../a.pdf" gives "a.pdf", which matches below,
            // while ".../x.jpeg" gives ".jpeg", which goes to the detail screen.
            val appimageUrlTrimmedImageExtention = appimageUrl.substring(appimageUrl.length - 5, appimageUrl.length)

            if (appimageUrlTrimmedImageExtention.contains(".pdf", true)) {
                Constants.OpenBrowser(mActivity, appimageUrl)
            } else {
                // Added to the back stack with tag "home", so back returns to the document grid.
                replaceFragmentBackStack(
                    mActivity,
                    TLCMyDocumentDetailFragment.newInstance(documentData),
                    R.id.tlc_home_container,
                    "home"
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTheme() {
        item_doc_textview?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        // The icon is tinted with the same colour as the label, so both follow the theme.
        item_doc_imageview?.setColorFilter(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }
}
