/*
 * Pairs a folder name with the documents listed under it.
 */
package com.tordatra.dotsquares.my_documents.entity

import java.util.ArrayList

data class MyFoldesData(
    val documents: ArrayList<TLCMyDocumentData>,
    val folderName: String
)
