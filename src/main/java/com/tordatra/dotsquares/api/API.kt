/*
 * Wraps the app's network calls in one shape. Each request method first checks connectivity, then
 * runs an ApiService request on an IO thread and handles its JsonObject answer on the main thread.
 * The general calls parse the answer into ResponseModel and hand the raw JSON string to the
 * caller's setOnAPIResponse only when success is true; otherwise they show the server's message in
 * a dialog. The authorized calls read a bearer token from the sign-in data stored under
 * LOGIN_RESPONSE. On a 400 or 401 error they go through callRefreshTokenAPI, which stores new
 * sign-in data and then repeats the first call once with repeated set, or signs the user out. The
 * address, email, DSP, location and theme calls skip the success check and report errors quietly
 * or not at all.
 */
package com.tordatra.dotsquares.api

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.response.TLCAppThemeResponseModel
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import com.tordatra.dotsquares.sign_in.entity.TLCSignInResponseModel
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.support.entity.TLCSupportRequestModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Holds no state of its own. Every method sits in the companion object, so callers use API.callX
 * directly, and any shared state lives in PrefHelper preferences.
 */
class API {
    companion object {
        /**
         * Sends a support request (email, message, subject, userId) with a bearer header. It goes
         * as a multipart upload when file holds an attachment, and as plain fields when file
         * equals File(""). repeated is false on a caller's first call and true only on the single
         * repeat that callRefreshTokenAPI makes after storing a new token. That stops a rejected
         * repeat from refreshing again.
         */
        fun callMultipartPostAPIWithAuthorization(
            mActivity: BaseActivity,
            apiName: String,
            requestObject: TLCSupportRequestModel,
            file: File,
            APIResponse: setOnAPIResponse,
            repeated: Boolean = false
        ) {
            val mContext: Context = mActivity
            // With no connection, no request is made and no progress is shown. Only the
            // network_error toast appears, and APIResponse never runs.
            if (APIConstants.isInternectConnnected(mContext)) {
                // The token is read from preferences on every call, not cached. That is how the
                // repeat after a refresh picks up the newly stored token. With no stored sign-in
                // data the safe call yields null, and string concatenation makes the header
                // "bearer null".
                val accessToken =
                    "bearer " + PrefHelper.getPreferenceObjectJson(
                        mContext, PreferenceConnnector.LOGIN_RESPONSE,
                        TLCSignInData::class.java
                    )?.token
                // Progress is shown before the request. Both the success handler and the error
                // handler hide it, so it stays up only while the request is in flight.
                mActivity.showProgress()

                // An empty file means the support request has no attachment
                if(file.equals(File(""))){
                    // The support fields go as separate parameters taken from requestObject; the
                    // multipart branch below sends the same four fields plus the file part.
                    val getResponseModel =
                        ApiService.ApiCall().supportPostApiWithHeader(
                            accessToken,
                            apiName,
                            requestObject.email,
                            requestObject.message,
                            requestObject.subject,
                            requestObject.userId
                        )
                    // subscribeOn(Schedulers.io()) runs the network call off the main thread.
                    // observeOn(mainThread) brings both handlers back to it, which the progress,
                    // dialog and callback calls in them rely on.
                    getResponseModel
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result: JsonObject? ->
                                mActivity.hideProgress()
                                // A null answer only hides the progress: no callback, no dialog.
                                if (result != null) {
                                    try {
                                        // The JSON is parsed only to read success and message. The
                                        // caller still receives the whole raw string and must
                                        // parse its own model from it.
                                        val responseModel = Gson().fromJson(
                                            result.toString(),
                                            ResponseModel::class.java
                                        )
                                        // Example: an answer with success true goes to onResponse
                                        // unchanged. With success false, only its message reaches
                                        // the user, as a dialog, and the callback is not run.
                                        if (responseModel.success) {
                                            APIResponse.onResponse(result.toString())
                                        } else {
                                            mActivity.showDialog(responseModel.message)
                                        }
                                    } catch (e: Exception) {
                                        // The caller's onResponse runs inside this try. So an
                                        // exception thrown by the caller, like a parse failure, is
                                        // printed, recorded in Crashlytics and shown as its text
                                        // in a dialog.
                                        e.printStackTrace()
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                        mActivity.showDialog(e.toString())
                                    }
                                }
                            }
                        ) { error: Throwable ->
                            mActivity.hideProgress()
                            // Rejected token: refresh it and repeat the request, once
                            if (!repeated && isTokenRejected(error)) {
                                // The repeat after a refresh sends the same support fields again
                                // through this call.
                                callRefreshTokenAPI(
                                    "POST",
                                    mActivity,
                                    apiName,
                                    requestObject,
                                    APIResponse,
                                    file
                                )
                            }
                        }
                }else{
                    // Constants.getMultipartFromImage turns the file into the multipart part that
                    // travels with the four text fields.
                    val multipartRequset= Constants.getMultipartFromImage(file)
                    val getResponseModel =
                        ApiService.ApiCall()
                            .multipartPostApiWithHeader(
                                accessToken, apiName,
                                multipartRequset,
                                requestObject.email,
                                requestObject.message,
                                requestObject.subject,
                                requestObject.userId
                            )
                    // Same answer handling as the branch without an attachment: success goes to
                    // the callback, failure to a dialog, exceptions to Crashlytics and a dialog.
                    getResponseModel
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result: JsonObject? ->
                                mActivity.hideProgress()
                                if (result != null) {
                                    try {
                                        val responseModel = Gson().fromJson(
                                            result.toString(),
                                            ResponseModel::class.java
                                        )
                                        if (responseModel.success) {
                                            APIResponse.onResponse(result.toString())
                                        } else {
                                            mActivity.showDialog(responseModel.message)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                        mActivity.showDialog(e.toString())
                                    }
                                }
                            }
                        ) { error: Throwable ->
                            mActivity.hideProgress()
                            // The check matches the text of the error message, so any error whose
                            // message contains 400 or 401 starts a refresh, unless this call is
                            // already the repeat after one. Other errors only hide the progress and
                            // show nothing.
                            if (!repeated && isTokenRejected(error)) {
                                // The repeat after a refresh goes through this call again, with
                                // the file and the other fields.
                                callRefreshTokenAPI(
                                    "POST",
                                    mActivity,
                                    apiName,
                                    requestObject,
                                    APIResponse,
                                    file
                                )
                            }
                        }
                }
            } else {
                // Network failure is only toasted. The caller gets no callback and must not wait
                // for one.
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Authorized POST of requestObject. A 400 or 401 error triggers a token refresh, then one
         * repeat of this call (repeated), which does not refresh again.
         */
        fun callPostAPIWithAuthorization(
            mActivity: BaseActivity,
            apiName: String,
            requestObject: Any,
            APIResponse: setOnAPIResponse,
            repeated: Boolean = false
        ) {
            // The mActivity is both the Context for preferences and resources and the owner of the
            // progress and dialog UI.
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                val accessToken =
                    "bearer " + PrefHelper.getPreferenceObjectJson(
                        mContext, PreferenceConnnector.LOGIN_RESPONSE,
                        TLCSignInData::class.java
                    )?.token
                mActivity.showProgress()
                // requestObject goes to ApiService as given; the bearer token is the only thing
                // added here.
                val getResponseModel =
                    ApiService.ApiCall().postApiWithAuthHeder(accessToken, apiName, requestObject)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            // A null answer hides the progress and ends the call; even a logout
                            // gets no callback in this case.
                            if (result != null) {
                                try {
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        ResponseModel::class.java
                                    )
                                    // Only the success flag decides; for a logout with success
                                    // false the message dialog shows and the callback does not
                                    // run.
                                    if (responseModel.success) {
                                        APIResponse.onResponse(result.toString())
                                    } else {
                                        mActivity.showDialog(responseModel.message)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                        // refresh is computed once so that the logout branch and the refresh
                        // branch below never both run. Example: a first logout failing with 401
                        // gives refresh = true, so only the refresh runs. The same 401 on the
                        // repeat (repeated = true) gives refresh = false, so onResponse("") runs
                        // instead. A 500 on any logout also gives onResponse("").
                        val refresh = !repeated && isTokenRejected(error)
                        // For logout the caller gets an empty string on any error that is not
                        // refreshed and repeated, so signing out goes ahead even when the server
                        // call fails. After a refresh the repeated logout answers the callback,
                        // so it runs once.
                        if (apiName == APIConstants.API_LOGOUT && !refresh) {
                            APIResponse.onResponse("")
                        }
                        if (refresh) {
                            // No file is passed, so callRefreshTokenAPI repeats this through
                            // callPostAPIWithAuthorization with the same requestObject.
                            callRefreshTokenAPI("POST", mActivity, apiName, requestObject, APIResponse)
                        }
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Unauthenticated POST with the general success handling. Its error handler only hides the
         * progress: no dialog, no refresh, no callback. Compare callPostAPI, which shows the
         * error.
         */
        fun callPostAPIWithoutAuthorization(
            mActivity: BaseActivity,
            apiName: String,
            requestObject: Any,
            APIResponse: setOnAPIResponse
        ) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()
                // postApi sends no bearer token; the same request method also carries the token
                // refresh, the DSP post in its other overload, and location updates.
                val getResponseModel = ApiService.ApiCall().postApi(apiName, requestObject)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            // As elsewhere, a null answer ends the call with only the progress
                            // hidden.
                            if (result != null) {
                                try {
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        ResponseModel::class.java
                                    )
                                    if (responseModel.success) {
                                        APIResponse.onResponse(result.toString())
                                    } else {
                                        mActivity.showDialog(responseModel.message)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable? -> mActivity.hideProgress() }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Authorized GET. A 400 or 401 error triggers a token refresh, then one repeat of this call
         * (repeated), which does not refresh again.
         */
        fun callGetAPIWithAuthorization(
            mActivity: BaseActivity,
            apiName: String,
            APIResponse: setOnAPIResponse,
            repeated: Boolean = false
        ) {
            val mContext: Context = mActivity
            // Without a connection the GET is not queued or retried later; the toast is the only
            // result.
            if (APIConstants.isInternectConnnected(mContext)) {
                val accessToken =
                    "bearer " + PrefHelper.getPreferenceObjectJson(
                        mContext, PreferenceConnnector.LOGIN_RESPONSE,
                        TLCSignInData::class.java
                    )?.token
                mActivity.showProgress()
                // A GET has no body. When this is refreshed, the refresh gets "" as requestObject,
                // which the GET repeat never reads.
                val getResponseModel =
                    ApiService.ApiCall().getApiWithHeader(accessToken, apiName)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            if (result != null) {
                                try {
                                    // The parse still runs for notification data, so malformed
                                    // JSON there goes to the catch even though the success flag is
                                    // then ignored.
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        ResponseModel::class.java
                                    )
                                    // Notification data is passed on whatever its success flag
                                    if (apiName == APIConstants.API_GET_NOTIFICATION_DATA) {
                                        APIResponse.onResponse(result.toString())
                                    } else {
                                        // For every other GET the success flag decides between the
                                        // callback and a message dialog.
                                        if (responseModel.success) {
                                            APIResponse.onResponse(result.toString())
                                        } else {
                                            mActivity.showDialog(responseModel.message)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                        // "GET" is the only apiType that makes callRefreshTokenAPI repeat through
                        // this method with repeated set to true.
                        if (!repeated && isTokenRejected(error)) {
                            callRefreshTokenAPI("GET", mActivity, apiName, "", APIResponse)
                        }
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Unauthenticated GET with the general success check. Errors only hide the progress, and
         * the callback never runs on them.
         */
        fun callGetAPIWithoutAuthorization(
            mActivity: BaseActivity,
            apiName: String,
            APIResponse: setOnAPIResponse
        ) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()
                // getApi is the plain GET; callApplicationThemePI uses it too, with a fixed
                // endpoint.
                val getResponseModel = ApiService.ApiCall().getApi(apiName)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            if (result != null) {
                                try {
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        ResponseModel::class.java
                                    )
                                    // An unsuccessful answer shows responseModel.message and stops
                                    // there.
                                    if (responseModel.success) {
                                        APIResponse.onResponse(result.toString())
                                    } else {
                                        mActivity.showDialog(responseModel.message)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable? -> mActivity.hideProgress() }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Gets a new token and, on success, repeats the original request once. Only an apiType of
         * exactly "GET" repeats through callGetAPIWithAuthorization; any other value repeats as a
         * support request with file when one is given, else as an authorized POST of requestObject.
         */
        fun callRefreshTokenAPI(
            apiType: String,
            mActivity: BaseActivity,
            apiName: String,
            requestObject: Any,
            APIResponse: setOnAPIResponse,
            file: File? = null
        ) {
            // The refresh runs on the same activity as the rejected call, so its progress, dialogs
            // and a possible sign-out all act on that screen.
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()

                // Precondition: sign-in data must be stored. mResponse!! throws a
                // NullPointerException before any request is sent when it is missing. The stored
                // userId and refToken, with the device token from preferences, make up the refresh
                // request.
                val mResponse=
                    PrefHelper.getPreferenceObjectJson(
                        mActivity.applicationContext, PreferenceConnnector.LOGIN_RESPONSE,
                        TLCSignInData::class.java
                    )

                // The refresh goes through postApi, so it carries no bearer token, only the values
                // in TLCRefreshTokenRequest.
                val getResponseModel =
                    ApiService.ApiCall().postApi(
                        APIConstants.API_REFRESH_TOKEN,
                        TLCRefreshTokenRequest(
                            PrefHelper.getDeviceToken(mContext),
                            mResponse!!.userId, mResponse.refToken
                        )
                    )
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            // A null answer hides the progress and does nothing else: no repeat,
                            // no sign-out, and the original callback never runs.
                            if (result != null) {
                                try {
                                    // The answer is parsed as a full sign-in response; its data
                                    // replaces the stored sign-in data, not just the token.
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        TLCSignInResponseModel::class.java
                                    )
                                    if (responseModel.success) {
                                        // Storing the data has to come before the repeat. The
                                        // repeated call reads its bearer token from
                                        // LOGIN_RESPONSE, so without this step it would send the
                                        // old token again.
                                        PrefHelper.setPreferenceObject(
                                            mActivity, responseModel.data,
                                            PreferenceConnnector.LOGIN_RESPONSE
                                        )
                                        // The stored user name is firstName and lastName joined by
                                        // one space.
                                        PrefHelper.setUserName(
                                            mActivity, responseModel.data.firstName + " " +
                                                    responseModel.data.lastName
                                        )
                                        // The login value is set from the new userId.
                                        // RefreshTokenLogout clears this same value with "".
                                        PrefHelper.setLogin(mActivity, responseModel.data.userId)
                                        // Repeat the original request with the new token, as a
                                        // repeat that does not refresh again
                                        if (apiType == "GET") {
                                            callGetAPIWithAuthorization(mActivity, apiName, APIResponse, true)
                                        } else if (file != null) {
                                            // Precondition for this branch: requestObject must be
                                            // a TLCSupportRequestModel. Otherwise the cast throws
                                            // a ClassCastException, which the catch below turns
                                            // into a sign-out.
                                            callMultipartPostAPIWithAuthorization(
                                                mActivity, apiName,
                                                requestObject as TLCSupportRequestModel, file, APIResponse, true
                                            )
                                        } else {
                                            // The repeat gets the same apiName, requestObject and
                                            // APIResponse, so the caller's callback answers as if
                                            // the first call had worked.
                                            callPostAPIWithAuthorization(
                                                mActivity,
                                                apiName, requestObject, APIResponse, true
                                            )
                                        }
                                    } else {
                                        // An unsuccessful refresh signs the user out. The original
                                        // request is not repeated and its callback never runs.
                                        RefreshTokenLogout(mActivity)
                                    }
                                } catch (e: Exception) {
                                    // Any exception in this block signs the user out, including
                                    // one thrown synchronously while the repeat call is being set
                                    // up.
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    RefreshTokenLogout(mActivity)
                                }
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                        // This check ignores repeated, because a refresh is never refreshed again.
                        // Example: a message holding "HTTP 401" signs the user out. A message
                        // holding "HTTP 500" only hides the progress, and the original callback
                        // gets no answer.
                        if (isTokenRejected(error)) {
                            RefreshTokenLogout(mActivity)
                        }
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /** True when the error's message names a 400 or 401 answer, taken as a rejected token. */
        private fun isTokenRejected(error: Throwable) =
            error.message.orEmpty().let { it.contains("400") || it.contains("401") }

        /**
         * Signs the user out: clears the login value with "", starts the sign-in screen and
         * finishes the activity that made the call. mActivity must be non-null, since the !!
         * throws otherwise.
         */
        fun RefreshTokenLogout(mActivity: BaseActivity?) {
            PrefHelper.setLogin(mActivity!!.applicationContext, "")
            // The Intent carries no flags, so finish() closes only the calling activity.
            mActivity.startActivity(Intent(mActivity, TLCSignInViewController::class.java))
            mActivity.finish()
        }

        /**
         * Fetches the app theme with no progress and no caller callback. On success its data is
         * stored under PREF_THEME_DATA for later reads. An unsuccessful answer, a parse failure or
         * a network error writes nothing.
         */
        fun callApplicationThemePI(mActivity: BaseActivity) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                val getResponseModel =
                    ApiService.ApiCall().getApi(
                        APIConstants.API_APP_THEME
                    )
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            if (result != null) {
                                try {
                                    // This fromJson overload reads the JsonObject tree directly,
                                    // with no round trip through a string.
                                    val responseModel = Gson().fromJson(
                                        result, TLCAppThemeResponseModel::class.java
                                    )
                                    // The store happens only when success is true, so a failed
                                    // answer leaves whatever theme data was stored before.
                                    if (responseModel.success) {
                                        PrefHelper.setPreferenceObject(
                                            mActivity, responseModel.data,
                                            PreferenceConnnector.PREF_THEME_DATA
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                            }
                        }
                    ) { error: Throwable -> }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Unauthenticated POST that, unlike callPostAPIWithoutAuthorization, shows errors: the
         * error handler puts the throwable's message in a dialog. An unsuccessful answer for
         * API_LOGIN, compared without regard to case, still reaches the callback, so the caller
         * must check success itself there.
         */
        fun callPostAPI(
            mActivity: BaseActivity, apiName: String,
            requestObject: Any, APIResponse: setOnAPIResponse
        ) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()
                val getResponseModel = ApiService.ApiCall().postApi(
                    apiName, requestObject
                )
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            if (result != null) {
                                try {
                                    val responseModel = Gson().fromJson(
                                        result.toString(),
                                        ResponseModel::class.java
                                    )
                                    // Login responses are passed on even when unsuccessful
                                    if (responseModel.success ||
                                        apiName.equals(APIConstants.API_LOGIN, ignoreCase = true)
                                    ) {
                                        // Login answers reach here whatever their success flag.
                                        APIResponse.onResponse(result.toString())
                                    } else {
                                        mActivity.showDialog(responseModel.message)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                        // toString() turns a missing message into the text null, so some dialog
                        // always appears on an error.
                        mActivity.showDialog(error.message.toString())
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Looks up addresses from an external address service, using the key and country from
         * string resources. It takes a plain Context, so it shows no progress and no dialog.
         * Errors, null answers and blank answers are all dropped, and the callback is not run for
         * them.
         */
        fun callGetAddressApi(
            mContext: Context, text: String, container: String,
            APIResponse: setOnAPIResponse
        ) {
            if (APIConstants.isInternectConnnected(mContext)) {
                // Without search text, look up the addresses of the given container
                if (text.equals("", ignoreCase = true)) {
                    // container picks whose addresses come back; text is not sent on this path.
                    val getResponseModel =
                        ApiService.ApiCall()
                            .getAddressOfAddress(
                                APIConstants.API_ADDRESS_BASE_URL,
                                mContext.getString(R.string.ADDRESS_URL_KEY),
                                container,
                                mContext.getString(R.string.ADDRESS_COUNTRY)
                            )
                    getResponseModel
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result: JsonObject? ->
                                if (result != null) {
                                    try {
                                        // The raw JSON is passed on without any success check once
                                        // its trimmed text is non-empty.
                                        if (!result.toString().trim().equals("", ignoreCase = true)) {
                                            APIResponse.onResponse(result.toString())
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                    }
                                }
                            }
                        ) { error: Throwable -> }
                } else {
                    // Search branch: text is sent as the query with the same key and country.
                    val getResponseModel =
                        ApiService.ApiCall().getAddresses(
                            APIConstants.API_ADDRESS_BASE_URL,
                            mContext.getString(R.string.ADDRESS_URL_KEY), text,
                            mContext.getString(R.string.ADDRESS_COUNTRY)
                        )
                    getResponseModel
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result: JsonObject? ->
                                if (result != null) {
                                    try {
                                        // Same non-empty check as the container branch; the caller
                                        // parses the address format itself.
                                        if (!result.toString().trim().equals("", ignoreCase = true)) {
                                            APIResponse.onResponse(result.toString())
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                    }
                                }
                            }
                        ) { error: Throwable -> }
                }
            } else {
                Toast.makeText(
                    mContext, mContext.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Checks emailId with an external validation service. The raw JSON goes to the callback
         * with no success check, and errors only hide the progress.
         */
        fun callIsEmailValid(
            mActivity: BaseActivity, emailId:
            String, APIResponse: setOnAPIResponse
        ) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                // An empty emailId sends no request, so no progress is shown and the callback
                // never runs.
                if (!emailId.equals("", ignoreCase = true)) {
                    mActivity.showProgress()
                    val getResponseModel =
                        ApiService.ApiCall()
                            .IsEmailAccountValid(
                                APIConstants.API_EMAIL_VALID_BASE_URL,
                                mActivity.getString(R.string.EMAIL_URL_KEY), emailId
                            )
                    // The handlers mirror the address lookup, but hide the progress that this call
                    // showed.
                    getResponseModel
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { result: JsonObject? ->
                                mActivity.hideProgress()
                                if (result != null) {
                                    try {
                                        // Both a null answer and a blank answer leave the callback
                                        // unrun, with the progress already hidden.
                                        if (!result.toString().trim().equals("", ignoreCase = true)) {
                                            APIResponse.onResponse(result.toString())
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        FirebaseCrashlytics.getInstance().recordException(e)
                                    }
                                }
                            }
                        ) { error: Throwable -> mActivity.hideProgress() }
                }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Calls getDspApi with url and request and passes the raw JSON on with no success check.
         * Errors hide the progress and show nothing.
         */
        fun callDspAPI(mActivity: BaseActivity, url: String, request: String, APIResponse: setOnAPIResponse) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()
                val getResponseModel = ApiService.ApiCall().getDspApi(url,request)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject ->
                            mActivity.hideProgress()
                            // The result parameter is non-null here, unlike the other handlers,
                            // and no trim is applied before the empty check.
                            try {
                                if (!result.toString().equals("", ignoreCase = true)) {
                                    APIResponse.onResponse(result.toString())
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Posts to the DSP service through the postApi overload that also takes the DSP_USER_ID
         * and DSP_PASSWORD constants. Every non-null answer reaches the callback whatever it
         * holds, and errors show their message in a dialog.
         */
        fun callDspPostAPI(
            mActivity: BaseActivity, apiName: String, requestObject: Any, APIResponse: setOnAPIResponse
        ) {
            val mContext: Context = mActivity
            if (APIConstants.isInternectConnnected(mContext)) {
                mActivity.showProgress()
                val getResponseModel = ApiService.ApiCall().postApi(
                    APIConstants.DSP_USER_ID, APIConstants.DSP_PASSWORD, apiName,requestObject)
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            mActivity.hideProgress()
                            if (result != null) {
                                try {
                                    // The callback gets the raw JSON with no parse or success
                                    // check; the caller decides what a failure looks like.
                                    APIResponse.onResponse(result.toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    // Only an exception thrown by the caller's onResponse can land
                                    // here, and it is shown as its text in a dialog.
                                    mActivity.showDialog(e.toString())
                                }
                            }
                        }
                    ) { error: Throwable ->
                        mActivity.hideProgress()
                        mActivity.showDialog(error.message.toString())
                    }
            } else {
                Toast.makeText(
                    mContext, mActivity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Posts a location update to API_GEO_FANCING with no token, no progress and no dialog, so
         * it needs only a Context, not a BaseActivity. A non-blank, non-null answer reaches the
         * callback; errors are ignored.
         */
        fun callLocationUpdateAPI(mContext: Context, requestObject: Any, APIResponse: setOnAPIResponse) {
            if (APIConstants.isInternectConnnected(mContext)) {
                val getResponseModel = ApiService.ApiCall().postApi(
                    APIConstants.API_GEO_FANCING, requestObject
                )
                getResponseModel
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result: JsonObject? ->
                            if (result != null) {
                                try {
                                    // A blank answer is dropped like a null one, so the caller
                                    // hears nothing back in either case.
                                    if (!result.toString().trim().equals("", ignoreCase = true)) {
                                        APIResponse.onResponse(result.toString())
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                            }
                        }
                    ) { error: Throwable -> }
            } else {
                // Without a connection the update is not sent and is not kept for later; only the
                // toast shows.
                Toast.makeText(
                    mContext, mContext.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
