/*
 * Click callback carrying the clicked view and its position; Places implements it.
 */
package com.fenberia.panorama.locationsharing.other

import android.view.View

interface PositionsAndDrawable {
 fun onClick( view: View,position: Int)
}
