/*
 * Runs a support screen where the user types a subject and message, may attach one image from the
 * camera or the gallery, and posts all of it as a multipart request. The shared destination field
 * ties the steps together: captureImage or ImageGallryWorks sets it, onActivityResult keeps or
 * resets it, and sendSupportData uploads it and resets it after a reply. The green check image
 * shows whether an attachment is currently held. onViewCreated must run first, because it sets
 * mActivity, which the other methods use for dialogs, permissions, files and theme colors.
 */
package com.tordatra.dotsquares.support.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.ResponseModel
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import com.tordatra.dotsquares.support.entity.TLCSupportRequestModel
import kotlinx.android.synthetic.main.fragment_tlcsupport.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class TLCSupportFragment : Fragment() {
    // Define functions of SupportFragment
   lateinit var mActivity : BaseActivity
   /**
    * Holds the file sent with the request: the camera's target file, a cached copy of a gallery
    * pick, or a reset path after a cancel, a failed create or a finished send.
    */
   var destination = File("")

   /**
    * These request codes let onActivityResult tell a camera result from a gallery result.
    */
   private val PICK_IMAGE_CAMERA = 100
   private val PICK_IMAGE_GALLERY = 200
   /**
    * Set to the camera file path after a successful capture and cleared after a send.
    */
   private var imgPath = ""

   companion object {
      @JvmStatic
      fun newInstance() = TLCSupportFragment ()
   }

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
   ): View? {
      // Inflate the layout for this fragment
      return inflater.inflate(R.layout.fragment_tlcsupport, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // The cast throws if the host activity is not a BaseActivity; every later call through
      // mActivity depends on this assignment.
      mActivity = activity as BaseActivity

      // Set Drawer View of App
      Constants.setSideMenuHeader (mActivity)
      Constants.removeHomeNavigationBottomBar (mActivity)

      // Set View Theme
      setSupportViewTheme ()

      // add image button action
      tlc_support_add_image_tv.setOnClickListener {
         selectImage ()
      }

      // image View action
      tlc_support_attach_img.setOnClickListener {
         selectImage ()
      }

      // send button action
      tlc_support_send_btn.setOnClickListener {
         mActivity.hideKeyboard()

         // isValidRequest shows its own dialog on failure, so nothing more happens here in that
         // case.
         if (isValidRequest()) {
            val msg = tlc_support_message_et.text.toString().trim()
            val subject = tlc_support_subject_et.text.toString().trim()

            // get login user id
            val result = PrefHelper.getPreferenceObjectJson (mActivity, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java)
            // result is null when the stored login response does not come back as a TLCSignInData,
            // and then userId is null too.
            val userId = result?.userId

            // Only the text fields go into the model; the image travels separately as destination
            // inside sendSupportData.
            sendSupportData(TLCSupportRequestModel("", msg, subject, userId!!))
         }
      }
   }

   // Message and subject IsEmpty case
   fun isValidRequest() : Boolean {
      // The subject is checked before the message, so when both are blank only the subject dialog
      // appears; trimming makes input made only of spaces count as empty.
      if (TextUtils.isEmpty(tlc_support_subject_et.text.toString().trim())) {
         mActivity.showDialog(getString(R.string.empty_subject))
         return false
      }

      if (TextUtils.isEmpty(tlc_support_message_et.text.toString().trim())) {
         mActivity.showDialog(getString(R.string.empty_message))
         return false
      }

      return true
   }

   /* Select Image via Camera and Gallery */
   private fun selectImage() {

      // Any exception raised while checking permissions or building the dialog ends in a toast and
      // a Crashlytics record.
      try {
         // Permissions are requested when either camera or storage access is not granted
         if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            // Below API 23, nothing happens when a permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               // The request goes through the activity, so its result arrives in the activity's
               // callback, and the user has to tap again once access is granted.
               mActivity.requestPermissions(
                  arrayOf(
                     Manifest.permission.CAMERA,
                     Manifest.permission.READ_EXTERNAL_STORAGE,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE
                  ), Constants.PERMISSIONS_REQUEST_CAMERA
               )
            }
         } else {
            val items = arrayOf<CharSequence>("Take Photo", "Choose From Gallery", "Cancel")

            val builder = AlertDialog.Builder(mActivity)
            builder.setTitle("Select Option")
            // Items are matched by their text, so each branch follows its label rather than its
            // position in the list.
            builder.setItems(items) { dialog, which ->
               if (items[which] == "Take Photo") {
                  dialog.dismiss()

                  captureImage ()

               } else if (items[which] == "Choose From Gallery") {
                  dialog.dismiss()

                  // ACTION_PICK on the external images collection lets the user choose one stored
                  // image; the answer returns under PICK_IMAGE_GALLERY.
                  val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                  startActivityForResult(intent, PICK_IMAGE_GALLERY)

               } else if (items[which] == "Cancel") {
                  dialog.dismiss()
               }
            }
            builder.show()
         }
      } catch (e: Exception) {
         Toast.makeText(activity as Context, "Camera Permission error", Toast.LENGTH_SHORT).show()
         e.printStackTrace()
         FirebaseCrashlytics.getInstance().recordException(e)
      }
   }

   fun captureImage () {
      // The name comes from the current time in milliseconds, so each capture normally gets a new
      // file at the root of external storage.
      destination = File(Environment.getExternalStorageDirectory(), System.currentTimeMillis().toString() + ".jpg")
      if (destination.exists()) destination.delete()
      try {
         destination.createNewFile()
      } catch (e: IOException) {
         e.printStackTrace()
         FirebaseCrashlytics.getInstance().recordException(e)
         // No camera without a file it can write to, and nothing attached, as on a cancelled capture
         destination = File("")
         tlc_support_green_check_img.visibility = View.GONE
         return
      }

      // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
      // covers the file's location.
      val capturedFromCameraImageUri = FileProvider.getUriForFile(mActivity,
         mActivity.applicationContext.packageName + ".provider", destination)

      val intent = Intent (MediaStore.ACTION_IMAGE_CAPTURE)
      // With EXTRA_OUTPUT the camera writes the photo straight into destination, so
      // onActivityResult reads the path from destination and not from the returned intent.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedFromCameraImageUri)
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      startActivityForResult(intent, PICK_IMAGE_CAMERA)
   }

   // result from image picker from gallery or camera
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)

      // The camera branch needs RESULT_OK, while the gallery branch only needs a returned intent;
      // anything else, such as a cancelled capture, falls to the last branch and drops the
      // attachment.
      if (requestCode == PICK_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
         try {
            imgPath = destination.toString()

            mActivity.showToast(imgPath)

            tlc_support_green_check_img.visibility = View.VISIBLE

         } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
         }
      } else if (requestCode == PICK_IMAGE_GALLERY && data != null) {
         val imageUri = data.data

         try {
            // A null data URI or a failed copy throws here, so the check image stays as it was and
            // the error is recorded.
            ImageGallryWorks(imageUri!!)

            tlc_support_green_check_img.visibility = View.VISIBLE
         } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
         }

      } else {
         destination = File("")
         tlc_support_green_check_img.visibility = View.GONE
      }
   }

   @Throws(IOException::class)
   fun ImageGallryWorks(fileUri: Uri) {
      // When no descriptor comes back, nothing is copied and destination keeps its earlier value.
      val parcelFileDescriptor = mActivity.contentResolver.openFileDescriptor(fileUri, "r", null)

      if (parcelFileDescriptor != null) {
         val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)

         // Create file context for upload image
         destination = cacheFileFor(getFileName(fileUri))
         // use closes both streams even if copyTo throws partway through.
         inputStream.use { input ->
            val outputStream = FileOutputStream(destination)
            outputStream.use { output ->
               input.copyTo(output)
            }
         }
      }

      mActivity.showToast(destination.absolutePath)
   }

   private fun cacheFileFor(displayName: String): File {
      val base = mActivity.cacheDir
      // File(displayName).name keeps only the last path segment, so a name such as dir/pic.png
      // becomes pic.png.
      val file = File(base, File(displayName).name)
      // A name like .. passes the step above, but File(cache, "..") resolves to the cache's
      // parent, fails this prefix test and throws.
      if (!file.canonicalPath.startsWith(base.canonicalPath + File.separator)) {
         throw IOException("Invalid file name: $displayName")
      }
      return file
   }

   fun getFileName(fileUri: Uri): String {
      var name = ""
      // A null projection asks for all columns; a null cursor leaves name unchanged.
      val returnCursor = mActivity.contentResolver.query(fileUri, null, null, null, null)
      if (returnCursor != null) {
         val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
         // The display name is read from the first row of the result.
         returnCursor.moveToFirst()
         name = returnCursor.getString(nameIndex)
         returnCursor.close()
      }
      return name
   }

   fun  sendSupportData (request: TLCSupportRequestModel) {
      // Whatever destination holds at this moment is passed as the attachment, including a reset
      // path when nothing was picked.
      API.callMultipartPostAPIWithAuthorization(mActivity, APIConstants.API_SUPPORT, request, destination, object : setOnAPIResponse {
         override fun onResponse(response: String) {
            // The screen may have been left before the answer came
            if (view == null) return
            val responseModel = Gson().fromJson(response, ResponseModel::class.java)
            mActivity.showToast(getString(R.string.support_success_msg))

            // Reset the support message, subject, image
            destination = File("")
            tlc_support_message_et.setText("")
            tlc_support_subject_et.setText("")
            imgPath = ""
            tlc_support_green_check_img.visibility = View.GONE

         }
      })
   }

   // Set View Theme
   fun setSupportViewTheme () {
      // Each theme color arrives as a string for Color.parseColor, which throws
      // IllegalArgumentException when the string is not a color it can parse.
      tlc_support_title_tv.setTextColor(Color.parseColor(Constants.ThemeTextColor (mActivity)))
      tlc_support_headline_tv.setTextColor(Color.parseColor(Constants.ThemeTextColor (mActivity)))
      tlc_support_subject_et.setTextColor(Color.parseColor(Constants.ThemeEditTextColor (mActivity)))
      tlc_support_message_et.setTextColor(Color.parseColor(Constants.ThemeEditTextColor (mActivity)))
      tlc_support_add_image_tv.setTextColor(Color.parseColor(Constants.ThemeTextColor (mActivity)))
      tlc_support_send_btn.setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor (mActivity)))
      Constants.Companion.setViewBackgroudColor(tlc_support_send_btn!!,
         Color.parseColor(
            Constants.ThemeButtonBackgroundColor (mActivity)
         ))

      fragment_tlcsupport_ll!!.setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor (mActivity)))

      // The safe call leaves the tint unset when the icon view is not found.
      tlc_support_attach_icon?.setColorFilter(Color.parseColor(Constants.ThemeButtonBackgroundColor (mActivity)))
   }
}
