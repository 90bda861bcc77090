// Stand-in for the Google Mobile Ads SDK's AdView: a blank view of its ad size; no ad server.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdView(context: Context) : View(context) {
    var adSize = AdSize.BANNER
    var adUnitId = ""
    var adListener = AdListener()

    fun loadAd(request: AdRequest) {
        // Answers later on the main thread, failing without an ad unit id.
        post {
            if (adUnitId.isEmpty()) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST)
            else adListener.onAdLoaded()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        val width = if (adSize.width < 0) MeasureSpec.getSize(widthMeasureSpec) else (adSize.width * density).toInt()
        setMeasuredDimension(width, (adSize.height * density).toInt())
    }
}
