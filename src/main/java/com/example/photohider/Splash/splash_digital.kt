/*
 * Runs a five-second splash that shows the current hour and minute and blinks a dot while counting
 * seconds, as an interstitial ad loads in the background. After five seconds a handler shows the
 * ad if it has loaded, and dismissing the ad opens MainActivity. If no ad is ready, MainActivity
 * opens at once. The ad reference is shared between the load callback and the delayed runnable,
 * and onDestroy cancels the timer and the pending runnable.
 */
package com.example.photohider.Splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Clock.MainActivity
import com.example.photohider.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class splash_digital : AppCompatActivity() {
    lateinit var hour:TextView
    lateinit var minutes:TextView
    lateinit var dot:TextView
    lateinit var seconds:TextView
    private var counter=0
    lateinit var tt:Timer
    lateinit var seconds_timer:Timer
    var mInterstitialAd: InterstitialAd? = null
    lateinit var mHandler: Handler


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_digital)
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
            }
        }

        // Starting the load first gives it the whole five-second delay before the runnable checks
        // mInterstitialAd.
        load_inter()

        // Must run before print_hour, print_minutes and show_seconds, which read the lateinit
        // views and timer assigned here; calling them earlier would throw
        // UninitializedPropertyAccessException.
        intialize_variable()

        print_hour()
        print_minutes()
        show_seconds()

        // Handler() with no argument binds to the current thread's looper, here the main thread.
        mHandler = Handler()
        var r = Runnable {
            runOnUiThread {
                // A null reference means the ad failed or has not loaded yet, so the splash goes
                // straight to MainActivity; otherwise MainActivity is opened later from
                // onAdDismissedFullScreenContent.
                if(mInterstitialAd != null)
                {
                    mInterstitialAd!!.show(this@splash_digital)
                }
                else
                {
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                    return@runOnUiThread
                }
            }
        }
        mHandler.postDelayed(r,5000)

    }

    fun intialize_variable()
    {
        tt=Timer()
        seconds_timer=Timer()
        dot=findViewById(R.id.textView24)
        hour = findViewById(R.id.textView25)
        minutes = findViewById(R.id.textView26)
        seconds = findViewById(R.id.textView27)
    }

    fun print_hour()
    {

        // Calendar.HOUR is the 12-hour field from 0 to 11, so both noon and midnight give 0 and
        // show "00".
        var thour = Calendar.getInstance().get(Calendar.HOUR)

        // Pads single digits to two characters; for example, 7 becomes "07" while 11 stays "11".
        if(thour == 0)
        {
            hour.setText("00")
        }
        else if(thour > 9)
        {
            hour.setText(thour.toString())
        }
        else if(thour < 10)
        {
            hour.setText("0"+thour)
        }
    }

    fun print_minutes()
    {
        // Uses the same two-digit padding for minutes 0 to 59; for example, 5 shows "05".
        var tminute = Calendar.getInstance().get(Calendar.MINUTE)

        if(tminute == 0)
        {
            minutes.setText("00")
        }
        else if(tminute > 9)
        {
            minutes.setText(tminute.toString())
        }
        else if(tminute < 10)
        {
            minutes.setText("0"+tminute)
        }
    }

    fun show_seconds()
    {


        // The first run comes after 1000 ms and then repeats every 1000 ms on the Timer's own
        // thread, so view updates are posted back with runOnUiThread.
        seconds_timer.scheduleAtFixedRate(object : TimerTask(){
            override fun run() {

                runOnUiThread {

                    // Odd counts hide the dot and even counts show it, so it blinks once every two
                    // ticks. About five ticks have run when the 5000 ms runnable fires.
                    counter++
                    if(counter==1)
                    {

                        dot.visibility= View.INVISIBLE
                    }
                    else if(counter==2)
                    {

                        dot.visibility= View.VISIBLE
                    }
                    else if(counter==3)
                    {

                        dot.visibility= View.INVISIBLE
                    }
                    else if(counter==4)
                    {

                        dot.visibility= View.VISIBLE
                    }
                    else if(counter==5)
                    {

                        dot.visibility= View.INVISIBLE
                    }
                    else if(counter==6)
                    {

                        dot.visibility= View.VISIBLE
                    }

                    // Prefixes "0" to the tick count; for example, tick 3 shows "03".
                    seconds.text ="0"+counter.toString()
                }
            }

        },1000,1000)

    }

    fun load_inter()
    {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this, resources.getString(R.string.splash_inter), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Leaving the reference null makes the delayed runnable take the direct route to
                // MainActivity.
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                if (mInterstitialAd != null)
                {
                    // The callback is attached to the loaded ad before it is shown, so its
                    // dismissal is what moves on to MainActivity.
                    mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            this@splash_digital.intent=Intent(getApplicationContext(),MainActivity::class.java)
                            startActivity(this@splash_digital.intent)
                            // Finishing removes the splash, so pressing back in MainActivity does
                            // not return here.
                            finish()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null
                        }
                    }

                }

            }
        })
    }

    override fun onDestroy() {
        // Cancels the repeating timer and removes every pending runnable, because the null token
        // matches all of them. Neither then runs against the destroyed activity.
        seconds_timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
