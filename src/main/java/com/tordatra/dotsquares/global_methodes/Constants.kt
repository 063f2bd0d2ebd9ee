/*
 * Gathers app-wide helpers in one companion object: regex validation, currency symbol lookup, date
 * and time reformatting, header and bottom-bar visibility presets, dialer, mail and map intents,
 * Glide image loading, barcode and QR bitmaps, multipart and Base64 encoding, and theme values.
 * Most theme getters read the same saved JSON preference, PREF_THEME_DATA, deserialize it as
 * TLCThemeResponseData on every call, and fall back to a hard-coded default when the object or
 * field is missing or empty. The currency path shares mutable state: any caller may reassign
 * tlcCurrencyCode, and getCurrency classifies it through countryValueKind, getStaticCurrency and
 * getCurrencyCode. Calls chain from PhoneCall through isDeviceTelephony to Call, which may request
 * the call permission instead of dialing.
 */
package com.tordatra.dotsquares.global_methodes

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.response.TLCRegistrationTextData
import com.tordatra.dotsquares.api.response.TLCThemeResponseData
import com.tordatra.dotsquares.base.BaseActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Has no instance members; everything sits in the companion object, so callers reach it as
 * Constants.name without creating an instance.
 */
class Constants {
    companion object {

        // ---------------------- url -----------------------

        val LOYLATY_CONNECT_TERM_URL = "http://app.retailer.example/LOYALTY_CONNECT_RETAILER_APP_FAQS.pdf"

      // ----------------------request code for permission handling -----------------------------

        val PERMISSIONS_REQUEST_PHONE_CALL=2
        /**
         * Request codes passed to requestPermissions come back in the activity's permission result
         * callback, where they tell requests apart. Call uses the phone-call code above.
         */
        val PERMISSIONS_REQUEST_CAMERA=3


      // ----------------------Font style name -------------------------

        val MONTSERRAT = "Montserrat"
        /**
         * These names are matched exactly, case included, against the stored theme font in
         * getTypeFaceTheme. Each one pairs with the asset path of the same name below.
         */
        val DIDOT = "Didot"
        val GOTHAM_BOOK = "Gotham Book"
        val AVENIR = "Avenir"
        val GEORGIA = "Georgia"


        // ---------------------Font path --------------------------------

        val MONTSERRAT_FONT_PATH = "fonts/montserrat_regular.ttf"
        /**
         * Paths are relative to the app's assets folder, as Typeface.createFromAsset expects.
         */
        val DIDOT_FONT_PATH = "fonts/didot.ttf"
        val GOTHAM_FONT_BOOK_PATH = "fonts/gotham_book.otf"
        val AVENIR_FONT_PATH = "fonts/avenir.ttf"
        val GEORGIA_FONT_PATH = "fonts/georgia_italic.ttf"
        /**
         * Serves as the fallback value of GetAppFontData and as the typeface loaded in the else
         * branch of getTypeFaceTheme. An unknown or missing font name therefore ends up here.
         */
        val DEFAULT_FONT_PATH = "fonts/seguisym.ttf"



        // --------------------------- currency local value ---------------------------------

        var tlcCountryName = ""
        /**
         * Mutable state read by getCurrency. It may hold a country display name, an ISO country
         * code, or the keys uk and usa. With the initial GBP, none of getCurrency's checks match
         * and it returns the pound sign fallback. As a companion var it is process-wide and
         * unsynchronized.
         */
        var tlcCurrencyCode = "GBP"


        // ---------------------- Email Validator  -----------------------


        fun emailValidator(email: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher
            val EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
            pattern = Pattern.compile(EMAIL_PATTERN)
            matcher = pattern.matcher(email)
            return matcher.matches()
        }


      // ---------------------- Currency Decimal Formater -----------------------

        fun setDecimalFormat(value: Double): String {
            // Rounds half-up to two decimals using the default locale: 3.456 gives 3.46 and 2.5
            // gives 2.50. On a device whose locale uses a decimal comma, the first result reads
            // 3,46.
            return String.format("%.2f", value)
        }


        // --------------------- Password Validator ----------------------


        fun passwordValidator(password: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            // Lookaheads require at least one digit, one lowercase letter, one uppercase letter,
            // one character from the listed symbol set, and no whitespace anywhere. The length
            // must be eight or more. Passw0rd! matches. password1! fails for lack of an uppercase
            // letter, and Pass w0rd! fails on the space.
            val PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[?!%*@#\$%^&+=])(?=\\S+\$).{8,}\$"

            pattern = Pattern.compile(PASSWORD_PATTERN)
            matcher = pattern.matcher(password)

            return matcher.matches()
        }

        // ========================== Screen width =======================================


       fun getScreenWidth(activity: Activity): Int{
            // Reports the pixel width of the default display as the activity's window manager
            // gives it. The barcode and QR sizes below are percentages of this value.
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
             return metrics.widthPixels
        }


        // ------------------------ Currency Local Cache -------------------------



         fun getCurrency(): String {

             // Checks run in a fixed order: country display name first, then the uk/usa table,
             // then ISO country code, and finally the pound sign. For example, usa is neither a
             // display name nor an ISO code, so getStaticCurrency supplies $. US is an ISO code,
             // so the third branch returns the symbol Java gives the US dollar in the default
             // locale.
             var currency = ""

             if (countryValueKind(tlcCurrencyCode).equals("Country")) {
                 // Kept apart from tlcCurrencyCode, which stays the country name for the next call
                 val currencyCode = getCurrencyCode(tlcCurrencyCode) ?: "GBP"
                 // getCurrencyCode matches display names exactly, while countryValueKind ignores
                 // case. A value that differs only in case passes the check above but yields null
                 // there, so the GBP symbol is used instead.
                 currency = Currency.getInstance(currencyCode).symbol
                 return currency
             }
             if (!getStaticCurrency().equals("", true)) {
                 currency = getStaticCurrency()
                 return currency
             }
             if (countryValueKind(tlcCurrencyCode).equals("CountryCode")) {
                 // Builds a Locale with an empty language and the stored value as country, so
                 // Currency resolves the currency used in that country. The symbol text follows
                 // the default locale.
                 currency = Currency.getInstance(Locale("", tlcCurrencyCode)).symbol
                 return currency
             }
             return "£"
         }

       private fun getStaticCurrency(): String {

             // Looks up two fixed keys, ignoring case. Any other value returns the empty string,
             // which getCurrency treats as no match.
             var currency = ""


            if (tlcCurrencyCode.equals("uk", true)) {
                 currency = "£"
             }
            if (tlcCurrencyCode.equals("usa", true)) {
                 currency = "$"
             }

             return currency
         }

        // Returns "Country" for a country display name, "CountryCode" for an ISO code, otherwise ""
        private fun countryValueKind(countryValue: String): String {

            // The loop never breaks, so the last matching ISO entry decides the result. Both tests
            // ignore case. Display names come from the device's default language, so a name such
            // as Germany only matches on an English-language device.
            var kind = ""
            val isoCountries = Locale.getISOCountries()
            for (isoCode in isoCountries) {
                val locale = Locale("", isoCode)
                val displayCountry = locale.displayCountry ?: ""
                if (countryValue.equals(displayCountry, true)) {
                    kind = "Country"
                }
                if (isoCode.equals(countryValue, true)) {
                    kind = "CountryCode"
                }
            }
            return kind
        }

        private fun getCurrencyCode(countryName: String): String? {

            var locale: Locale

           // Returns null when the name is not a display name in exactly this case. Otherwise it
           // returns the ISO 4217 code of the currency Java links to that country; for example,
           // France gives EUR on an English-language device.
           val countryCode = getCountryCode(countryName) ?: return null
            locale = Locale("", countryCode)
            val currency = Currency.getInstance(locale)

            return currency.currencyCode
        }

        private fun getCountryCode(countryName: String): String? {
            val locales = Locale.getISOCountries()
            // Rebuilds a display-name-to-code map on every call, and the lookup is case-sensitive.
            // If two codes shared a display name, the later one in the ISO list would overwrite
            // the earlier.
            val countryCodeValue = HashMap<String, String>()
            for (countryCode in locales) {
                val locale = Locale("", countryCode)
                countryCodeValue[locale.displayCountry] = countryCode
            }
            return countryCodeValue[countryName]
        }

        // --------------------- Screen height for image -------------------------


        fun getScreenHeight(activity: Activity): Int {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.heightPixels
        }


        fun getHeaderImageHeight(activity: Activity, percentage: Int): Int {
            val screenHeight = getScreenHeight(activity)
            // Multiplies before dividing, so small percentages are not lost to integer truncation.
            // A 2000-pixel-high screen at 30 percent gives 600, and at 33 percent gives 660.
            return screenHeight * percentage / 100
        }


        // --------------Firebase token ------------------------

        fun setUpDeviceToken(context: BaseActivity) {

            // Clear the saved token before requesting a new one
            PrefHelper.setDeviceToken(context, "")

            // Token retrieval is asynchronous, so this method returns before the listener runs.
            // The stored token stays empty until success and remains empty on failure. The try
            // covers only the synchronous setup, not work done inside the listener.
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        context.showLog("Fetching FCM registration token failed")
                        return@OnCompleteListener
                    } else {
                        // The result is read only on success, and the non-null assertion expects a
                        // successful task to carry a token.
                        val deviceToken = task.result
                        PrefHelper.setDeviceToken(context, deviceToken!!)
                        context.showLog(deviceToken)

                    }


                })
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }


        // -----------------------Generate App URL from Api ----------------------


        fun getAppImageUrl(mImageUrl: String?): String {
            // Returns the empty string for null input. Otherwise a name that does not contain
            // images anywhere (case-sensitive) gets an images/ prefix before IMAGE_BASE_PATH is
            // prepended. For example, logo.png becomes base plus images/logo.png, while
            // images/logo.png keeps its path.
            var appImageUrl = ""
            if (mImageUrl != null) {
                var mCurrentImageUrl = mImageUrl
                if (!mCurrentImageUrl.contains("images")) {
                    mCurrentImageUrl = "images/$mCurrentImageUrl"
                }
                appImageUrl = APIConstants.IMAGE_BASE_PATH + mCurrentImageUrl
            }
            return appImageUrl
        }


        // -------------------- OPEN BROWSER ---------------------------------


        fun OpenBrowser(mActivity: BaseActivity, url: String) {
            // Any app registered for ACTION_VIEW on the URI may open it. When no app handles it,
            // startActivity throws ActivityNotFoundException to the caller.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mActivity.startActivity(intent)
        }


        // ------------------ Password Base64 encoding -------------------------

        fun encryptPassword(password: String): String {

            // Produces plain Base64 of the UTF-8 bytes, reversible by decryptePassword. With
            // Base64.DEFAULT the output wraps at 76 characters and ends in a newline, so abc
            // encodes to YWJj followed by a newline.
            val data: ByteArray = password.encodeToByteArray()
            val encodedPassword: String =
                Base64.encodeToString(data, Base64.DEFAULT) // encodedPassword is encoded value of password
            return encodedPassword
        }

        // --------------------- Password Base64 decoding ----------------------------

        fun decryptePassword(password: String): String {
            // Throws IllegalArgumentException for input that is not valid Base64. The decoder
            // skips the trailing newline that encryptPassword leaves.
            val data = Base64.decode(
                password,
                Base64.DEFAULT
            )
            // Decodes as UTF-8, matching encodeToByteArray, so round trips keep non-ASCII
            // characters.
            val decodedPassword = String(data, Charsets.UTF_8)
            return decodedPassword
        }


        // ------------------ Date format from 2021-07-15T15:00:00 pattern -----------------


        fun getDateFromPattern(date_from: String): String {
            var dtS = ""
            // Only the part before T is used, so a bare yyyy-MM-dd string also works. For example,
            // 2021-07-15T15:00:00 becomes 15 Jul 2021, with the month abbreviation in the default
            // locale's language.
            val splitfrom = date_from.split("T")
            val format: SimpleDateFormat
            val format2: SimpleDateFormat

            // java.time exists only from API 26, so older devices use SimpleDateFormat with the
            // same input and output patterns. Unparseable input throws DateTimeParseException on
            // the first path and ParseException on the second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val formaterFrom = DateTimeFormatter.ofPattern("dd MMM yyyy")
                dtS = LocalDate.parse(splitfrom[0]).format(formaterFrom)
            } else {
                format = SimpleDateFormat("yyyy-MM-dd")
                format2 = SimpleDateFormat("dd MMM yyyy")
                dtS = format2.format(format.parse(splitfrom[0]))
            }

            return dtS
        }


        // -------------------- Time From 15:00:00.950 pattern -----------------------------

        fun getTimeFromPattern(date_from: String): String {

            var timeS = ""
            // Requires a T in the input, otherwise splitfrom[1] throws. The part after T must
            // start with HH:mm. Only hours and minutes are kept; seconds and fractions are
            // dropped.
            val splitfrom = date_from.split("T")
            val amPm: String
            // Noon keeps 12 and gets PM, so T12:30:00 gives 12:30 PM.
            if (splitfrom[1].substring(0, 2).toInt() == 12) {
                amPm = " PM"
                timeS =
                    splitfrom[1].substring(0, 2).toInt().toString() + ":" + splitfrom[1].substring(
                        3,
                        5
                    ) + amPm
            } else if (splitfrom[1].substring(0, 2).toInt() > 12) {
                // Hours 13 to 23 subtract twelve and pad single digits with a zero. For example,
                // T15:00:00.950 gives 03:00 PM and T22:45:00 gives 10:45 PM.
                amPm = " PM"
                if ((splitfrom[1].substring(0, 2).toInt() - 12).toString().length == 1) {
                    timeS =
                        "0" + (splitfrom[1].substring(0, 2).toInt() - 12).toString() + ":" + splitfrom[1].substring(
                            3,
                            5
                        ) + amPm
                } else {
                    timeS =
                        (splitfrom[1].substring(0, 2).toInt() - 12).toString() + ":" + splitfrom[1].substring(
                            3,
                            5
                        ) + amPm
                }
            } else {
                // Hours 00 to 11 keep their two digits unchanged, so midnight reads 00:15 AM and
                // T09:05:00 reads 09:05 AM.
                amPm = " AM"
                timeS = splitfrom[1].substring(0, 5) + amPm
            }

            return timeS
        }


        // ====================== visibility action bar ===========================


          fun setHomeToggleHeader(activity: BaseActivity) {
              // Each of the four header presets sets the same five header views, so whichever
              // preset runs last decides the header. The activity's layout must contain every id,
              // or findViewById returns null and the assignment throws.
              activity.findViewById<ImageView>(R.id.tlc_home_back_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_side_menu_toggle_img).visibility =
                  View.VISIBLE
              activity.findViewById<RelativeLayout>(R.id.tlc_home_noti_bell_rl).visibility =
                  View.VISIBLE
              activity.findViewById<ImageView>(R.id.tlc_home_change_pass_image).visibility =
                  View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).visibility = View.GONE

          }

        /**
         * Leaves only the back arrow; the toggle, bell, change-password and notes icons are
         * hidden.
         */
        fun  setHomeBackHeader(activity: BaseActivity) {
              activity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_back_image).visibility = View.VISIBLE
              activity.findViewById<ImageView>(R.id.tlc_side_menu_toggle_img).visibility = View.GONE
              activity.findViewById<RelativeLayout>(R.id.tlc_home_noti_bell_rl).visibility =
                  View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_change_pass_image).visibility =
                  View.GONE

          }

        /**
         * Shows the menu toggle and the change-password icon, and hides the bell, back arrow and
         * notes icon.
         */
        fun setChangePasswordHeader(activity: BaseActivity) {
              activity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_back_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_side_menu_toggle_img).visibility =
                  View.VISIBLE
              activity.findViewById<RelativeLayout>(R.id.tlc_home_noti_bell_rl).visibility =
                  View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_change_pass_image).visibility =
                  View.VISIBLE

          }

         /**
          * Matches setChangePasswordHeader except that the change-password icon is also hidden,
          * leaving only the menu toggle.
          */
         fun setSideMenuHeader(activity: BaseActivity) {
              activity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_back_image).visibility = View.GONE
              activity.findViewById<ImageView>(R.id.tlc_side_menu_toggle_img).visibility =
                  View.VISIBLE
              activity.findViewById<RelativeLayout>(R.id.tlc_home_noti_bell_rl).visibility =
                  View.GONE
              activity.findViewById<ImageView>(R.id.tlc_home_change_pass_image).visibility =
                  View.GONE

          }


          /**
           * Requires an AHBottomNavigation with this id in the activity's layout. The remove
           * counterpart below uses GONE, so the bar also gives up its layout space.
           */
          fun setHomeNavigationBottomBar(activity: BaseActivity) {
              activity.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar).visibility =
                  View.VISIBLE
          }

          fun removeHomeNavigationBottomBar(activity: BaseActivity) {
              activity.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar).visibility =
                  View.GONE
          }

          fun setMyDocumentDetailHeader(activity: BaseActivity) {
              // Order matters: the back preset hides the notes icon, so it must run before the
              // notes icon is shown again.
              Constants.setHomeBackHeader(activity)
              activity.findViewById<ImageView>(R.id.tlc_home_my_notes_image).visibility = View.VISIBLE
          }


        // ------------------Check Device Telephony -----------------------

        fun isDeviceTelephony(activity: Activity): Boolean {
            // Returns true when the device declares the telephony feature.
            val packageManager = activity.packageManager
            return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        }

        // --------------------- Phone Number for Call ---------------------------------


        fun PhoneCall(mActivity: BaseActivity, number: String){

            // Shows the number as the dialog message. The call button checks telephony before
            // handing off to Call and shows a toast otherwise. Both buttons dismiss the dialog
            // explicitly.
            val alertdialogBuilder = AlertDialog.Builder(
                mActivity
            )

            alertdialogBuilder.setMessage(number)
            alertdialogBuilder.setPositiveButton(
                mActivity.getString(R.string.call),
                DialogInterface.OnClickListener { dialog, which ->
                    if (isDeviceTelephony(mActivity)) {
                        Call(mActivity, number)
                    } else {
                        mActivity.showToast(mActivity.getString(R.string.device_telephony))
                    }
                    dialog.dismiss()
                })
            alertdialogBuilder.setNegativeButton(
                mActivity.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })


            val alertDialog = alertdialogBuilder.create()
            alertDialog.show()

        }

       // ----------------  for call action ----------------------

        fun Call(mActivity: BaseActivity, phoneNum: String) {
            // From API 23, CALL_PHONE is a runtime permission. Without it, this method only
            // requests the permission under PERMISSIONS_REQUEST_PHONE_CALL and returns without
            // dialing, so the call has to be started again after the grant. Below API 23 the
            // manifest grant is enough, and it dials directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    mActivity.requestPermissions( arrayOf(
                        Manifest.permission.CALL_PHONE
                    ), PERMISSIONS_REQUEST_PHONE_CALL)
                } else {
                    val callIntent = Intent(Intent.ACTION_CALL)
                    // ACTION_CALL places the call directly without showing the dialer, which is
                    // why the permission check above is needed.
                    callIntent.data = Uri.parse("tel:$phoneNum")
                    mActivity.startActivity(callIntent)
                }
            } else {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:$phoneNum")
                mActivity.startActivity(callIntent)
            }
        }

        // --------------------- Send email -----------------


        fun  SendEmail(mActivity: BaseActivity, email: String,locationName:String){
            try {
                // A mailto URI with ACTION_VIEW opens a mail app, and the location name becomes
                // the subject. If no app handles it, startActivity throws and the catch shows a
                // toast and reports to Crashlytics.
                val emailIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mailto:$email")
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, locationName)
                mActivity.startActivity(emailIntent)
            } catch (e: Exception) {
                mActivity.showToast("Sorry...You don't have any mail app")
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        fun ShowGoogleMapDirection(mActivity: BaseActivity,lat:String,long: String) {
            // Coordinates are inserted as given, without validation or encoding. The intent is
            // first pinned to the Maps app package. When resolveActivity finds no handler, a
            // package-free web directions intent opens in any browser instead.
            val uri = "http://maps.google.com/maps?f=d&daddr=$lat,$long&dirflg=d&layer=t"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage("com.google.android.apps.maps")
            if (intent.resolveActivity(mActivity.packageManager) != null) {
                mActivity.startActivity(intent)
            } else {
                val uriNew = "https://www.google.com/maps/dir/?api=1&destination=$lat,$long"
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriNew))
                mActivity.startActivity(mapIntent)

            }
        }


