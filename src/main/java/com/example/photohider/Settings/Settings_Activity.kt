/*
 * Acts as a settings screen that keeps its choices in several SharedPreferences files: the lock
 * type (pin, pattern, fingerprint, none), the intruder and shake switches, device-admin status, a
 * recovery email and an app-locker password. onCreate first starts loading a native ad, sets the
 * action bar, resets a flag and binds views. It then reads the stored pin and pattern to pick the
 * spinner's starting entry, and only after that attaches the click and switch listeners. Spinner
 * picks go through onItemSelected, which saves the index and may jump to the pin or pattern setup
 * screen when that credential is missing. Most exits start another activity and finish this one,
 * and some of them first set companion flags that other screens can read.
 */
package com.example.photohider.Settings

import android.app.Activity
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.example.photohider.Clock.MainActivity
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Passwords.Pattern.Pattern_lock
import com.example.photohider.Passwords.Pins.Password_Set_Activity
import com.example.photohider.R
import com.example.photohider.Rattings.RattingsActivity
import com.example.photohider.Recievers.Reciever_for_admin
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Implements OnItemSelectedListener so that the spinner reports its selections to this activity
 * itself.
 */
class Settings_Activity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    lateinit var _save_btn: Button
    lateinit var _close_email_btn: Button
    lateinit var videoStatus: TextView
    lateinit var email_txt: EditText
    lateinit var compName: ComponentName
    /**
     * Mirrors "ADMIN_PER" in SAVED_EMAIL2. It is read only in onCreate, to colour and label the
     * uninstall text.
     */
    var checkAdmin: Boolean = false
    /**
     * Assigned only when the email dialog's save button is tapped. Because it is lateinit, reading
     * it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mail_save: String
    lateinit var email_recovery2: LinearLayout
    lateinit var dpm: DevicePolicyManager
    var checkshake: Boolean = false
    lateinit var fichenger: SwitchCompat
    lateinit var spin: Spinner
    /**
     * Spinner index stored under pass_type/"security". It is -1 when nothing has been stored yet.
     */
    private var pos: Int = 0
    /**
     * Order matters: stored "security" values 0 and 1 are read as Pin and Pattern in this class,
     * and index 3 stands for having no credential.
     */
    val security_types = arrayOf("Pin", "Pattern", "Fingerprint", "Nill")
    lateinit var _email_recovery: LinearLayout
    lateinit var forgot_password: RelativeLayout
    lateinit var email_recovery: RelativeLayout
    lateinit var rate_us: RelativeLayout
    /**
     * SAVED_FINGER prefs. They receive the selected type's name, such as "Pattern", not its index.
     */
    lateinit var finger_check: SharedPreferences
    lateinit var _txt_uninstall: TextView
    lateinit var close_box2: Button
    lateinit var show_saved_email: TextView
    lateinit var save: Button
    /**
     * Snapshot of the stored pin (SHARED_PREFS/"saved") taken in onCreate. It is empty when absent
     * and is used later by onItemSelected.
     */
    lateinit var textcheckk: String
    /**
     * Snapshot of the stored pattern from SHARED_PREF/"Pattern". Note that this file name differs
     * from the pin's SHARED_PREFS by one letter.
     */
    lateinit var patterncheck: String
    lateinit var close: Button
    lateinit var new_password: EditText
    lateinit var layout_for_app_locker_pass: LinearLayout
    lateinit var change_password: RelativeLayout
    /**
     * Assigned only inside the intruder switch listener. onCreate declares a local of the same
     * name that shadows it.
     */
    lateinit var settingss: SharedPreferences
    lateinit var old_pass: EditText
    lateinit var changepassword_for_app_locker: RelativeLayout
    lateinit var simpleSwitch: SwitchCompat
    lateinit var switch_for_shake: SwitchCompat
    lateinit var back: ImageButton

    /**
     * Static state shared with other screens. Values persist across instances of this activity
     * until they are overwritten or the process ends.
     */
    companion object {
        /**
         * Set to true just before opening Pattern_lock from the change-app-password row.
         */
        var patter_cond: Boolean = false
        /**
         * Set to 1 when leaving for pin setup and 2 for pattern setup, both from the
         * change-app-password row.
         */
        var checker_activity: Int = 0
        /**
         * Intruder flag loaded from SAVED_EMAIL/"intruder_v" in onCreate. The switch listener
         * writes prefs but does not update this field.
         */
        var check2: Boolean = false
        /**
         * Set to 1 just before MainActivity is opened from the change-password row.
         */
        var check_for_pass: Int = 0
        /**
         * Holds the email read back from "data" right after it is saved in the email dialog.
         */
        var text = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_)
        Screen_on.keep_screen_on_from_class(layoutInflater,R.layout.activity_settings_,this@Settings_Activity)
        // Also starts the ad load, before the views are bound. The ad callback looks up its
        // placeholder only when the ad arrives, after setContentView has run.
        rename_actionbar()
        // Writes "updated" = false to checker_one every time this screen is created.
        first_time_check()
        // Must run before any listener or spinner use, since it sets those lateinit fields. The
        // app-locker panel fields are bound separately at
        // init_values_for_applocker_password_change.
        load_variables()
        // With a default of "", an absent pattern reads as an empty string rather than null, so
        // the !! does not fire for missing data.
        patterncheck = applicationContext.getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE).getString("Pattern", "")!!
        videoStatus = findViewById(R.id.tv_video_status)
        val getting_pos = getSharedPreferences("pass_type", Context.MODE_PRIVATE)
        pos = getting_pos.getInt("security", -1)
        textcheckk = applicationContext.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("saved", "")!!
        // The listener is attached before the adapter and setSelection. The initial entry chosen
        // below is therefore also reported to onItemSelected, which writes it back and may
        // redirect.
        spin.onItemSelectedListener = this
        val ad: ArrayAdapter<Any> = ArrayAdapter<Any>(
            this, android.R.layout.simple_spinner_item,
            security_types
        )
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spin.adapter = ad
        show_saved_email(show_saved_email)
        init_values_for_applocker_password_change()
        // Local that shadows the settingss field. The field itself stays unassigned until the
        // intruder switch is toggled.
        val settingss = getSharedPreferences("SAVED_EMAIL", Context.MODE_PRIVATE)
        check2 = settingss.getBoolean("intruder_v", false)
        val settingssa = getSharedPreferences("SAVED_EMAIL2", Context.MODE_PRIVATE)
        checkAdmin = settingssa.getBoolean("ADMIN_PER", false)
        // Read with a null default, unlike textcheckk, so that "not stored" can be told apart from
        // "stored".
        val pin_data =
            applicationContext.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE)
                .getString("saved", null)
        val pattern =
            applicationContext.getSharedPreferences("SHARED_PREF", MODE_PRIVATE)
                .getString("Pattern", null)
        // If only one credential exists, the spinner shows that type. If both exist, it shows the
        // last stored index, and with neither it shows Nill.
        if (pin_data == null && pattern != null) {
            spin.setSelection(1)
        } else if (pin_data != null && pattern == null) {
            spin.setSelection(0)
        } else if (pin_data == null && pattern == null || pin_data != null && pattern != null) {
            // Both stored, with pos 1: Pattern is shown. Neither stored: pin_data is null, so
            // index 3 (Nill) is shown.
            spin.setSelection(if (pin_data == null) 3 else pos)
        }
        // The label reflects only the stored flag. Tapping it below does not change the label
        // while this screen is open.
        if (checkAdmin == true) {
            _txt_uninstall.text = "Allowed"
            _txt_uninstall.setTextColor(resources.getColor(R.color.blue))
        } else {
            _txt_uninstall.text = "Allow"
            _txt_uninstall.setTextColor(resources.getColor(R.color.red))
        }

        val settingssa2 = getSharedPreferences("SAVED_EMAIL23", Context.MODE_PRIVATE)
        checkshake = settingssa2.getBoolean("ADMIN_SHAKE", false)
        if (checkshake) {
            switch_for_shake.setChecked(true)

        } else {
            switch_for_shake.setChecked(false)
        }
        // If admin is already active, this only records ADMIN_PER = true. Otherwise it opens the
        // system add-device-admin screen for compName with request code 101.
        _txt_uninstall.setOnClickListener {
            if (isActiveAdmin()) {
                val settings = getSharedPreferences("SAVED_EMAIL2", Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putBoolean("ADMIN_PER", true)
                editor.apply()
            } else {
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName)
                intent.putExtra(
                    DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    "Clock vault requires admin access to make sure that your data should not be lost."
                )
                startActivityForResult(intent, 101)
            }
        }
        // Initial switch states are set before their listeners are attached further down, so these
        // setChecked calls do not trigger prefs writes.
        if (check2 == true) {
            simpleSwitch.setChecked(true)
        } else {
            simpleSwitch.setChecked(false)
        }
        save.setOnClickListener {
            save_new_password()
        }
        close.setOnClickListener {
            close_app_pass_dialog()
        }
        // Re-reads pass_type because the spinner may have changed it since onCreate. 0 opens pin
        // setup and 1 opens pattern setup. 2, 3 or -1 only shows a toast.
        changepassword_for_app_locker.setOnClickListener {
            val data_check = getSharedPreferences("pass_type", Context.MODE_PRIVATE)
            pos = data_check.getInt("security", -1)
            if (pos == 0) {
                val message2 = Intent(this, Password_Set_Activity::class.java)
                startActivity(message2)
                finish()
                // finish() only schedules teardown, so this assignment still runs within the same
                // click, before the started activity is created.
                checker_activity = 1
            } else if (pos == 1) {
                val message2 = Intent(this, Pattern_lock::class.java)
                startActivity(message2)
                finish()
                checker_activity = 2
                patter_cond = true
            } else {
                Toast.makeText(this, "Select valid password type", Toast.LENGTH_SHORT).show()
            }

        }
        // Stores the shake switch state under ADMIN_SHAKE in SAVED_EMAIL23, the same key onCreate
        // reads to set the switch.
        switch_for_shake.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val settings = getSharedPreferences("SAVED_EMAIL23", Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putBoolean("ADMIN_SHAKE", true)
                editor.apply()
            } else {
                val settings = getSharedPreferences("SAVED_EMAIL23", Context.MODE_PRIVATE)
                val editor = settings.edit()
                editor.putBoolean("ADMIN_SHAKE", false)
                editor.apply()
            }
        }
        // Stores the intruder switch state under SAVED_EMAIL/"intruder_v". It assigns the
        // settingss field on each toggle.
        simpleSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                this.settingss = getSharedPreferences("SAVED_EMAIL", Context.MODE_PRIVATE)
                val editor = this.settingss.edit()
                editor.putBoolean("intruder_v", true)
                editor.apply()
            } else {
                this.settingss = getSharedPreferences("SAVED_EMAIL", Context.MODE_PRIVATE)
                val editor = this.settingss.edit()
                editor.putBoolean("intruder_v", false)
                editor.apply()
            }
        }
        // The in-layout back button, like the system back and the up arrow, starts
        // Hider_main_layout and finishes this screen instead of popping the back stack.
        back.setOnClickListener {
            val message3 = Intent(this, Hider_main_layout::class.java)
            startActivity(message3)
            finish()
        }
        // Sets check_for_pass before leaving so that MainActivity, a separate screen, can read it
        // from the companion.
        change_password.setOnClickListener {
            check_for_pass = 1
            val pass_set = Intent(this, MainActivity::class.java)
            startActivity(pass_set)
            finish()
        }
        // Failures while building or showing the dialog, including the !! on a null activity, are
        // caught and printed, and the screen stays as it is.
        forgot_password.setOnClickListener {
            try {
                showDialog_applock(this@Settings_Activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        email_recovery.setOnClickListener {
            try {
                showDialog_save_email(this@Settings_Activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Rating screen. This activity is finished, so returning needs a fresh launch.
        rate_us.setOnClickListener {
            val rattings = Intent(this, RattingsActivity::class.java)
            startActivity(rattings)
            finish()
        }

    }

    /**
     * Builds compName from Reciever_for_admin; both isActiveAdmin and the add-admin intent use it.
     * It also binds most of the views used in onCreate.
     */
    private fun load_variables() {
        compName = ComponentName(applicationContext, Reciever_for_admin::class.java)
        dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        change_password = findViewById(R.id._change_password)
        forgot_password = findViewById(R.id._forgot_password)
        email_recovery = findViewById(R.id._password_recovery)
        switch_for_shake = findViewById(R.id.switch_for_shake)
        rate_us = findViewById(R.id._rate_us)
        _email_recovery = findViewById(R.id.email_warning)
        _close_email_btn = findViewById(R.id.close_box)
        email_recovery2 = findViewById(R.id.email_save)
        email_txt = findViewById(R.id.email_txt)
        _save_btn = findViewById(R.id.save_email)
        close_box2 = findViewById(R.id.close_box2)
        back = findViewById(R.id.back_btn_for_settings)
        _txt_uninstall = findViewById(R.id.switch_for_uni)
        show_saved_email = findViewById(R.id.kkk2)
        simpleSwitch = findViewById(R.id.simpleSwitch)
        changepassword_for_app_locker = findViewById(R.id._change_app_pass)
        spin =  findViewById(R.id.spinner)
    }

    /**
     * Unconditionally resets checker_one/"updated" to false, whatever it held before.
     */
    private fun first_time_check() {
        val first = applicationContext.getSharedPreferences("checker_one", Context.MODE_PRIVATE)
        val editor = first.edit()
        editor.putBoolean("updated", false)
        editor.apply()
    }

    /**
     * supportActionBar!! throws if the activity's theme provides no action bar.
     */
    private fun rename_actionbar() {
        load_first_ad()
        supportActionBar!!.title = "Settings"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Replaces the default back behaviour with a fresh start of the main layout.
     */
    override fun onBackPressed() {
        val main = Intent(this, Hider_main_layout::class.java)
        startActivity(main)
        finish()
    }

    /**
     * Compares the typed old password with the stored pin. If no pin is stored, checktext_saved is
     * null and never equals the text, so the mismatch toast shows. On a match, the new text goes
     * to UPDATED_PASSWORD/"updated" while SHARED_PREFS/"saved" keeps its value.
     */
    fun save_new_password() {
        val checktext_saved = applicationContext.getSharedPreferences(
            "SHARED_PREFS",
            Context.MODE_PRIVATE
        ).getString("saved", null)
        if (old_pass.text.toString() == checktext_saved) {
            val new_p: String = new_password.text.toString()
            val password = applicationContext.getSharedPreferences(
                "UPDATED_PASSWORD",
                Context.MODE_PRIVATE
            )
            val editor = password.edit()
            editor.putString("updated", new_p)
            editor.apply()
            Toast.makeText(
                this,
                this.resources.getString(R.string.passwordupdate),
                Toast.LENGTH_SHORT
            ).show()
            close_app_pass_dialog()
        } else {
            Toast.makeText(
                this,
                this.resources.getString(R.string.oldpasdontmatch),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Only hides the panel. Text typed into both fields stays there.
     */
    fun close_app_pass_dialog() {
        layout_for_app_locker_pass.visibility = View.GONE
    }

    /**
     * Saves the index first, then takes at most one redirect branch. Example: with neither
     * credential stored, picking Pin hits the second branch and is reset to Nill, because that
     * check comes before the Pin branch. Picking Pattern with no pattern stored always opens
     * Pattern_lock.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val saving_security_type = getSharedPreferences("pass_type", Context.MODE_PRIVATE)
        val editor = saving_security_type.edit()
        editor.putInt("security", position)
        editor.apply()
        // textcheckk and patterncheck are the onCreate snapshots. Credentials saved later on
        // another screen are not seen until this activity is recreated.
        if (patterncheck == "" && security_types[position] == "Pattern") {
            val pattern = Intent(this, Pattern_lock::class.java)
            startActivity(pattern)
            finish()
        } else if (textcheckk == "" && patterncheck == "") {
            // Selecting index 3 reports position 3 back to this method, which stores 3 and lands
            // here again. setSelection to the already-selected position does not fire another
            // callback.
            spin.setSelection(3)
        } else if (textcheckk == "" && security_types[position] == "Pin") {
            val pattern = Intent(this, Password_Set_Activity::class.java)
            startActivity(pattern)
            finish()
        }
        // Runs for every selection, including after finish() was called above, so SAVED_FINGER
        // always holds the last picked name.
        finger_check = getSharedPreferences("SAVED_FINGER", Context.MODE_PRIVATE)
        val editor_fing = finger_check.edit()
        editor_fing.putString("securitytype", security_types[position])
        editor_fing.apply()

    }

    /**
     * No fallback when the selection is cleared. The stored index stays as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Binds the app-locker password panel used by save_new_password and close_app_pass_dialog.
     */
    fun init_values_for_applocker_password_change() {
        old_pass = findViewById(R.id.edit_text_for_app_lokcer_lay_o)
        new_password = findViewById(R.id.edit_text_for_app_lokcer_lay_n)
        layout_for_app_locker_pass = findViewById(R.id.linear_for_applocker_pass)
        save = findViewById(R.id.save_btn)
        close = findViewById(R.id.close_btn)
    }

    /**
     * Shows a non-cancelable dialog from forgot_password_email. Only its got_it button dismisses
     * it.
     */
    fun showDialog_applock(activity: Activity?) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.forgot_password_email)
        val btnCancel = dialog.findViewById<Button>(R.id.got_it)
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Non-cancelable email dialog. Save dismisses it whether or not the input was empty; empty
     * input only shows a toast and stores nothing.
     */
    fun showDialog_save_email(activity: Activity?) {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_for_email_save)
        val save_mail_btn = dialog.findViewById<Button>(R.id.save_btnn)
        val inputed_email = dialog.findViewById<EditText>(R.id.inputed_email)
        save_mail_btn.setOnClickListener {
            mail_save = inputed_email.text.toString()
            if (mail_save.isNotEmpty()) {
                val mail_data = getSharedPreferences("data", Context.MODE_PRIVATE)
                val editor = mail_data.edit()
                editor.putString("email", mail_save)
                editor.apply()
                // Reads the value back from "data" into the companion text right after the
                // asynchronous apply().
                text = getSharedPreferences("data", Context.MODE_PRIVATE).getString("email", "")!!
                // Hides the email_save panel once an email has been stored.
                email_recovery2.visibility = View.GONE
                show_saved_email(show_saved_email)
            } else {
                Toast.makeText(
                    this@Settings_Activity,
                    "Enter valid email",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.cancel_btnn).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Up arrow does the same as back. Returning true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        val setting = Intent(this, Hider_main_layout::class.java)
        startActivity(setting)
        finish()
        return true
    }
    /**
     * Asks DevicePolicyManager directly rather than trusting the stored ADMIN_PER flag.
     */
    private fun isActiveAdmin(): Boolean {
        return dpm.isAdminActive(compName)
    }
    /**
     * An empty or absent email shows placeholder text in the view's current colour. A stored email
     * is shown in blue.
     */
    fun show_saved_email(textView: TextView) {
        val mail_data = getSharedPreferences("data", Context.MODE_PRIVATE)
        val mail_save = mail_data.getString("email", "")!!
        if (mail_save == "") {
            textView.text = "No email added"
        } else {
            textView.text = mail_save
            textView.setTextColor(resources.getColor(R.color.blue))
        }
    }
    /**
     * The casts assume that ad_unified declares these ids with the matching widget types;
     * otherwise they throw ClassCastException. A missing icon uses GONE so it frees its space,
     * while other missing assets use INVISIBLE and keep theirs.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view. Media content is automatically populated in the media view once
        // adView.setNativeAd() is called.
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

    }
    /**
     * Requests one native ad for the unit id in R.string.Native. On success, it replaces the
     * contents of fl_adplaceholder45 with a freshly inflated, filled ad_unified view.
     */
    private fun load_first_ad() {
        val videoOptions = VideoOptions.Builder()
            .build()
        val adLoader = AdLoader.Builder(this, resources.getString(R.string.Native))
            .forNativeAd { ad : NativeAd ->
                // Show the ad.
                val fl_adplaceholder45: FrameLayout = findViewById(R.id.fl_adplaceholder45)
                val adView = layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
                populateNativeAdView(ad, adView)
                fl_adplaceholder45.removeAllViews()
                fl_adplaceholder45.addView(adView)
            }
            .withAdListener(object : AdListener() {
                // Load failures are ignored, so the placeholder keeps whatever the layout put
                // there.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
