/*
 * Robolectric tests of FirebaseAdMobBannerAdHelper on a 480x800dp xhdpi screen, where 1dp is 2px.
 * Each test builds banners through banner(), which sets up the helper, idles the main looper and
 * takes the newest child of the content view as the AdView. The tests then check size and
 * placement, the window box that loadRequest records, hiding, removal, fade-in after a load and
 * retries after failure.
 */
package com.gmail.side.junktown.firebase.admob

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import java.time.Duration
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Banners outlive a test, so each test takes ids of its own.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h800dp-xhdpi")
class FirebaseAdMobBannerAdHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content: ViewGroup = activity.findViewById(android.R.id.content)!!
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * This expects setup to add its AdView as the last child of the content view.
     */
    private fun banner(id: Int, size: Int = 2, adUnitID: String = "unit"): AdView {
        Cocos2dxHelper.init(activity)
        FirebaseAdMobBannerAdHelper.setup(id, adUnitID, 0, size)
        looper.idle()
        return content.getChildAt(content.childCount - 1) as AdView
    }

    @Test
    fun setupSizesTheBannerAtTheBottomCentre() {
        val banners = (0..2).map { banner(10 + it, it) }
        // Widths are in dp, and -1 means full width. The test expects size 0 to be full width,
        // size 1 to be the 480dp screen width and size 2 to be 320dp.
        assertEquals(listOf(-1, 480, 320), banners.map { it.adSize.width })
        for (it in banners) {
            assertEquals("unit", it.adUnitId)
            // A 50dp height is 100px at density 2, so a banner at the bottom has its top 100px
            // above the content's bottom.
            assertEquals(content.height - 100, it.top)
            // Equal side margins mean the banner is centred. For example, a 320dp (640px) banner
            // in 960px of content has left 160 and right 800.
            assertEquals(content.width - it.right, it.left)
        }
    }

    @Test
    fun loadRequestRecordsTheWindowBoxOfKnownIdsOnly() {
        val at = IntArray(2).also(banner(20)::getLocationInWindow)
        FirebaseAdMobBannerAdHelper.loadRequest(20)
        // The box is x, y, width and height in window pixels; a size 2 banner measures 640x100.
        assertArrayEquals(floatArrayOf(at[0].toFloat(), at[1].toFloat(), 640f, 100f), FirebaseAdMobBannerAdHelper.getBoundingBox(20), 0f)
        FirebaseAdMobBannerAdHelper.loadRequest(99)
        // An id with no banner leaves the default box.
        assertArrayEquals(floatArrayOf(-1f, -1f, 0f, 0f), FirebaseAdMobBannerAdHelper.getBoundingBox(99), 0f)
    }

    @Test
    fun setIsHiddenHidesAndShows() {
        val banner = banner(30)
        FirebaseAdMobBannerAdHelper.setIsHidden(30, true)
        assertEquals(View.GONE, banner.visibility)
        FirebaseAdMobBannerAdHelper.setIsHidden(30, false)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun removeTakesOnlyThatBannerAway() {
        val game = View(activity)
        // This view replaces the content's children and plays the game's own view, which must
        // survive the removal.
        activity.setContentView(game)
        val removed = banner(40)
        val kept = banner(41)
        FirebaseAdMobBannerAdHelper.remove(40)
        assertNull(removed.parent)
        assertTrue(game.isAttachedToWindow && kept.isAttachedToWindow)
    }

    @Test
    fun loadedAdFadesIn() {
        val banner = banner(50)
        // The alpha starts at 0 so the fade can be seen; 300ms of looper time covers both the load
        // answer and the animation.
        banner.alpha = 0f
        FirebaseAdMobBannerAdHelper.loadRequest(50)
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(1f, banner.alpha, 0f)
        assertEquals(300L, banner.animate().duration)
    }

    @Test
    fun failedLoadsAreRetriedTwice() {
        // With an empty ad unit id, AdView.loadAd fails with ERROR_CODE_INVALID_REQUEST.
        val banner = banner(60, adUnitID = "")
        val installed = banner.adListener
        var failures = 0
        // The wrapper counts each failure and then passes it on to the helper's own listener, so
        // retries still happen.
        banner.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                failures++
                installed.onAdFailedToLoad(errorCode)
            }
        }
        FirebaseAdMobBannerAdHelper.loadRequest(60)
        looper.idleFor(Duration.ofSeconds(1))
        // Three failures are the first load plus two retries, all within one second.
        assertEquals(3, failures)
    }
}
