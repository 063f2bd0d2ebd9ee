/*
 * Binds one folder cell: it shows the folder name and tints the label and icon with the theme text
 * colour. A click opens TLCMyDocumentFragment for that folder, passing its name and document list
 * through newInstance.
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
import com.tordatra.dotsquares.my_documents.entity.MyFoldesData
import com.tordatra.dotsquares.my_documents.view.fragment.TLCMyDocumentFragment

class TLCMyFolderHolder(inflater: LayoutInflater, parent: ViewGroup, mActivity: BaseActivity) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_folder_layout, parent, false)) {
    /**
     * Needed for the theme colour lookups and as the host for the fragment transaction.
     */
    var mActivity: BaseActivity
    private var item_folder_linearlayout = itemView.findViewById<LinearLayout>(R.id.item_folder_linearlayout)
    private var item_folder_imageview= itemView.findViewById<ImageView>(R.id.item_folder_imageview)
    private var item_folder_textview = itemView.findViewById<TextView>(R.id.item_folder_textview)

    init {
        this.mActivity = mActivity
    }

    @SuppressLint("SetTextI18n")
    fun bind(folderData: MyFoldesData) {
        item_folder_textview?.text = folderData.folderName
        // Re-applied on every bind because holders are reused.
        setTheme()
        item_folder_linearlayout?.setOnClickListener {
            // Replaces the content of tlc_home_container and keeps the folder list on the back
            // stack under tag "home", so back returns here.
            replaceFragmentBackStack(
                mActivity,
                TLCMyDocumentFragment.newInstance(folderData.folderName,folderData.documents),
                R.id.tlc_home_container,
                "home"
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTheme() {
        item_folder_textview?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        item_folder_imageview?.setColorFilter(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }
}
