/*
 * Shows the member's documents grouped into folders in a three-column grid. newInstance stores
 * whether the screen was opened from the home block; onCreate reads that flag, and onViewCreated
 * uses it to pick the header before it themes the views and requests the documents. When the
 * authorized GET returns, Gson parses the JSON and the empty-state text is toggled. The documents
 * are then grouped by folder name and handed to TLCMyFolderAdaptor.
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

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.my_documents.entity.MyDocumentResponseModel
import com.tordatra.dotsquares.my_documents.entity.MyFoldesData
import com.tordatra.dotsquares.my_documents.entity.TLCMyDocumentData
import com.tordatra.dotsquares.my_documents.view.adaptor.TLCMyFolderAdaptor

class TLCDocFoldersFragment : Fragment() {
    private lateinit var mActivity: BaseActivity
    private var isHomeBlock: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires the fragment to have arguments, which newInstance always sets; a missing
        // key reads as false.
        isHomeBlock = arguments?.getBoolean("BUNDLE_IS_HOME_BLOCK")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_t_l_c_doc_folders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mActivity must be assigned before setMyFolderTheme and getMyDocuments, because both of
        // them use it.
        mActivity = activity as BaseActivity
        if(isHomeBlock){
            Constants.setHomeBackHeader(mActivity)
        }
        else{
            Constants.setSideMenuHeader(mActivity)
        }
        Constants.removeHomeNavigationBottomBar(mActivity)
        setMyFolderTheme()
        getMyDocuments()
    }

    private fun getMyDocuments() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_MEMBER_DOCUMENT, object :
            setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                val documentResponseData = Gson().fromJson(response, MyDocumentResponseModel::class.java)


                // An empty data list shows the no-document text and any other size hides it; the
                // grid is set up in either case.
                if(documentResponseData.data.size == 0){
                    requireView().findViewById<TLCTextViewNormal>(R.id.myfolders_no_document_tv).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<TLCTextViewNormal>(R.id.myfolders_no_document_tv).visibility = View.GONE
                }

                requireView().findViewById<RecyclerView>(R.id.myfolders_recycleView).apply {
                    // Three columns, and a fresh adapter is built on every response.
                    layoutManager = GridLayoutManager(mActivity, 3)
                    setHasFixedSize(true)
                    adapter = TLCMyFolderAdaptor(mActivity, getFolderDataList(documentResponseData.data))
                }
            }
        })
    }

    // groups the documents by folder name, one entry per distinct folder
    private fun getFolderDataList(data: ArrayList<TLCMyDocumentData>): ArrayList<MyFoldesData> {
        // Each document's folder name is checked against the whole list, so the work grows with
        // the square of the list size, and folders come out in order of first appearance. Example:
        // folders A, B, A give A with documents 0 and 2 at i=0 and B with document 1 at i=1. At
        // i=2 a second A entry is built, and it is dropped only if MyFoldesData equality compares
        // contents.
        val folderData = ArrayList<MyFoldesData>()

        for (i in data.indices) {
            val documentData = ArrayList<TLCMyDocumentData>()
            val foldersName = data[i].folder
            for (j in data.indices) {
                if (data[j].folder == foldersName) {
                    documentData.add(data[j])
                }
            }
            if (!folderData.contains(MyFoldesData(documentData, foldersName))) {
                folderData.add(MyFoldesData(documentData, foldersName))
            }
        }
        return folderData
    }


    /**
     * Colours come from theme strings in Constants; Color.parseColor throws
     * IllegalArgumentException if a string is not a valid colour.
     */
    private fun setMyFolderTheme() {

        requireView().findViewById<RelativeLayout>(R.id.myfolders_fragment_rl).setBackgroundColor(
            Color.parseColor(
                Constants.ThemeBackgroundColor(mActivity)
            )
        )

        requireView().findViewById<TLCTextViewNormal>(R.id.myfolders_no_document_tv).setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(mActivity)
            )
        )

        requireView().findViewById<TLCTextViewNormal>(R.id.myfolders_header_tv).setTextColor(
            Color.parseColor(
                Constants.ThemeTextColor(mActivity)
            )
        )
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment TLCDocFoldersFragment.
         */
        @JvmStatic
        fun newInstance(isHomeBlock: Boolean) =
            TLCDocFoldersFragment().apply {
                // The key must match the one read in onCreate.
                arguments = Bundle().apply {
                    putBoolean("BUNDLE_IS_HOME_BLOCK", isHomeBlock)
                }
            }
    }
}
