package com.tordatra.dotsquares.my_documents.entity

import java.util.ArrayList

/**
 * Entries in data may be null, so callers must handle null items.
 */
data class MyDocumentResponseModel(
    val data: ArrayList<TLCMyDocumentData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
