/*
 * Shows a profile form that serves either for joining or as an account screen, picked by a boolean
 * fragment argument. In account mode it hides the password fields, fetches the profile with an
 * authorized GET, fills the form from it, then chains a second request for the card number. A
 * profile picture can come from a camera capture or a gallery pick. Both routes end in the
 * companion field accountImgDestination, which onActivityResult loads into the avatar. The chosen
 * title is kept in strTitle. The fragment also writes TLCJoinUserAddressFragment.accountPostCode,
 * so the address screen sees the fetched post code.
 */
package com.tordatra.dotsquares.join.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.account.entity.TLCGetProfileResponseModel
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.your_card.entity.TLCYourCardDetailResponse
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class TLCJoinUserInfoFragment : Fragment() {

    /**
     * Request codes that tell camera results from gallery results in onActivityResult; the two
     * must differ.
     */
    private val PICK_IMAGE_CAMERA = 100
    private val PICK_IMAGE_GALLERY = 200

    /**
     * Set only after a camera result, from accountImgDestination.toString(); when the capture was
     * cancelled the destination is null, so this becomes the text "null".
     */
    private var imgPath = ""
    /**
     * Filled only by the title popup; the title loaded from the profile goes to the text view
     * alone, so this stays "" until the user picks one.
     */
    var strTitle = ""
    /**
     * Assigned in onViewCreated; every helper that uses it, including the API callbacks, must run
     * after that point.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Read from the "bundle_isAccountScreen" argument in onCreate; when there are no arguments it
     * stays false, which is join mode.
     */
    var isAccountScreen = false

    /**
     * These fields belong to the class, not to one instance, so their values carry across every
     * instance of this fragment in the process.
     */
    companion object {
        /**
         * Reset to false each time a view is created here.
         */
        var isAddressVisible = false
        /**
         * File of the locally chosen picture. While it is non-null, getProfileData does not
         * replace the avatar with the server picture.
         */
        var accountImgDestination: File? = null

        /**
         * The bundle key written here must match the one read back in onCreate.
         */
        @JvmStatic
        fun newInstance(isAccountScreen: Boolean): TLCJoinUserInfoFragment {
            val fragment = TLCJoinUserInfoFragment()
            val bundle = Bundle()
            bundle.putBoolean("bundle_isAccountScreen", isAccountScreen)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isAccountScreen = it.getBoolean("bundle_isAccountScreen")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlcjoin_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before seAccountViewTheme and setUpAccountScreen, since both read
        // mActivity.
        mActivity = activity as BaseActivity
        isAddressVisible = false
        seAccountViewTheme()

        // Join mode shows both password fields and hides the card number; account mode does the
        // reverse in setUpAccountScreen.
        if (isAccountScreen) {
            setUpAccountScreen()
        } else {
            view.findViewById<TLCEditTextNormal>(R.id.tlc_join_confirm_password_et).visibility = View.VISIBLE
            view.findViewById<TLCEditTextNormal>(R.id.tlc_join_password_et).visibility = View.VISIBLE
            view.findViewById<TLCTextViewNormal>(R.id.tlc_join_card_number).visibility = View.GONE
        }

        view.findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv).setOnClickListener {
            showTitlePopup()
        }

        view.findViewById<LinearLayout>(R.id.tlc_join_edit_profile_ll).setOnClickListener {
            selectImage()
        }
    }


    /**
     * Makes the email read-only, then starts the asynchronous profile load that fills the fields.
     */
    private fun setUpAccountScreen() {
        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_confirm_password_et).visibility = View.GONE
        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_password_et).visibility = View.GONE
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_card_number).visibility = View.VISIBLE
        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_email_et).isEnabled = false
        getProfileData()
    }


    /**
     * Inflates the title menu anchored on the title view; a click copies the item title both onto
     * the view and into strTitle, and returns true to mark it handled.
     */
    private fun showTitlePopup() {
        val popup = PopupMenu(mActivity, requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv))
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.title_menu_popup, popup.menu)
        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv).text =
                item?.title.toString()
            strTitle = item?.title.toString()
            true
        })
        popup.show()
    }


    /**
     * The response is parsed with Gson into TLCGetProfileResponseModel, and its data object feeds
     * the preferences, the form, the avatar and the address screen's post code.
     */
    private fun getProfileData() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_PRFILE_DATA,
            object : setOnAPIResponse {
                override fun onResponse(getResponse: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val mData =
                        Gson().fromJson(getResponse, TLCGetProfileResponseModel::class.java)

                    // Stores the whole profile data object under PREF_ACCOUNT_DATA before the form
                    // is filled.
                    PrefHelper.setPreferenceObject(mActivity, mData.data, PreferenceConnnector.PREF_ACCOUNT_DATA)

                    requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv).text =
                        mData.data.title
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_first_name_et).setText(
                        mData.data.firstName
                    )
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_surname_et).setText(
                        mData.data.lastName
                    )
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_email_et).setText(
                        mData.data.email
                    )
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_phone_et).setText(
                        mData.data.phone
                    )
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_company_et).setText(
                        mData.data.company
                    )
                    // The card request starts only after a successful profile response, so the
                    // card number never loads on its own.
                    getYourCardDetails()
                    // A picture the user has just picked or shot wins over the server copy.
                    if (accountImgDestination == null) {
                        if (!mData.data.profilePic.equals("", true)) {
                            // The server path gets the "api/" prefix before Constants.loadImage;
                            // for example, profilePic "u/1.jpg" becomes "api/u/1.jpg".
                            Constants.loadImage(
                                mActivity,
                                "api/" + mData.data.profilePic,
                                requireView().findViewById<CircleImageView>(R.id.tlc_join_user_img)
                            )
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.tlc_join_user_img)
                                .setImageResource(R.drawable.icon_user)
                        }
                    }
                    // A null post code is stored as "".
                    TLCJoinUserAddressFragment.accountPostCode = mData.data.postCode ?: ""
                }
            }
        )
    }


    /**
     * Fetches the card details and writes data.cardNo into the card number view, which only
     * account mode shows.
     */
    private fun getYourCardDetails() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_CARD_DETAILS,
            object : setOnAPIResponse {
                override fun onResponse(getResponse: String) {
                    // The screen may have been left before the answer came
                    if (view == null) return
                    val mYourCardDetailResponse =
                        Gson().fromJson(getResponse, TLCYourCardDetailResponse::class.java)
                    requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_card_number).text =
                        mYourCardDetailResponse.data.cardNo
                }
            }
        )
    }

    private fun selectImage() {
        try {
            // The permission request runs when CAMERA or READ_EXTERNAL_STORAGE is denied; only
            // with both granted does the chooser open.
            if (ContextCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request goes through mActivity, so its result is delivered to the
                    // activity and not to this fragment.
                    mActivity.requestPermissions(
                        arrayOf<String>(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), Constants.PERMISSIONS_REQUEST_CAMERA
                    )
                }
            } else {
                // The click handler below matches these labels by text, so a renamed label must
                // change in both places.
                val items = arrayOf<CharSequence>("Take Photo", "Choose From Gallery", "Cancel")
                val builder = AlertDialog.Builder(mActivity)
                builder.setTitle("Select Option")
                builder.setItems(
                    items
                ) { dialog, item ->
                    if (items[item] == "Take Photo") {
                        dialog.dismiss()
                        captureImage()
                    } else if (items[item] == "Choose From Gallery") {
                        dialog.dismiss()
                        val gallaryIntent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        // Grants the picker's target read access to the returned content URI.
                        gallaryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // The result comes back to this fragment's onActivityResult under
                        // PICK_IMAGE_GALLERY.
                        startActivityForResult(gallaryIntent, PICK_IMAGE_GALLERY)
                    } else if (items[item] == "Cancel") {
                        dialog.dismiss()
                    }
                }
                builder.show()
            }
        } catch (e: Exception) {
            Toast.makeText(activity, "Camera Permission error", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The photo file is named from the current time in milliseconds plus ".jpg" at the root of
     * external storage. It is stored in accountImgDestination before the camera opens, so
     * onActivityResult knows where the picture went.
     */
    fun captureImage() {
        val photoFile = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + ".jpg"
        )
        accountImgDestination = photoFile

        // Deleting and recreating guarantees an empty file exists at that path before the URI for
        // it is built.
        if (accountImgDestination!!.exists())
            accountImgDestination!!.delete()

        try {
            accountImgDestination!!.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            // The camera could not write the photo here, so it is not opened
            Toast.makeText(activity, "Camera Permission error", Toast.LENGTH_SHORT).show()
            return
        }
        // The authority is the package name plus ".provider"; it must match a FileProvider
        // declared for this app, or getUriForFile throws.
        val mImageCaptureUri = FileProvider.getUriForFile(
            mActivity,
            mActivity.applicationContext.packageName.toString() + ".provider",
            accountImgDestination!!
        )
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT makes the camera app write the full picture to the file instead of
        // returning a thumbnail.
        captureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            mImageCaptureUri
        )
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(captureIntent, PICK_IMAGE_CAMERA)
    }

    /**
     * Both request codes fall through to the final block, which loads accountImgDestination into
     * the avatar when the file exists. A gallery result with no data therefore reloads whatever
     * file was set before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_CAMERA) {
            // A cancelled capture leaves only the empty file made for it: drop it.
            if (resultCode != Activity.RESULT_OK) {
                accountImgDestination?.delete()
                accountImgDestination = null
            }
            try {
                // accountImgDestination may be null here, for example after a cancel.
                imgPath = accountImgDestination.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else if (requestCode == PICK_IMAGE_GALLERY) {
            if (data != null) {
                val selectedImage: Uri? = data.data
                try {
                    // A result whose Intent has no URI throws at !!; that error, like any copy
                    // failure, is caught and logged without changing the avatar.
                    ImageGallryWorks(selectedImage!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        // A local copy lets the null check smart-cast, which a companion var cannot do.
        val imageFile = accountImgDestination
        if (imageFile != null)
            if (imageFile.exists()) {
                Constants.loadImageUrl(
                    mActivity,
                    imageFile.absolutePath,
                    requireView().findViewById<CircleImageView>(R.id.tlc_join_user_img)
                )
            }
    }

    // Copies the picked gallery image into the cache directory
    @Throws(IOException::class)
    fun ImageGallryWorks(fileUri: Uri) {
        // Opens the picked content read-only. A null descriptor skips the copy and leaves
        // accountImgDestination as it was.
        val parcelFileDescriptor =
            mActivity.contentResolver.openFileDescriptor(
                fileUri,
                "r",
                null
            )

        if (parcelFileDescriptor != null) {
            val inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
            // Only the last segment of the display name is kept. For example, "a/b.jpg" becomes
            // cacheDir/b.jpg.
            val file = File(
                mActivity.cacheDir,
                File(getFileName(fileUri)).name
            )
            // The canonical parent must be cacheDir itself. For example, the name ".." resolves to
            // cacheDir's parent, whose own parent is not cacheDir, so the copy is refused.
            if (file.canonicalFile.parentFile != mActivity.cacheDir.canonicalFile) {
                parcelFileDescriptor.close()
                throw IOException("Invalid file name")
            }
            // Set before the copy, so an IOException during copying still leaves the destination
            // pointing at this file.
            accountImgDestination = file

            // The nested use blocks close both streams once copyTo finishes or throws.
            val outputStream: OutputStream =
                FileOutputStream(accountImgDestination)
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }
        }
    }

    /**
     * The lint is silenced because getColumnIndex may return -1; in that case getString throws,
     * and the exception reaches the catch in onActivityResult.
     */
    @SuppressLint("Range")
    fun getFileName(fileUri: Uri): String {
        var result = ""
        val cursor =
            mActivity.contentResolver.query(fileUri, null, null, null, null)
        if (cursor != null) {
            // use closes the cursor even when reading the name throws
            cursor.use {
                val indexOfDisplayName =
                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                result = cursor.getString(indexOfDisplayName)
            }
        }
        return result
    }

    /**
     * Applies theme colors that Constants returns as strings parsed by Color.parseColor. In
     * account mode the read-only email is shown gray instead. A bad color string throws, and the
     * catch skips styling for every view after it.
     */
    fun seAccountViewTheme() {
        try {
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_first_name_et)
                ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_surname_et)
                ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            if (isAccountScreen)
                requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_email_et)
                    ?.setTextColor(resources.getColor(R.color.gray_text))
            else
                requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_email_et)
                    ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_company_et)
                ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_phone_et)
                ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv)
                ?.setTextColor(Color.parseColor(Constants.ThemeEditTextColor(mActivity)))
            // backgroundTintList and imageTintList need API 21, so older devices keep the layout's
            // default colors for the edit button and its icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<LinearLayout>(R.id.tlc_join_edit_profile_ll)
                    ?.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                requireView().findViewById<ImageView>(R.id.tlc_join_profile_edit_img)
                    ?.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(Constants.ThemeTabColor(mActivity)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


}
