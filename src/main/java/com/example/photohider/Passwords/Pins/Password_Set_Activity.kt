/*
 * Lets the user set a PIN by typing it twice and saves it under "saved" in the SHARED_PREFS
 * preferences when both entries match and are non-empty. onCreate builds an adaptive banner ad,
 * wires the save and back controls, and reads the current stored values. The save button, the
 * on-screen back button and the system back all leave through the same rule: to Settings_Activity
 * when checker_activity is 1 or 2, otherwise to Hider_main_layout.
 */
package com.example.photohider.Passwords.Pins

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.R
import com.example.photohider.Settings.Settings_Activity
import com.example.photohider.Settings.Settings_Activity.Companion.checker_activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class Password_Set_Activity : AppCompatActivity() {

    lateinit var pass: EditText
    lateinit var back: ImageButton
    lateinit var confirm: EditText
    lateinit var password: String
    lateinit var confirmPassword: String
    lateinit var savepassword: Button
    lateinit var adContainerView : FrameLayout
    lateinit var adView : AdView
    /**
     * Loaded from the "updated" key of UPDATED_PASSWORD in onCreate, but not used afterwards in
     * this class.
     */
    lateinit var updated_password:String;

    companion object{
        /**
         * Shared through the companion, so other classes can read the PIN that was stored when
         * this screen opened; it is not refreshed after a save.
         */
        lateinit var text:String;
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password__set_2)

        Screen_on.keep_screen_on_from_class(layoutInflater, R.layout.activity_password__set_2, this);

        adContainerView = findViewById(R.id.ad_view_container);
        // The AdView is made in code and placed in the container, so its size can be chosen at run
        // time in loadBanner.
        adView = AdView(applicationContext);
        adView.adUnitId = getString(R.string.BANNER_id);
        adContainerView.addView(adView);
        loadBanner();

        pass=findViewById(R.id.Password_set)
        confirm=findViewById(R.id.Confirm_Password)
        back=findViewById(R.id.back_btn1)
        back.setOnClickListener{
            if (checker_activity==1||checker_activity==2){
                startActivity(Intent(this, Settings_Activity::class.java));
                finish();

            }
            else {
                startActivity(Intent(this, Hider_main_layout::class.java))
                finish();
            }

        }

        savepassword=findViewById(R.id.save_password);
        var sharedp=this.applicationContext.getSharedPreferences("SHARED_PREFS",MODE_PRIVATE)
        // The default "" stands for no PIN saved yet.
        text=sharedp.getString("saved","")!!;
        var shared=this.applicationContext.getSharedPreferences("UPDATED_PASSWORD",MODE_PRIVATE)
        updated_password=shared.getString("updated","")!!;
        savepassword.setOnClickListener {
            password = pass.text.toString()
            confirmPassword = confirm.text.toString()
            // An empty first field is rejected even when both fields match, and gets the same
            // "passwords differ" toast as a mismatch.
            if(password.isNotEmpty() && password==confirmPassword){
                var getsharedpref =
                    this.applicationContext.getSharedPreferences("SHARED_PREFS", MODE_PRIVATE)
                var editor = getsharedpref.edit()
                // Replaces any earlier PIN under the same key; the companion text keeps the old
                // value.
                editor.putString("saved", password)
                editor.apply()
                Toast.makeText(this,resources.getString(R.string.Toast_passwordSaved) , Toast.LENGTH_SHORT).show()
                if (checker_activity==1||checker_activity==2) {
                    startActivity(Intent(this, Settings_Activity::class.java));
                    finish();
                }
                else {
                    startActivity(Intent(this, Hider_main_layout::class.java));
                    finish();
                }
            }
            else {
                Toast.makeText(this, resources.getString(R.string.Toast_passwordsdiffer), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, if (checker_activity==1||checker_activity==2) Settings_Activity::class.java else Hider_main_layout::class.java));
        finish();
    }

    /**
     * The size must be set before loadAd, so the size is chosen first.
     */
    private fun loadBanner() {
        val adRequest =
            AdRequest
                .Builder()
                .build()

        val adSize = getAdSize()
        adView.setAdSize(adSize)
        adView.loadAd(adRequest)
    }

    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // Converts the screen width from pixels to dp, e.g. 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        val adWidth = (widthPixels / density).toInt()
        // Returns a banner whose height suits that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}
