/*
 * Sign-in reply envelope; its success flag and statusCode drive the interactor's branching.
 */
package com.tordatra.dotsquares.sign_in.entity

data class TLCSignInResponseModel(
		val data: TLCSignInData,
		val message: String,
		val statusCode: String,
		val success: Boolean,
		val systemType: String
)
