/*
 * Runs the banner helper through one session on a Robolectric activity: three banners are set up,
 * loaded and their bounding boxes printed, then one is hidden and one removed. The main looper is
 * idled after setup and again after loading, so queued work has run before results are read.
 */
package com.gmail.side.junktown.firebase.admob

import android.app.Activity
import android.os.Looper
import java.time.Duration
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start: plays the game, its activity and its C++ calls.
@RunWith(RobolectricTestRunner::class)
class BannerAdExample {
    @Test
    fun run() {
        // Cocos2dxHelper gets the activity before any banner call is made.
        Cocos2dxHelper.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        val looper = shadowOf(Looper.getMainLooper())
        // Sizes 0, 1 and 2; banner 2 has no ad unit id and fails.
        for (id in 0..2) FirebaseAdMobBannerAdHelper.setup(id, if (id < 2) "example-unit" else "", 0, id)
        looper.idle()
        for (id in 0..2) FirebaseAdMobBannerAdHelper.loadRequest(id)
        // One second of looper time lets each AdView's posted load answer arrive, including banner
        // 2's failures.
        looper.idleFor(Duration.ofSeconds(1))
        for (id in 0..2) println("banner $id: ${FirebaseAdMobBannerAdHelper.getBoundingBox(id).contentToString()}")
        FirebaseAdMobBannerAdHelper.setIsHidden(0, true)
        FirebaseAdMobBannerAdHelper.remove(1)
        println("banner 0 hidden, banner 1 removed")
    }
}
