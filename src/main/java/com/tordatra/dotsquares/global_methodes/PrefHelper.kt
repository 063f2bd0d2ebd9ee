/*
 * Wraps PreferenceConnnector with typed getters and setters for fixed keys, plus Gson-based
 * storage for whole objects under caller-chosen keys. All methods use the one preferences file
 * that PreferenceConnnector.getPreferences opens, so a value set here can be read by any other
 * helper that uses the same key. The string and boolean setters commit synchronously, and the
 * object setter applies asynchronously. The string getters return "" for an absent key.
 */
package com.tordatra.dotsquares.global_methodes

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class PrefHelper {

    companion object {

        /**
         * Any key can be used here, including the fixed ones below, so this can overwrite what the
         * typed setters stored.
         */
        fun savePreferences(context: Context, key: String, Value: String) {
            PreferenceConnnector.writeString(context, key, Value)
        }

        fun getPrefrences(context: Context, key: String): String {
            // getString returns the non-null default when the key is missing, which is what the !!
            // relies on.
            return PreferenceConnnector.readString(context, key, "")!!
        }

        /**
         * Removes only the login-token entry, and commit blocks until it is written. Email, user
         * name, device token and stored objects stay in place.
         */
        fun removePreferences(context: Activity) {
            PreferenceConnnector.getEditor(context).remove(PreferenceConnnector.LOGIN_TOEKN).commit()
        }

        fun setLogin(context: Context, Value: String) {
            PreferenceConnnector.writeString(context, PreferenceConnnector.LOGIN_TOEKN, Value)
        }

        fun getLogin(context: Context): String {
            // Returns "" both before any setLogin call and after removePreferences.
            return PreferenceConnnector.readString(context, PreferenceConnnector.LOGIN_TOEKN, "")!!
        }

        fun setLoginEmail(context: Context, Value: String) {
            PreferenceConnnector.writeString(context, PreferenceConnnector.LOGIN_EMAIL, Value)
        }

        fun getLoginEmail(context: Context): String {
            return PreferenceConnnector.readString(
                context,
                PreferenceConnnector.LOGIN_EMAIL,
                ""
            )!!
        }

        fun getDeviceToken(context: Context): String {
            return PreferenceConnnector.readString(
                context,
                PreferenceConnnector.DEVICE_TOKEN,
                ""
            )!!
        }

        fun setDeviceToken(context: Context, Value: String) {
            PreferenceConnnector.writeString(context, PreferenceConnnector.DEVICE_TOKEN, Value)
        }

        fun setUserName(context: Context, Value: String) {
            PreferenceConnnector.writeString(context, PreferenceConnnector.PREF_USER_NAME, Value)
        }

        fun getUserName(context: Context): String {
            return PreferenceConnnector.readString(
                context,
                PreferenceConnnector.PREF_USER_NAME,
                ""
            )!!
        }

        /**
         * The flag is stored as a string, so getTutorialDone callers must compare against the
         * exact string written here.
         */
        fun setTutorialDone(context: Context, Value: String) {
            PreferenceConnnector.writeString(context, PreferenceConnnector.PREF_INTRO, Value)
        }

        fun getTutorialDone(context: Context): String {
            return PreferenceConnnector.readString(context, PreferenceConnnector.PREF_INTRO, "")!!
        }

        fun setRememberPassword(context: Context, value: Boolean) {
            PreferenceConnnector.writeBoolean(
                context, PreferenceConnnector.REMEBER_PASSWORD, value
            )
        }

        fun getRememberPassword(context: Context): Boolean {

            // An absent key reads as false, so "remember password" is off until it is set.
            return PreferenceConnnector.readBoolean(
                context, PreferenceConnnector.REMEBER_PASSWORD
            )!!
        }

        /**
         *  if your pass Arraylist or Object using this method
         *  @param modal type
         */

        fun setPreferenceObject(con: Context, modal: Any, key: String) {
            val gson = Gson()
            // Gson serializes the object's fields reflectively, and a list becomes a JSON array.
            val json = gson.toJson(modal)

            val editor: SharedPreferences.Editor = PreferenceConnnector.getPreferences(con).edit()
            editor.putString(key, json)
            // apply updates the in-memory copy at once and writes to disk later, so a read in the
            // same process sees the value right away.
            editor.apply()
        }

        /**
         *  return to the object as per pass class name, or null when nothing is stored
         *  @param E type of object
         */

        fun <T> getPreferenceObjectJson(
            con: Context,
            key: String,
            E: Class<T>
        ): T? {
            val json = PreferenceConnnector.getPreferences(con).getString(
                key,
                ""
            )
            // A missing key yields the "" default, so the method returns null rather than parsing.
            if (json != "") {
                val gson = Gson()
                // Only a raw Class is given, so for a generic list Gson cannot know the element
                // type and produces maps for object elements.
                return gson.fromJson(json, E)
            }
            return null
        }

    }
}
