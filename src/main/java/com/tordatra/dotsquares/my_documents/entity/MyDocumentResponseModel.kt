package com.tordatra.dotsquares.my_documents.entity

import java.util.ArrayList

/**
 * data holds the member's documents, which the folder grid groups by their folder.
 */
data class MyDocumentResponseModel(
    val data: ArrayList<TLCMyDocumentData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
