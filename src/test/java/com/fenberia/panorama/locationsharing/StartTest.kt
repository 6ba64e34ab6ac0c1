package com.fenberia.panorama.locationsharing

import android.content.Context
import android.os.Looper
import com.fenberia.panorama.locationsharing.adsand_rtdb.UpdateApp
import com.fenberia.panorama.locationsharing.weather.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashGoesToConsentOnFirstLaunch() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600))
        assertEquals(UpdateApp::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
