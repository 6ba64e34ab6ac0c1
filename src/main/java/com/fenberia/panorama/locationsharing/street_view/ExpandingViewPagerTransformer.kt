/*
 * Scales and fades ViewPager pages by their offset from the current page.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.view.View

import androidx.viewpager.widget.ViewPager

class ExpandingViewPagerTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position < -1) {
            page.scaleY = 0.9f
            page.alpha = 1f
        } else if (position <= 1) {
            // Scale peaks at 1.0 for position 0.1 and stays 0.9 outside 0 to 0.2; position 0 gives
            // 1 − 0.1 = 0.9.
            val scaleFactor = Math.max(0.9f, 1 - Math.abs(position - 0.1f))
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
            page.alpha = scaleFactor
        } else {
            page.scaleY = 0.9f
            page.alpha = 1f
        }
    }
}
