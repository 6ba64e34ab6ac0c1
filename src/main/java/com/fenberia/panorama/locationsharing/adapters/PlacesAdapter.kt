/*
 * Feeds a RecyclerView where row i shows values[i] with icons[i] and reports taps to the
 * PositionsAndDrawable listener, except on ad-slot rows. getItemViewType picks each row's type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder after recomputing that type. addAds stores one UnifiedNativeAdView that all Facebook-type
 * rows share, so it moves from row to row as they bind.
 */
package com.fenberia.panorama.locationsharing.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.other.PositionsAndDrawable

/**
 * Adapter for the list of nearby place categories; every seventh position shows a native ad slot.
 */
class PlacesAdapter(private val values: List<String>, private val icons: List<Int>, private val listener: PositionsAndDrawable)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by addAds: a single view instance that ends up in whichever Facebook-type row was bound
     * last.
     */
    var newAdView: UnifiedNativeAdView? = null
    internal var adViewFb: FrameLayout? = null
    internal var adViewAdMob: UnifiedNativeAdView? = null

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct, or two layouts would share one code.
     */
    companion object {
        private val NATIVE_FB = 0
        private var NATIVE_ADMOB = 1
        private var MEDIUM_FB = 2
        private var MEDIUM_ADMOB = 3
        private var DEFAULT_ITEM = 8
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        var view: View

        return when (viewType) {
            NATIVE_ADMOB -> {
                view = inflater.inflate(R.layout.native_admob, parent, false)
                VHNativeAdMob(view)
            }
            NATIVE_FB -> {
                view = inflater.inflate(R.layout.native_facebook, parent, false)
                VHNativeFB(view)
            }
            MEDIUM_ADMOB -> {
                view = inflater.inflate(R.layout.native_medium_admob, parent, false)
                VHMediumAdMob(view)
            }
            MEDIUM_FB -> {
                view = inflater.inflate(R.layout.native_medium_fb, parent, false)
                VHMediumAdFB(view)
            }
            DEFAULT_ITEM -> {
                view = inflater.inflate(R.layout.nearst_item, parent, false)
                ViewHolder(view)
            }
            else -> {
                view = inflater.inflate(R.layout.nearst_item, parent, false)
                ViewHolder(view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type is recomputed from the position, so the casts below rely on onCreateViewHolder
        // having built the holder class for that same type. A mismatch throws ClassCastException.
        val viewType = getItemViewType(position)
        if (viewType == DEFAULT_ITEM) {
            val holder = holder as ViewHolder
            val itemName = values[position]
            // icons is indexed with the same position as values, so an icons list shorter than
            // values throws IndexOutOfBoundsException here.
            val imgId = icons[position]
            holder.icon.setImageResource(imgId)
            holder.txtFooter.text = itemName
            // The position captured at bind time is passed to the listener together with the
            // clicked view.
            holder.itemClick.setOnClickListener {
                listener.onClick(it,position)
            }
        } else if (viewType == NATIVE_FB) {
            val holder = holder as VHNativeFB
            holder.native_fb_text.text = "Hi this is Native Facebook Ad "
            if (newAdView != null) {
                holder.fl_adplaceholder!!.removeAllViews()
                // A View can have only one parent, so the shared ad view is detached from the row
                // that held it before it is added here. Adding it while it is still attached
                // throws IllegalStateException.
                if (newAdView!!.parent != null) {
                    (newAdView!!.parent as ViewGroup).removeView(newAdView)
                }
                holder.fl_adplaceholder!!.addView(newAdView)
            }
        } else if (viewType == NATIVE_ADMOB) {
            val holder = holder as VHNativeAdMob
            holder.native_admob_text.text = "Hi this is Native AdMob Ad "

        } else if (viewType == MEDIUM_FB) {
            val holder = holder as VHMediumAdFB
            holder.native_fb_medium_text.text = "Hi this is Medium Facebook Ad "
        } else if (viewType == MEDIUM_ADMOB) {
            val holder = holder as VHMediumAdMob
            holder.native_admob_medium_text.text = "Hi this is Madium Admob Ad "
        }
    }


    /**
     * Ad rows are counted within values.size, so an ad row takes the place of the entry at its
     * index instead of being inserted.
     */
    override fun getItemCount() = values.size



    override fun getItemViewType(position: Int): Int {
        // Example: positions 6, 13 and 20 give (position + 1) % 7 == 0 and become NATIVE_FB rows,
        // while positions 0 to 5 and 7 to 12 are items. A list of six or fewer values has no ad
        // row.
        return if ((position + 1) % 7 == 0) {
            NATIVE_FB
        } else {
            DEFAULT_ITEM
        }
    }

    fun addAds(unifiedNativeAdView: UnifiedNativeAdView) {
        this.newAdView = unifiedNativeAdView
        // Rebinds every row so that existing ad slots pick up the new view.
        this.notifyDataSetChanged()
    }

    inner class ViewHolder(var layout: View) : RecyclerView.ViewHolder(layout){
        var txtFooter: TextView = layout.findViewById<TextView>(R.id.secondLine)
        var itemClick: CardView = layout.findViewById<CardView>(R.id.itemClick)
        var icon: ImageView = layout.findViewById<ImageView>(R.id.icon)
    }

    inner class VHNativeFB(var layout: View) : RecyclerView.ViewHolder(layout) {

        var native_fb_text: TextView
        internal var fl_adplaceholder: FrameLayout?
        internal var native_ad_container: NativeAdLayout?

        init {
            native_fb_text = layout.findViewById<TextView>(R.id.native_facebook)
            fl_adplaceholder = layout.findViewById(R.id.fl_adplaceholder)
            native_ad_container = layout.findViewById(R.id.native_ad_container)
        }
    }

    inner class VHNativeAdMob(var layout: View) : RecyclerView.ViewHolder(layout) {

        var native_admob_text: TextView

        init {
            native_admob_text = layout.findViewById<TextView>(R.id.native_admob)
        }
    }

    inner class VHMediumAdMob(var layout: View) : RecyclerView.ViewHolder(layout) {

        var native_admob_medium_text: TextView

        init {
            native_admob_medium_text = layout.findViewById<TextView>(R.id.native_medium_admob)
        }
    }

    inner class VHMediumAdFB(var layout: View) : RecyclerView.ViewHolder(layout) {

        var native_fb_medium_text: TextView

        init {
            native_fb_medium_text = layout.findViewById<TextView>(R.id.native_medium_fb)
        }
    }

}
