/*
 * Builds the Authorization header value for card-linking requests. getAuthHeader first calls
 * loadSigningKey to read a private key from a PKCS12 keystore bundled as a raw resource, using the
 * alias and password in MasterCardAPIConstants. It then hands the key, URL, method, payload and
 * consumer key to the Mastercard OAuth signer. The five listed key-loading exceptions are printed
 * and recorded to Crashlytics instead of propagating, and the signer is then called with whatever
 * signingKey holds.
 */
package com.tordatra.dotsquares.connected_cards.api_util

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mastercard.developer.oauth.OAuth
import com.tordatra.dotsquares.R
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

class MasterCardAuthHeader {

    companion object{

        /**
         * The signer hashes payload into the header, so it must be the same text the request body
         * sends; url has to parse with URI.create, and a malformed value throws
         * IllegalArgumentException.
         */
        fun getAuthHeader(context: Context, url: String?, method: String?, payload: String?): String {
            var signingKey:PrivateKey? = null
            try {
                signingKey = MasterCardAuthHeader.loadSigningKey(context = context,
                    MasterCardAPIConstants.PRIVATE_KEY_ALIAS,MasterCardAPIConstants.PRIVATE_KEY_PASSWORD)
            } catch (e: IOException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: KeyStoreException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: CertificateException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: UnrecoverableKeyException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // Only whether a key was loaded is logged, never the key itself
            Log.e("authHeader", (signingKey != null).toString())
            val charset = StandardCharsets.UTF_8

            // UTF-8 is the encoding applied to payload before hashing, so the body must be sent
            // with the same encoding.
            return OAuth.getAuthorizationHeader(URI.create(url), method, payload, charset, MasterCardAPIConstants.MASTERCARD_CONSUMERKEY, signingKey)
        }



        @Throws(
            IOException::class,
            KeyStoreException::class,
            java.security.cert.CertificateException::class,
            NoSuchAlgorithmException::class,
            UnrecoverableKeyException::class
        )
        /**
         * Nothing is cached: each getAuthHeader call reopens the resource and reparses the
         * keystore.
         */
        fun loadSigningKey(
            context: Context, signingKeyAlias: String?,
            signingKeyPassword: String,
        ): PrivateKey {
            val inputStream: InputStream =
                context.resources.openRawResource(R.raw.irc_sandbox)
            val keyStore = KeyStore.getInstance("PKCS12")
            // A wrong store password fails here with an IOException, before any key lookup.
            keyStore.load(inputStream, signingKeyPassword.toCharArray())
            // The same password also unlocks the key entry. If the alias is absent, getKey returns
            // null and the non-null cast then throws, which is none of the exception types caught
            // in getAuthHeader.
            return keyStore.getKey(
                signingKeyAlias,
                signingKeyPassword.toCharArray()
            ) as PrivateKey
        }
    }

}
