/*
 * Callback that receives a raw response string; it declares ZXing's `WriterException` so
 * implementations may encode codes.
 */
package com.tordatra.dotsquares.api

import com.google.zxing.WriterException

interface setOnAPIResponse {
    @Throws(WriterException::class)
    fun onResponse(response: String)
}
