/*
 * Shows a policy page in a WebView and lets the user move on only after ticking a checkbox and
 * pressing accept. On acceptance it stores is_user_accept = 1 in private shared preferences,
 * starts WebTracking and finishes itself. Location and camera permissions are requested as soon as
 * the screen is created, separately from the accept flow.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.location.WebTracking

class UpdateApp : BaseLiveLocation() {
    internal lateinit var checkBox: CheckBox
    internal lateinit var accept: Button

    /**
     * These overrides are required by BaseLiveLocation, and this screen leaves them empty.
     */
    override fun onClick(v: View) {}
    override fun getAddLayout(): Int {
        return R.layout.activity_update_app
    }

    override fun listOfPlacesSearch(
        resultOfPlaces: java.util.ArrayList<Any>,
        reqCode: Int
    ) {
    }
    companion object {
        /**
         * This request code is passed to requestPermissions, but no result callback here reads it.
         */
        private val MY_PERMISSIONS_REQUESTS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())
        requestPermissions()
        val webView = findViewById<WebView>(R.id.webview)
        val sharedPreferences =
            applicationContext.getSharedPreferences(
                "com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation",
                Context.MODE_PRIVATE
            )

        // The editor is created once and reused by the click listener below; apply saves
        // asynchronously.
        val editor = sharedPreferences.edit()
        checkBox = findViewById<CheckBox>(R.id.chack)
        accept = findViewById<Button>(R.id.accecpt)
        // JavaScript, overview mode and wide viewport let the page fit the screen width, and the
        // zoom settings let the user scale it.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setSupportZoom(true)
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setDisplayZoomControls(true)
        // A scale of 0 leaves the initial zoom to the WebView default.
        webView.setInitialScale(0)
        webView.setScrollbarFadingEnabled(true)
        // Without this client, tapped links would open in an external browser instead of staying
        // in the WebView.
        webView.setWebViewClient(MyWebViewClient())
        webView.loadUrl("https://policy.example/home")
        accept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An unticked checkbox only shows a toast, and nothing is saved.
                if (checkBox.isChecked) {
                    editor.putInt("is_user_accept", 1)
                    editor.apply()
                    // Calling finish after startActivity removes this screen from the back stack,
                    // so back does not return to the policy.
                    var intent = Intent(this@UpdateApp, WebTracking::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    Toast.makeText(this@UpdateApp, "Please accept our privacy policy ", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    private fun requestPermissions() {
        val permissions = ArrayList<String>()
        // Only fine location is checked. When it is missing, all three permissions are requested
        // together; when it is granted, none are, camera included.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.CAMERA)
        }

        // An empty list means there is nothing to ask, so no dialog appears.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                MY_PERMISSIONS_REQUESTS
            )
        }

    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * Loading every URL into the same view and returning true keeps all navigation inside this
         * screen.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
