/*
 * Shows the documents of one folder as a three-column grid. newInstance packs the folder name and
 * document list into the arguments bundle, onCreate reads them back into fields, and onViewCreated
 * fills the header, applies theme colours, toggles the empty-list message and attaches
 * TLCMyDocumentAdaptor. The fields must be filled in onCreate before onViewCreated uses them, and
 * mActivity must be set before setMyDocumentTheme runs.
 */
package com.tordatra.dotsquares.my_documents.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.my_documents.entity.TLCMyDocumentData
import com.tordatra.dotsquares.my_documents.view.adaptor.TLCMyDocumentAdaptor

/**
 * These bundle keys are shared by newInstance, which writes them, and onCreate, which reads them;
 * renaming one side alone leaves the fields at their defaults.
 */
private const val ARG_DOCS = "DOCUMENT_DATA"
private const val ARG_FOLDERNAME = "FOLDERNAME"

class TLCMyDocumentFragment : Fragment() {
    private lateinit var mActivity: BaseActivity
    private var myDocuments: ArrayList<TLCMyDocumentData>? = null
    /**
     * Stays empty only when there is no arguments bundle; if the key is absent, toString() on the
     * null result gives the text "null".
     */
    private var folderName: String = ""
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Unchecked cast; the list is the one stored by putSerializable in newInstance.
            myDocuments = it.getSerializable(ARG_DOCS) as ArrayList<TLCMyDocumentData>
            folderName = it.getString(ARG_FOLDERNAME).toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_t_l_c_my_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setMyDocumentTheme, which reads the theme colours through mActivity.
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        requireView().findViewById<TLCTextViewNormal>(R.id.mydocument_header_tv).text = folderName
        setMyDocumentTheme()
        // The message shows only for a non-null empty list; a null list takes the else branch and
        // hides it.
        if (myDocuments?.isEmpty() == true) {
            requireView().findViewById<TLCTextViewNormal>(R.id.mydocument_no_document_tv).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TLCTextViewNormal>(R.id.mydocument_no_document_tv).visibility =
                View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.mydocument_recycleView).run {
            // Three cells per row.
            layoutManager = GridLayoutManager(mActivity, 3)
            setHasFixedSize(true)
            adapter = TLCMyDocumentAdaptor(mActivity, myDocuments!!)
        }
    }

    /**
     * Theme colours arrive as strings; Color.parseColor turns them into ints and throws
     * IllegalArgumentException on text it cannot parse.
     */
    private fun setMyDocumentTheme() {
        requireView().findViewById<RelativeLayout>(R.id.mydocument_fragment_rl).setBackgroundColor(
            Color.parseColor(
                Constants.ThemeBackgroundColor(
                    mActivity
                )
            )
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.mydocument_no_document_tv).setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(
                    mActivity
                )
            )
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.mydocument_header_tv).setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(
                    mActivity
                )
            )
        )
    }

    companion object {

        /**
         * Called from TLCMyFolderHolder's click handler; the data travels only in arguments, which
         * the framework restores when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
            foldername: String,
            documentList: ArrayList<TLCMyDocumentData>
        ) =
            TLCMyDocumentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FOLDERNAME, foldername)
                    putSerializable(ARG_DOCS, documentList)
                }
            }
    }
}