// ----------------Load Image with Glide for ImagePath-----------


        fun loadImage(mActivity: Activity, mImageUrl: String?, mImageView: ImageView?) {
            // Does nothing for a null view. A non-empty path is appended to IMAGE_BASE_PATH as it
            // is, without the images/ prefix that getAppImageUrl adds. The placeholder shows while
            // loading and on error, and a null or empty path sets it directly.
            if (mImageView != null) {
                try {
                    if (mImageUrl != null && !mImageUrl.equals("", ignoreCase = true)) {
                        Glide.with(mActivity).load(APIConstants.IMAGE_BASE_PATH + mImageUrl)
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image))
                            .apply(RequestOptions.errorOf(R.drawable.ic_no_image))
                            .into(mImageView)
                    } else {
                        mImageView.setImageResource(R.drawable.ic_no_image)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }


        // ------------------ Load Image with Glide for ImageUrl -----------------------

        fun loadImageUrl(mActivity: Activity, mImageUrl: String?, mImageView: ImageView?) {
            // Follows the same flow as loadImage but loads the string as a full URL. A caught
            // exception is only printed, not sent to Crashlytics.
            if (mImageView != null) {
                try {
                    if (mImageUrl != null && !mImageUrl.equals("", ignoreCase = true)) {
                        Glide.with(mActivity).load(mImageUrl)
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image))
                            .apply(RequestOptions.errorOf(R.drawable.ic_no_image))
                            .into(mImageView)
                    } else {
                        mImageView.setImageResource(R.drawable.ic_no_image)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        fun loadLogo(mActivity: Activity, mImageUrl: String?, mImageView: ImageView?) {
            if (mImageView != null) {
                try {
                    if (mImageUrl != null && !mImageUrl.equals("", ignoreCase = true)) {
                        // Decodes as a bitmap, so an animated GIF shows as a still frame. An empty
                        // path shows R.drawable.test rather than the no-image drawable used on
                        // load errors.
                        Glide.with(mActivity).asBitmap()
                            .load(APIConstants.IMAGE_BASE_PATH + mImageUrl)
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image))
                            .apply(RequestOptions.errorOf(R.drawable.ic_no_image))
                            .into(mImageView)
                    } else {
                        mImageView.setImageResource(R.drawable.test)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        // ------------- Create bar Code --------------------
        @Throws(WriterException::class)
        fun CreateBarCodeImage(mActivity:BaseActivity,barcode_number:Long): Bitmap {

            val multiFormatWriter = MultiFormatWriter()
            // Encodes the Long as its decimal string, so a negative value includes the minus sign.
            // The requested size is 70 by 17 percent of the screen width; a 1080-pixel-wide screen
            // asks for 756 by 183.
            val bitMatrix: BitMatrix = multiFormatWriter.encode(
                barcode_number.toString(),
                BarcodeFormat.CODE_128, (getScreenWidth(mActivity) * 70) / 100, (getScreenWidth(mActivity) * 17) / 100
            )

            // ZXing may return a matrix larger than requested when the content needs more room, so
            // the loops use the matrix's own dimensions.
            val width: Int = bitMatrix.width
            val height: Int = bitMatrix.height
            // Fills a row-major ARGB array: pixel (x, y) sits at y * width + x, which is the
            // layout setPixels expects with stride equal to width.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] =
                        if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }


        // ------------ Create QR Code ----------------------------

        @Throws(WriterException::class)
        fun CreateQRCodeImage(mActivity:BaseActivity,qrcode_number:Long): Bitmap {
            val multiFormatWriter = MultiFormatWriter()
            // Requests a square at 35 percent of screen width, 378 by 378 on a 1080-pixel screen.
            // The rendering below repeats the barcode's.
            val bitMatrix: BitMatrix = multiFormatWriter.encode(
                qrcode_number.toString(), BarcodeFormat.QR_CODE, (getScreenWidth(mActivity) * 35) / 100, (getScreenWidth(mActivity) * 35) / 100)

            val width: Int = bitMatrix.width
            val height: Int = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] =
                        if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
        // ---------- Get MultipartBody for file uploading -----------------------

        fun getMultipartFromImage(file: File): MultipartBody.Part {
            // Names the form field file and gives the part the file's own name. OkHttp reads the
            // file only when the request body is written, so the file must still exist at send
            // time.
            return MultipartBody.Part.createFormData(
                "file",
                file.name,
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            )
        }


// ------------------- Theme data get value --------------------------------

        fun ThemeEditTextColor(mActivity: BaseActivity): String {
            var themeEditTextColor = ""

            // Returns a fixed value; unlike the other theme getters, it reads no stored theme.
            themeEditTextColor = "#000000"

            return themeEditTextColor
        }

        fun ThemeTextColor(mActivity: BaseActivity): String {
            var themeTextColor = ""

            // Deserializes the saved theme JSON on every call. The stored color is used only when
            // the record, its text color and a non-empty value all exist; ignoreCase has no effect
            // when comparing with the empty string. The theme object itself is not null-checked,
            // so a saved record is expected to contain it.
            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            themeTextColor = if (mSavedThemeData != null && mSavedThemeData.theme.textColor != null && !mSavedThemeData.theme.textColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.textColor
            } else {
                "#000000"
            }

            return themeTextColor
        }


    // ------------- terms and conditions -----------------------

    fun GetTermAndConditionDescription(mActivity: BaseActivity): String {

        var TermAndConditionDescription = ""

        val mTLCThemeResponseData = PrefHelper.getPreferenceObjectJson(
            mActivity,
            PreferenceConnnector.PREF_THEME_DATA,
            TLCThemeResponseData::class.java
        )

        // A non-empty link takes precedence over contents, so callers receive either a link or
        // text in the same string. With no saved theme, or both fields empty, the result is an
        // empty string.
        if (mTLCThemeResponseData != null) {
            if (mTLCThemeResponseData.termsConditions.link != null && !mTLCThemeResponseData.termsConditions.link.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                TermAndConditionDescription = mTLCThemeResponseData.termsConditions.link

            } else if (mTLCThemeResponseData.termsConditions.contents != null && !mTLCThemeResponseData.termsConditions.contents.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                TermAndConditionDescription = mTLCThemeResponseData.termsConditions.contents

            }
        }


        return TermAndConditionDescription

    }


    fun GetTermAndConditionTitle(mActivity: BaseActivity): String {

        var TermAndConditionTitle = ""

        val mTLCThemeResponseData = PrefHelper.getPreferenceObjectJson(
            mActivity,
            PreferenceConnnector.PREF_THEME_DATA,
            TLCThemeResponseData::class.java
        )

        // Falls back to an empty string rather than a default title when no title is stored.
        TermAndConditionTitle =
            if (mTLCThemeResponseData != null && mTLCThemeResponseData.termsConditions.title != null && !mTLCThemeResponseData.termsConditions.title.equals(
                    "", ignoreCase = true
                )
            ) {
                mTLCThemeResponseData.termsConditions.title
            } else {
                ""
            }


        return TermAndConditionTitle
    }

        fun ThemeTabColor(mActivity: BaseActivity): String {
            var themeTabColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            // Uses the same lookup rule as ThemeTextColor; only the fallback value differs.
            themeTabColor = if (mSavedThemeData != null && mSavedThemeData.theme.tabColor != null && !mSavedThemeData.theme.tabColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.tabColor
            } else {
                "#3F3114"
            }


            return themeTabColor

        }

        fun ThemeIconColor(mActivity: BaseActivity): String {
            var themeIconColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )


            // Follows the same null-and-empty rule, falling back to #000000.
            themeIconColor = if (mSavedThemeData != null && mSavedThemeData.theme.iconColor != null && !mSavedThemeData.theme.iconColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.iconColor
            } else {
                "#000000"
            }

            return themeIconColor
        }

        fun ThemeBottomBarIconColor(mActivity: BaseActivity): String {
            var themeBottomBarIconColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )




            // Follows the same null-and-empty rule, falling back to #000000.
            themeBottomBarIconColor = if (mSavedThemeData != null && mSavedThemeData.theme.bottomBarIconColor != null && !mSavedThemeData.theme.bottomBarIconColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.bottomBarIconColor
            } else {
                "#000000"
            }


            return themeBottomBarIconColor
        }

        fun isLicense(mActivity: BaseActivity): Boolean {
            var ThemeIsLicense = true


            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            // Defaults to true when no theme is saved; otherwise it returns the stored flag as it
            // is.
            if (mSavedThemeData != null) {
                ThemeIsLicense = mSavedThemeData.isLicence

            }

            return ThemeIsLicense
        }

        fun ThemeHamburgerMenuColor(mActivity: BaseActivity): String {
            var themeHamburgerMenuColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            themeHamburgerMenuColor = if (mSavedThemeData != null && mSavedThemeData.theme.hamburgerMenuColor != null && !mSavedThemeData.theme.hamburgerMenuColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.hamburgerMenuColor
            } else {
                "#000000"
            }


            return themeHamburgerMenuColor
        }

        fun ThemeNavigationColor(mActivity: BaseActivity): String {
            var themeNavigationColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )


            // Follows the same rule, but the fallback is #FFFFFF, as for the background and button
            // title getters.
            themeNavigationColor = if (mSavedThemeData != null && mSavedThemeData.theme.navigationBarColor != null && !mSavedThemeData.theme.navigationBarColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.navigationBarColor
            } else {
                "#FFFFFF"
            }


            return themeNavigationColor
        }

        /**
         * Reads and deserializes the preference up to five times. The first read uses safe calls
         * and gates the rest, which then assert non-null. Returns a path relative to the image
         * base, not a full URL: logo.png becomes images/logo.png, and a value already containing
         * images (ignoring case here, unlike getAppImageUrl) is returned unchanged.
         */
        fun AppHeaderLogo(mActivity: BaseActivity): String {
            var logoURl: String = ""

            val savedLogoUrl = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )?.logo?.logoUrl


            if (savedLogoUrl != null) {
                // Uses exact equality with the empty string, so a value made only of spaces still
                // passes and gets prefixed.
                if (!PrefHelper.getPreferenceObjectJson(
                        mActivity,
                        PreferenceConnnector.PREF_THEME_DATA,
                        TLCThemeResponseData::class.java
                    )!!.logo.logoUrl.equals("")
                ) {
                    if (PrefHelper.getPreferenceObjectJson(
                            mActivity,
                            PreferenceConnnector.PREF_THEME_DATA,
                            TLCThemeResponseData::class.java
                        )!!.logo.logoUrl.contains("images", ignoreCase = true)
                    ) {
                        logoURl = PrefHelper.getPreferenceObjectJson(
                            mActivity,
                            PreferenceConnnector.PREF_THEME_DATA,
                            TLCThemeResponseData::class.java
                        )!!.logo.logoUrl
                    } else {
                        logoURl = "images/" + PrefHelper.getPreferenceObjectJson(
                            mActivity,
                            PreferenceConnnector.PREF_THEME_DATA,
                            TLCThemeResponseData::class.java
                        )!!.logo.logoUrl
                    }


                }
            }


            return logoURl
        }

        fun ThemeBackgroundColor(mActivity: BaseActivity): String {
            var themeBackgroundColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            themeBackgroundColor = if (mSavedThemeData != null && mSavedThemeData.theme.backgroundColor != null && !mSavedThemeData.theme.backgroundColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.backgroundColor
            } else {
                "#FFFFFF"
            }


            return themeBackgroundColor
        }

        fun isBooking(mActivity: BaseActivity): Boolean {
            var isBooking = true
            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            // Like isLicense, defaults to true when no theme is saved and otherwise returns the
            // stored booking flag.
            if (mSavedThemeData != null) {
                isBooking = mSavedThemeData.bookingFlag
            }


            return isBooking
        }

        fun ThemeButtonBackgroundColor(mActivity: BaseActivity): String {
            var buttonBackgroundColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )


            buttonBackgroundColor = if (mSavedThemeData != null && mSavedThemeData.theme.buttonBackgroundColor != null && !mSavedThemeData.theme.buttonBackgroundColor.equals(
                    "", ignoreCase = true
                )
            ) {
                mSavedThemeData.theme.buttonBackgroundColor
            } else {
                "#000000"
            }
            return buttonBackgroundColor

        }

        fun ThemeButtonTitleColor(mActivity: BaseActivity): String {
            var buttonTextTitleColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )


            buttonTextTitleColor =
                if (mSavedThemeData != null && mSavedThemeData.theme.buttonTitleColor != null && !mSavedThemeData.theme.buttonTitleColor.equals(
                        "", ignoreCase = true
                    )
                ) {
                    mSavedThemeData.theme.buttonTitleColor
                } else {
                    "#FFFFFF"
                }
            return buttonTextTitleColor
        }


        fun setViewBorderColor(v: View, borderColor: Int) {
            // The view's background must be a GradientDrawable, such as a shape drawable, or the
            // cast throws ClassCastException. The stroke is 2 pixels wide and is not scaled by
            // density.
            val background = v.background
                (background as GradientDrawable).setStroke(2, borderColor)
        }

        fun setViewBackgroudColor(v: View, backgroundColor: Int) {
            // Has the same cast requirement; it replaces the fill color and keeps any existing
            // stroke.
            val background = v.background
                (background as GradientDrawable).setColor(backgroundColor)
        }


        fun ThemeBurgerMenuBackgroundColor(mActivity: BaseActivity): String {
            var burgerMenuBackgroundColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            burgerMenuBackgroundColor =
                if (mSavedThemeData != null && mSavedThemeData.theme.burgerMenuBackground != null && !mSavedThemeData.theme.burgerMenuBackground.equals(
                        "", ignoreCase = true
                    )
                ) {
                    mSavedThemeData.theme.burgerMenuBackground
                } else {
                    "#000000"
                }


            return burgerMenuBackgroundColor

        }

     fun getColorWithAlpha(color: Int, ratio: Float): Int {
            var newColor = 0
            // Scales only the existing alpha and keeps red, green and blue. An opaque 0xFF112233
            // with ratio 0.5 gives alpha round(127.5) = 128, so the result is 0x80112233. A ratio
            // between 0 and 1 keeps alpha within 0 to 255.
            val alpha = Math.round(Color.alpha(color) * ratio)
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            newColor = Color.argb(alpha, r, g, b)
            return newColor
        }

        fun GetRegistrationMessageData(mActivity: BaseActivity): TLCRegistrationTextData {

            // Asserts that a theme has been saved; called before that, it throws
            // NullPointerException. Returns the stored registration text object as deserialized
            // from the preference.
            val mTLCThemeResponseData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )!!

            return mTLCThemeResponseData.registrationText

        }

        fun GetAppFontData(mActivity: Context): String {

            // Accepts any Context, so getTypeFaceTheme can use it outside an activity. The stored
            // font is expected to be one of the font names above. With no saved theme or an empty
            // font, it returns DEFAULT_FONT_PATH, which matches no name and so still reaches the
            // default branch.
            var fontFamilyName = DEFAULT_FONT_PATH

            val mTLCThemeResponseData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            fontFamilyName = if (mTLCThemeResponseData != null && mTLCThemeResponseData.font != null && !mTLCThemeResponseData.font.equals(
                    "", ignoreCase = true
                )
            ) {
                mTLCThemeResponseData.font
            } else {
                DEFAULT_FONT_PATH
            }

            return fontFamilyName

        }

        fun GetLocationBuubleBGColor(mActivity: BaseActivity): String {
            var locationBubbleBgColor = ""

            val mSavedThemeData = PrefHelper.getPreferenceObjectJson(
                mActivity,
                PreferenceConnnector.PREF_THEME_DATA,
                TLCThemeResponseData::class.java
            )

            locationBubbleBgColor =
                if (mSavedThemeData != null && mSavedThemeData.theme.locationBubbleBgColor != null && !mSavedThemeData.theme.locationBubbleBgColor.equals(
                        "", ignoreCase = true
                    )
                ) {
                    mSavedThemeData.theme.locationBubbleBgColor
                } else {
                    "#FFFFFF"
                }


            return locationBubbleBgColor
        }

        //Base 64 convert
        fun getBase64String(imagePath: String): String{

            // decodeFile returns null when the path is missing or not a decodable image, and
            // compress would then throw. The image is always re-encoded as JPEG at quality 100, so
            // a PNG loses transparency and the result differs from the original file bytes.
            // Base64.DEFAULT inserts line breaks.
            val bitmap = BitmapFactory.decodeFile(imagePath)
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val bytes = stream.toByteArray()
            val base64String = Base64.encodeToString(bytes, Base64.DEFAULT)
            return base64String

        }


        fun getTypeFaceTheme(context: Context): Typeface {
            val typeface: Typeface
            var fontNameString: String? = null

            fontNameString = GetAppFontData(context)


            // The when compares exact strings: Didot loads DIDOT_FONT_PATH, but didot falls to the
            // default font. A new Typeface is created from assets on each call, with no caching
            // here.
            when (fontNameString) {
                MONTSERRAT -> {
                    typeface = Typeface.createFromAsset(
                        context.assets,
                        MONTSERRAT_FONT_PATH
                    )
                }
                DIDOT -> {
                    typeface =
                        Typeface.createFromAsset(context.assets, DIDOT_FONT_PATH)
                }
                GEORGIA -> {
                    typeface =
                        Typeface.createFromAsset(context.assets, GEORGIA_FONT_PATH)
                }
                AVENIR -> {
                    typeface =
                        Typeface.createFromAsset(context.assets, AVENIR_FONT_PATH)
                }
                GOTHAM_BOOK -> {
                    typeface =
                        Typeface.createFromAsset(context.assets, GOTHAM_FONT_BOOK_PATH)
                }
                else -> {
                    typeface =
                        Typeface.createFromAsset(context.assets, DEFAULT_FONT_PATH)
                }

            }

            return typeface


        }
    }
}
