/*
 * Defines the preference key names and the low-level read and write calls for one private
 * SharedPreferences file named PREF_NAME. Every read and write goes through getPreferences, which
 * opens that file by name, so all keys share one namespace. Writes use commit and block until
 * stored.
 */
package com.tordatra.dotsquares.global_methodes

import android.content.Context
import android.content.SharedPreferences

class PreferenceConnnector {
    companion object {
        val PREF_NAME = "DFYPrefrenceName"
        /**
         * MODE_PRIVATE limits the file to this app.
         */
        val MODE = Context.MODE_PRIVATE
        val LOGIN_RESPONSE = "LOGIN_RESPONSE"
        val LOGIN_TOEKN = "LOGIN_TOKEN"
        val LOGIN_EMAIL = "LOGIN_EMAIL"
        val LOGIN_CREDENTIAL = "LOGIN_CREDENTIAL"
        val SOCIAL_ICON_SETUP = "SOCIAL_ICON_SETUP"
        val DEVICE_TOKEN = "DEVICE_TOKEN"
        val REMEBER_PASSWORD = "REMEMBER_PASSWORD"
        /**
         * Aliases the same key string as REMEBER_PASSWORD, so writing either name changes the same
         * entry.
         */
        val TUTORIAL_PREF = REMEBER_PASSWORD
        val PREF_THEME_DATA = "PREF_APP_THEME_DATA"
        val PREF_ACCOUNT_DATA = "TLC_ACCOUNT_INFORMATION"
        val PREF_SYSTEM_TYPE = "TLC_SYSTEM_TYPE"
        val PREF_USER_NAME = "TLC_USER_NAME"
        val PREF_INTRO = "PREF_INTRO"
        val PREF_MEMBER_MERCHANT_REF_ID = "memberMerchantReferenceId"
        val PREF_LOYALTY_CONNECT_IMAGES = "LoyaltyConnectImages"


        fun writeString(context: Context, key: String, value: String) {
            // commit writes synchronously. Its success boolean is not passed back to callers.
            getEditor(context).putString(key, value).commit()
        }

        fun writeBoolean(context: Context, key: String, value: Boolean) {
            getEditor(context).putBoolean(key, value).commit()
        }


        fun readString(context: Context, key: String, defValue: String): String? {
            return getPreferences(context).getString(key, defValue)
        }


        /**
         * Declared nullable but never returns null, because an absent key yields false.
         */
        fun readBoolean(context: Context, key: String): Boolean? {
            return getPreferences(context).getBoolean(key, false)
        }


        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREF_NAME, MODE)
        }

        /**
         * Each call gives a fresh Editor, so changes must be committed on the editor that received
         * them.
         */
        fun getEditor(context: Context): SharedPreferences.Editor {
            return getPreferences(context).edit()
        }
    }
}
