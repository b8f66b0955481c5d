/*
 * Starts the Mobile Ads SDK when the app process starts.
 */
package com.example.photohider

import android.app.Application
import com.google.android.gms.ads.MobileAds

class Myapp : Application() {

    override fun onCreate() {
        super.onCreate()

        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            // Walks each adapter's status but takes no action on it.
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
            }
        }

    }
}
