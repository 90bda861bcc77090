// Stand-in for the Cocos2d-x engine: keeps the activity that the game hands in when it starts.
package org.cocos2dx.lib

import android.app.Activity

object Cocos2dxHelper {
    private lateinit var activity: Activity

    @JvmStatic
    fun init(activity: Activity) {
        this.activity = activity
    }

    @JvmStatic
    fun getActivity() = activity
}
