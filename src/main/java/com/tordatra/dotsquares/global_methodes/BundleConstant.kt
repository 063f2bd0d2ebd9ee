/*
 * Holds compile-time string constants in a companion object, so callers use them as
 * BundleConstant.NAME without creating an instance.
 */
package com.tordatra.dotsquares.global_methodes

class BundleConstant {


    /**
     * Being const val, each value is inlined where it is used, so callers must be recompiled after
     * a value changes. Several values differ from their names, for example BUNDLE_WEB_URL holds a
     * TLC_-prefixed string, so the writer and the reader of an entry must both go through the same
     * constant.
     */
    companion object {
        const val Location_ARG_PARAM1 = "LocationParam1"
        const val APPOINTMENT_DETAIL_PARAM = "bundle_AppointmentDetail"
        const val BUNDLE_TERM_AND_CONDITION = "bundle_termAndCondition"
        const val BUNDLE_IS_ACCOUNT_SCREEN = "bundle_isAccountScreen"
        const val BUNDLE_DSP_RESPONSE = "BUNDLE_DSP_RESPONSE"
        const val BUNDLE_BRAND_REWARD_PARAM = "bundle_RwardDetail"
        const val BUNDLE_POINTBLOCK_PARAM = "BUNDLE_POINTBLOCK_PARAM"
        const val BUNDLE_IS_HOME_BLOCK = "BUNDLE_IS_HOME_BLOCK"
        const val BUNDLE_WEB_URL = "TLC_BUNDLE_WEB_URL"
        const val BUNDLE_SIGNIN_MSG_DATA = "TLC_BUNDLE_SIGNIN_MSG_DATA"
        const val BUNDLE_NOTIFICATIN_DATA = "TLC_BUNDLE_NOTIFICATION_DATA"
        const val BUNDLE_TUTORIAL = "BUNDLE_TUTORIAL"
        const val BUNDLE_ISFROM_TAB = "BUNDLE_ISFROM_TAB"
        const val BUNDLE_SIGNUP_DATA = "TLC_BUNDLE_SIGNUP_DATA"
        const val BUNDLE_SIGNIN_REQUEST = "BUNDLE_SIGNIN_REQUEST"
    }


}
