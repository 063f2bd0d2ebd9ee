/*
 * Bundles logo, registration text, terms, theme, font and booking and licence flags into one
 * non-null value.
 */
package com.tordatra.dotsquares.api.response

data class TLCThemeResponseData(
        val logo: TLCLogoData,
        val registrationText: TLCRegistrationTextData,
        val termsConditions: TLCTermsConditionsData,
        val bookingFlag: Boolean,
        val theme: TLCThemeData,
        val font: String,
        val isLicence: Boolean

)
