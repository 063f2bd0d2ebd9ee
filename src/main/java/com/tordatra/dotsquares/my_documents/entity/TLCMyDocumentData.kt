/*
 * One document's name, id, notes, folder and path; Serializable so a Bundle can carry it.
 */
package com.tordatra.dotsquares.my_documents.entity

import java.io.Serializable

data class TLCMyDocumentData(
    val fileName: String,
    val id: Int,
    val notes: String,
    val folder: String,
    val filePath: String
) : Serializable
