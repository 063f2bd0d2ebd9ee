/*
 * Gathers the app's network settings in one place: service base addresses, relative endpoint paths
 * and a check for an active network link. The base addresses pass through outside(), so one system
 * property can move all of them to another host while each keeps its own path. The endpoint paths
 * carry no scheme or host. Some end in an open query parameter, so the caller must supply the
 * value. The connectivity check is separate from the addresses and only asks the platform which
 * kind of link is up.
 */
package com.tordatra.dotsquares.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Declares no instance members, so callers use the companion's members through the class name and
 * never need an instance.
 */
public class APIConstants {
    /**
     * The initializers below run once, when the companion is first touched, so the
     * tlc.outside.host property must be set before then; changing it later does not rewrite values
     * already built.
     */
    companion object {
        /**
         * Where the system property tlc.outside.host is set (e.g. http://127.0.0.1:18089), it
         * takes the place of the scheme and host of each outside address below; unset, the given
         * addresses stay.
         */
        fun outside(url: String): String =
            System.getProperty("tlc.outside.host")?.let { url.replace(Regex("^https?://[^/]+"), it) } ?: url

        //************    app configuration constants    ******************
        val API_BASE_PATH: String =outside("https://rewards-portal.example/API/api/")
        /**
         * The regex replaces only the scheme and host, up to the first slash, so this root path
         * keeps its single trailing slash; if the property value ends in a slash, paths such as
         * "/API/api/" come out with a double slash.
         */
        val IMAGE_BASE_PATH: String =outside("https://rewards-portal.example/")
        val API_DSP: String =outside("https://billing-hub.example/webservice")
        val API_DSP_PAY_INVOICES: String =outside("https://invoice-service.example/Loyaltyapp.php")
        /**
         * Only addresses go through outside(); these credentials are plain strings and the host
         * property never changes them.
         */
        val DSP_USER_ID: String ="service-account@billing-hub.example"
        val DSP_PASSWORD: String ="YOUR_DSP_PASSWORD"

        /**
         * Declared var, unlike the addresses above, so code can replace it at run time.
         */
        var PAYPAL_TOKENIZATION_KEY: String = "YOUR_PAYPAL_TOKENIZATION_KEY"

        /**
         * The version segment sits in the path after the host, so it survives the host rewrite.
         */
        var API_ADDRESS_BASE_URL: String = outside("https://api.addressy.com/Capture/Interactive/Find/v1.10/json3ex.ws")
        var API_EMAIL_VALID_BASE_URL: String = outside("https://bpi.briteverify.com/emails.json")

        //***********User content controller api constants **************
        var API_GET_POINTS: String = "UserContent/TheLoyaltyCo/GetPoints"
        /**
         * Endpoint paths start without a slash, while API_BASE_PATH ends with one.
         */
        var API_REDEEM_POINT: String = "PointBlock/TheLoyaltyCo/ReedimPoints"
        var API_GET_MEMBER_DOCUMENT: String = "UserProfile/TheLoyaltyCo/GetMemberNotes"
        var API_TRANSFER_POINTS_BUPP: String = "UsersPoint/TheLoyaltyCo/TransferPointsToBupp"
        var API_GET_CARD_DETAILS: String = "UserContent/TheLoyaltyCo/GetCardDetails"

        //***********User authentication controller api constants **************
        var API_LOGIN: String = "Auth/TheLoyaltyCo/Login"
        var API_LOGOUT: String = "UserProfile/TheLoyaltyCo/Logout"
        var API_REFRESH_TOKEN: String = "Auth/TheLoyaltyCo/RefreshToken"
        var API_SIGN_UP: String = "Account/TheLoyaltyCo/SignUp"

        //***********Account controller api constants **************
        var API_SOCIAL_CONFIGURATION: String = "Account/TheLoyaltyCo/SocialConfiguration"

        //***********Home controller api constants **************
        var API_GET_HOME_CONTENT: String = "HomeContent/TheLoyaltyCo/GetHomeContent"

        //***********Location controller api constants **************
        var API_GET_LOCATION_DATA: String = "Location/TheLoyaltyCo/GetLocation"

        //***********Notification controller api constants **************
        var API_GET_NOTIFICATION_DATA: String = "Notification/TheLoyaltyCo/GetNotifications"

        //***********User point controller api constants **************
        var API_GET_USERPOINT_DATA: String = "UsersPoint/TheLoyaltyCo/GetUsersPoint"

        //***********Update notification api constants **************
        var API_UPDATE_NOTIFICATION: String ="Notification/TheLoyaltyCo/UpdateNotification?NotificationId="

        //***********Delete notification api constants **************
        var API_DELETE_NOTIFICATION: String ="Notification/TheLoyaltyCo/DeleteNotification?NotificationId="

        //***********USer password api constants **************
        var API_FORGET_PASSWORD: String = "Account/TheLoyaltyCo/ForgotPassword"

        //***********User Profile api constants **************
        var API_GET_PRFILE_DATA: String = "UserProfile/TheLoyaltyCo/GetUserProfile"

        //***********Update user Profile  api constants **************
        var API_UPDATE_USER_PROFILE: String = "UserProfile/TheLoyaltyCo/UpdateUserProfile"

        //***********User controller api constants **************
        var API_SUPPORT: String = "UserContent/TheLoyaltyCo/Support"

        //***********User membership controller api constants **************
        var API_GET_MEMBERSHIP_CONTENT: String = "HomeContent/TheLoyaltyCo/GetMembershipContent"

        //***********User change password controller api constants **************
        var API_CHANGE_PASSWORD: String = "UserProfile/TheLoyaltyCo/ResetPassword"

        //***********User change app theme **************
        var API_APP_THEME: String = "Account/TheLoyaltyCo/GetTheme"

        //***********User GeoFanching **************
        var API_GEO_FANCING: String = "Account/TheLoyaltyCo/GeoFancing"

        //***********User all BookingList **************
        var API_ALL_BOOKINGS: String = "Booking/TheLoyaltyCo/GetAllBooking"
        /**
         * Ends with an empty BookingId parameter, so the string is only a full request once the id
         * is put after it.
         */
        var API_CANCELLATION_POLICY: String ="Booking/TheLoyaltyCo/CancellationBookingPolicy?BookingId="
        var API_ADD_RATING: String = "Booking/TheLoyaltyCo/AddRating"
        var API_CANCEL_BOOKING: String = "Booking/TheLoyaltyCo/CancelBooking"
        var API_CREATE_BOOKING: String = "Booking/TheLoyaltyCo/CreateBooking"
        var API_BRAINTREE_TOKEN: String = "Booking/TheLoyaltyCo/GetBrainTreeToken"

        //***********User all BookingServices **************
        var API_ALL_BOOKINGS_SERVICES: String ="Booking/TheLoyaltyCo/GetBookingServices?Id="
        /**
         * Ends with a bare "?", so every parameter, with its name, must be added after it.
         */
        var API_AVAILABLE_SERVICE_PERSON: String ="Booking/TheLoyaltyCo/GetAvailableBookingPersons?"

        //*********** GetReward **************
        var API_GET_REWARD: String = "Reward/TheLoyaltyCo/GetReward"

        //*********** ClaimRewad **************
        var API_CLAIM_REWARD: String = "Reward/TheLoyaltyCo/ClaimReward"

        //*********** ClaimBrandRewad **************
        var API_CLAIM_BRAND_REWARD: String = "RewardBrand/TheLoyaltyCo/ClaimBrandReward"

        //*********** GetBrandRewad **************
        var API_GET_BRAND_REWARD: String = "RewardBrand/TheLoyaltyCo/GetRewardBrand"

        //*********** Social GetConnectImages **************
        var API_GET_Loyalty_Connect_Images: String = "Account/TheLoyaltyCo/GetLoyaltyConnectImages"

        //*********** UpdateLoyaltyConnectProfile **************
        var API_UPDATE_LOYALTY_MEMBER: String = "LoyaltyConnect/TheLoyaltyCo/UpdateLoyaltyMember"

        //*********** Get point block **************
        var API_GET_POINT_BLOCK: String = "PointBlock/TheLoyaltyCo/GetPointBlock"

        //*********** View statement details **************
        var API_VIEW_STATEMENT_DETAILS: String = "UserContent/TheLoyaltyCo/GetTransactionStatementsDetails"


        /**
         * Returns true only when a Wi-Fi, cellular or Ethernet link is up; this shows that a link
         * of that kind exists, not that the internet can be reached through it. Both branches call
         * ConnectivityManager methods that need the ACCESS_NETWORK_STATE permission.
         */
        fun isInternectConnnected(context: Context): Boolean {
            val connectivitymanager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork and getNetworkCapabilities arrived in API 23; older devices fall back
            // to the deprecated activeNetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Null means there is no default network, so the method returns false at once.
                val network = connectivitymanager.activeNetwork
                    ?: return false
                val capabilities =
                    connectivitymanager.getNetworkCapabilities(network) ?: return false
                return when {
                    // Any other transport, such as a link that is only Bluetooth, falls to the
                    // else branch and gives false.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                // run is inline, so the return inside it leaves the whole method; the "?: false"
                // only applies when activeNetworkInfo is null.
                return connectivitymanager.activeNetworkInfo?.run {
                    return when (type) {
                        // The legacy type constants follow the same rule as the newer transport
                        // checks above: Wi-Fi, mobile and Ethernet count, and every other type
                        // gives false.
                        ConnectivityManager.TYPE_WIFI -> true
                        ConnectivityManager.TYPE_MOBILE -> true
                        ConnectivityManager.TYPE_ETHERNET -> true
                        else -> false
                    }
                } ?: false
            }

        }
    }
}
