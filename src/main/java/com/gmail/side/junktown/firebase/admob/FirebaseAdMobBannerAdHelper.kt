/*
 * Manages AdMob banner views for a Cocos2d-x game, keyed by integer IDs that the game passes in
 * through static methods. setup builds a banner on the UI thread, pins it to the bottom centre of
 * the screen and registers it in bannerViews. loadRequest then records the view's on-screen box in
 * boundingBoxes and asks for an ad, and the game can read that box back with getBoundingBox. Each
 * change to a view is posted to the UI thread, so a call made right after setup can run before the
 * view exists.
 */
package com.gmail.side.junktown.firebase.admob

import android.app.Activity
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.cocos2dx.lib.Cocos2dxHelper
import java.util.concurrent.ConcurrentHashMap

class FirebaseAdMobBannerAdHelper {
    companion object {
        @JvmStatic
        fun getBoundingBox(forIDNumber: Int): FloatArray {
            // The box is x, y, width and height in window pixels, as recorded by the last
            // loadRequest; an ID with no record yields {-1, -1, 0, 0}.
            return boundingBoxes[forIDNumber] ?: floatArrayOf(-1.0f, -1.0f, 0.0f, 0.0f)
        }

        @JvmStatic
        fun loadRequest(forIDNumber: Int) {
            // The lookup runs on the calling thread before anything is posted, so if setup's
            // UI-thread work has not run yet, this call does nothing.
            val adView = bannerViews[forIDNumber]
            if (adView != null) {
                val activity: Activity = Cocos2dxHelper.getActivity()
                runOnMainThread(activity) {
                    val location = intArrayOf(0, 0)
                    adView.getLocationInWindow(location)
                    // This measures the layout at request time, not the size the view has after
                    // the ad arrives.
                    boundingBoxes[forIDNumber] = floatArrayOf(
                        location[0].toFloat(),
                        location[1].toFloat(),
                        adView.width.toFloat(),
                        adView.height.toFloat()
                    )
                    adView.loadAd(AdRequest.Builder().build())
                }
            }
        }

        @JvmStatic
        fun remove(forIDNumber: Int) {
            val activity: Activity = Cocos2dxHelper.getActivity()
            runOnMainThread(activity) {
                // Once the entry is gone, later calls for this ID do nothing, but its bounding box
                // stays in boundingBoxes.
                bannerViews.remove(forIDNumber)?.let {
                    (it.parent as ViewGroup).removeView(it)
                }
            }
        }

        @JvmStatic
        fun setIsHidden(forIDNumber: Int, isHidden: Boolean) {
            val activity: Activity = Cocos2dxHelper.getActivity()
            runOnMainThread(activity) {
                bannerViews[forIDNumber]?.visibility = if (isHidden) View.GONE else View.VISIBLE
            }
        }

        @JvmStatic
        fun setup(forIDNumber: Int, adUnitID: String, position: Int, size: Int) {
            val activity: Activity = Cocos2dxHelper.getActivity()
            runOnMainThread(activity) {
                val adView = AdView(activity)
                adView.adSize = chooseAdSize(activity, size)
                adView.adUnitId = adUnitID

                // Number of reload attempts left after a failed load.
                var retriesLeft = 2
                adView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        adView.animate().alpha(1.0f).setDuration(300L).start()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        if (retriesLeft > 0) {
                            loadRequest(forIDNumber)
                            retriesLeft--
                        }
                    }
                }

                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // The view is added after the game's own view, so it is drawn on top of the game
                // at the bottom centre.
                params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                activity.addContentView(adView, params)
                bannerViews[forIDNumber] = adView
            }
        }

        /**
         * Reads happen on the caller's thread and writes on the UI thread, so both maps are
         * concurrent.
         */
        private val bannerViews = ConcurrentHashMap<Int, AdView>()
        private val boundingBoxes = ConcurrentHashMap<Int, FloatArray>()

        private fun runOnMainThread(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)

        // 0: smart banner, 1: anchored adaptive banner, anything else: standard banner.
        private fun chooseAdSize(activity: Activity, size: Int): AdSize {
            return when (size) {
                0 -> AdSize.SMART_BANNER
                1 -> {
                    val display = activity.windowManager.defaultDisplay

                    val outMetrics = DisplayMetrics()
                    val outSize = Point()
                    display.getMetrics(outMetrics)
                    display.getSize(outSize)

                    // This turns the pixel width into dp. For example, 1080 px at density 2.625
                    // gives 411.
                    val adWidth = (outSize.x / outMetrics.density).toInt()

                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
                }
                else -> AdSize.BANNER
            }
        }
    }
}
