/*
 * Shows the English Wikipedia article for placeName in a WebView. The URL is built once in
 * onCreateView, so setData must run before the view is created. Otherwise the default placeName is
 * used.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.fenberia.panorama.locationsharing.R

class Frag_Wiki : Fragment() {

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var placeName: String = " "

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.frag_wiki, container, false)
        val webView = v.findViewById<WebView>(R.id.webview)
        // Only spaces are replaced, e.g. "Eiffel Tower" gives ".../wiki/Eiffel_Tower"; other
        // characters go into the URL unescaped.
        val url = "https://en.wikipedia.org/wiki/" + placeName.replace(" ", "_")
        Log.d("wikipediaurl", url)
        webView.loadUrl(url)
        // Links tapped in the page are loaded inside this WebView instead of being passed to
        // another app.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null && url.startsWith(url)) {
                    view.loadUrl(url)
                    return true
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        }


        return v
    }

    /**
     * Latitude and longitude are stored, but only placeName feeds the URL.
     */
    fun setData(newLatitude: Double, newLongitude: Double, newPlaceName: String) {
        this.latitude = newLatitude
        this.longitude = newLongitude
        this.placeName = newPlaceName
        Log.d("WikiFrag", " latitude ->   " + this.latitude + "  longitude -> " + this.longitude + "  placeName -> " + this.placeName)
    }


}
