/*
 * Provides an abstract activity base for the app's screens, combining in-app billing, a popup menu
 * of share, rate, policy and feedback actions, geocoding, and AES string encryption. onCreate must
 * run first, because it stores a BillingProcessor in the shared companion field bp, and the
 * billing callbacks, onActivityResult and perchaseNow all dereference bp with !!. showPopup builds
 * the menu and sends taps to onMenuItemClick, which starts the matching intent. encrypt and
 * decrypt form a pair: encrypt puts a random IV in front of the GCM output, and decrypt reads it
 * back.
 */
package com.fenberia.panorama.locationsharing

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.Constants
import com.anjlab.android.iab.v3.TransactionDetails
import com.facebook.ads.AdSettings
import com.google.android.gms.maps.model.LatLng
import com.fenberia.panorama.locationsharing.adsand_rtdb.RTDB

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

abstract class BaseLiveLocation : AppCompatActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

companion object {
    /**
     * Held in the companion, so one processor is shared by every subclass instance, and each
     * onCreate replaces it with a new one bound to the application context.
     */
    var bp: BillingProcessor? = null
    private var POPUP_CONSTANT = "mPopup"
    private var POPUP_FORCE_SHOW_ICON = "setForceShowIcon"
}
    internal lateinit var popup: PopupMenu


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        RTDB.updateApp()

        // The key string from resources is passed to the billing library, and billingHandler
        // receives its callbacks.
        bp = BillingProcessor(applicationContext, applicationContext.getString(R.string.in_app_purchases), billingHandler)
    }





    /**
     * The handler only reports results through toasts and log lines; no purchase state is stored
     * here.
     */
    var billingHandler: BillingProcessor.IBillingHandler = object : BillingProcessor.IBillingHandler {
        override fun onProductPurchased(s: String, transactionDetails: TransactionDetails?) {
            Toast.makeText(this@BaseLiveLocation, "Premium Product Perchased", Toast.LENGTH_SHORT).show()

        }

        // Only the OK and USER_CANCELED codes show a toast, and every other code is ignored.
        override fun onBillingError(code: Int, error: Throwable?) {
            when (code) {
                Constants.BILLING_RESPONSE_RESULT_OK -> showToast("Successful purchase this item!")
                Constants.BILLING_RESPONSE_RESULT_USER_CANCELED -> showToast("Transaction cancel!")
                else -> {

                }
            }

        }

        // Runs after bp is assigned, so the !! here relies on onCreate having completed; the check
        // of the remove-ads product only decides which message is logged.
        override fun onBillingInitialized() {
            if (!bp!!.isPurchased(getString(R.string.remove_ads))) {
                Log.d("BillingInitializing", "Please Perchase RemoveAds")

            } else {

                Log.d("Perchasd", "Thanks Perchase RemoveAds")
            }


        }

        override fun onPurchaseHistoryRestored() {}
    }

    /**
     * Asks the Geocoder for up to 5 matches and converts only the first one, returning null when
     * the geocoder returns null, returns no matches, or throws IOException.
     */
    protected fun getLatLongFromAddress(context: Context, strAddress: String): LatLng? {
        val coder = Geocoder(context)
        var latLng: LatLng? = null
        var address: List<Address>?
        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5)
            if (address == null) {
                return null;
            }

            if (address.isNotEmpty()) {
                val location = address[0]
                latLng = LatLng(location.latitude, location.longitude)
            } else {
                Log.d("PlaceHave", " rely ")
            }


        } catch (ex: IOException) {

            ex.printStackTrace()
        }
        Log.d("LocationUp", "  $latLng")
        return latLng
    }

    /**
     * Sends plain text to any app that accepts ACTION_SEND; the chooser lets the user pick the
     * target each time.
     */
    protected fun shereDetails(title: String, message: String) {
        val shereIntent = Intent(Intent.ACTION_SEND)
        shereIntent.type = "text/plain"
        shereIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        shereIntent.putExtra(Intent.EXTRA_TEXT, message)

        startActivity(Intent.createChooser(shereIntent, "Share via"))

    }

   /**
    * The message/rfc822 type narrows the chooser to mail clients, with the recipient, subject and
    * body filled in.
    */
   fun emailDetails(title: String, message: String) {


        val i = Intent(Intent.ACTION_SEND)
        i.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("feedback@mail.example")
        )
        i.putExtra(Intent.EXTRA_SUBJECT, title)
        i.putExtra(Intent.EXTRA_TEXT, message)
        i.type = "message/rfc822"

        startActivity(Intent.createChooser(i, "Choose an Email client :"))


    }


    /**
     * Subclasses must implement both abstract members, although nothing in this class calls them.
     */
    protected abstract fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int)

    protected abstract fun getAddLayout(): Int

    protected fun logi(tag: String, message: String) {
        Log.d(tag, message)
    }

    protected fun tost(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The JvmName keeps this extension's JVM signature separate from tost(String), since both
     * would otherwise compile to the same method shape.
     */
    @JvmName("tostText")
    protected fun String.tost() = tost(this)

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    protected fun rateUs() {

        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )

    }

    protected fun moreApps() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
            )
        )
    }



    /**
     * Icons are forced on through reflection, and any failure there is only printed, so the menu
     * is still inflated and shown without icons.
     */
    fun showPopup(view: View) {
        try {

            popup = PopupMenu(this, view)

// Force show icons
            val fields = popup.javaClass.declaredFields
            // Scans the PopupMenu's declared fields for the one named by POPUP_CONSTANT, then
            // calls the POPUP_FORCE_SHOW_ICON(boolean) method on its helper object with true.
            for (field in fields) {
                if (POPUP_CONSTANT == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field.get(popup)
                    val classMenuPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classMenuPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, Boolean::class.javaPrimitiveType!!)
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // popup is assigned before the try, so this code runs on the same instance whether or not
        // the reflection succeeded.
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.popup_menu, popup.menu)
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

   /**
    * Each item only launches an intent: share, store page, policy page or feedback email.
    */
   override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pmnuShare -> {

                shereDetails(
                    "Share this app With friend & Family Member",
                    "Feel free & secure"
                )
            }
            R.id.pmnuRate -> {
                rateUs()

            }

            R.id.pmnuPolicy -> {

                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/policy")
                    )
                )

            }

            R.id.pmnufeed -> {
                emailDetails("Feel Free to Share your Experience","Write here...")
            }

        }
        // Returns false for every item, including the handled ones.
        return false
    }
    private fun showToast(s: String) {
        Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
    }

    /**
     * Gives the billing processor the first chance at the result, and passes it to the activity
     * only when the processor does not handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Starts the purchase flow for the product id stored in R.string.remove_ads, and the outcome
     * is delivered to billingHandler.
     */
    protected fun perchaseNow() {

        bp!!.purchase(this, getString(R.string.remove_ads))
    }

    // A random IV is generated for each message and stored in front of the ciphertext
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The UTF-8 bytes of the password are used directly as the AES key, so the password must
     * encode to 16, 24 or 32 bytes, or cipher.init throws InvalidKeyException.
     */
    fun String.encrypt(password: String): String {
        val secretKeySpec = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
        // A 12-byte IV is the standard GCM nonce size, and decrypt relies on this exact length
        // when it splits the data.
        val iv = ByteArray(12)
        SecureRandom().nextBytes(iv)
        val ivParameterSpec = IvParameterSpec(iv)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

        val encryptedValue = cipher.doFinal(this.toByteArray(Charsets.UTF_8))
        // Output layout is the IV followed by the ciphertext with its authentication tag. For
        // example, 5 plaintext bytes give 12 + 5 + 16 = 33 bytes before Base64.
        return Base64.encodeToString(iv + encryptedValue, Base64.DEFAULT)
    }

    /**
     * Copies the low byte of each of the first 16 password characters and leaves any remaining
     * positions zero; for example, "abc" gives its three character codes followed by 13 zero
     * bytes.
     */
    private fun legacyIv(password: String): ByteArray {
        val iv = ByteArray(16)
        val charArray = password.toCharArray()
        for (i in 0 until minOf(charArray.size, iv.size)) {
            iv[i] = charArray[i].toByte()
        }
        return iv
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Decryption must use the same password as encrypt, because the key is built the same way.
     */
    fun String.decrypt(password: String): String {
        val secretKeySpec = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
        val data = Base64.decode(this, Base64.DEFAULT)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        val decryptedByteValue = try {
            // Input of 12 bytes or fewer cannot hold an IV plus data, so this throws the same
            // exception that a failed tag check would, sending the input to the legacy path.
            if (data.size <= 12) {
                throw AEADBadTagException()
            }
            // The first 12 bytes are read as the IV, and the rest is decrypted and checked against
            // its tag.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(data, 0, 12))
            cipher.doFinal(data, 12, data.size - 12)
        } catch (e: AEADBadTagException) {
            // Reached when the tag check fails. The whole buffer is decrypted again with an IV
            // built from the password, and any error from this second attempt goes to the caller.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(legacyIv(password)))
            cipher.doFinal(data)
        }
        return String(decryptedByteValue, Charsets.UTF_8)
    }


}
