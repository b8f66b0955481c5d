/*
 * Runs a background service that checks once a second which app was used most recently and, when
 * that package is in the stored set of locked apps, sends an in-package broadcast naming the
 * unlock screen to show. onStartCommand sets up the notification, registers Custom_Reciever for
 * that broadcast and starts the Timer. Each tick calls printForegroundTask, which reloads the
 * locked set and works out the security type from several preference files. The receiver then
 * opens the pattern, PIN or fingerprint activity. Static checker flags on those screens gate each
 * prompt, and the code here only sets them back to true when the home launcher is in front.
 */
package com.example.photohider.Applocker.Service

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.example.photohider.Applocker.Fingerprint_activity
import com.example.photohider.Applocker.LockScreen
import com.example.photohider.Passwords.Biometric.Fingerprint
import com.example.photohider.Passwords.Pattern.Pattern_lock
import com.example.photohider.R

import java.util.Timer
import java.util.TimerTask
import java.util.SortedMap
import java.util.TreeMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LockerService : Service() {


    lateinit var notificChannel: NotificationChannel
    lateinit var mNotiManager: NotificationManager
    lateinit var mNotiBuilder: NotificationCompat.Builder
    lateinit var mactivityManager: ActivityManager
    /**
     * The single fixed-rate poll, shared by onStartCommand and load_array; each of them cancels
     * the previous one before replacing it.
     */
    lateinit var timer: Timer
    lateinit var pattern_lock: Pattern_lock

    /**
     * Recomputed on every tick; "Fingerprint" and "Pattern" choose their own branches, and any
     * other value, such as "Pin" or "Nill", falls through to the PIN branch.
     */
    private var securityType: String? = null

    var currentApp = ""
    private var finger_check_bol: Boolean = false
    private var finger_check: SharedPreferences? = null


    var checkerrr = true
    // One receiver for the service's life; registering it again on a restart adds no copy.
    private val receiver = Custom_Reciever()

    companion object {
        // Set to true on every tick that takes the Pattern branch; nothing in this class sets it
        // back to false.
        var lockservice: Boolean = false
    }

    /**
     * Locked package names, replaced on each tick by get_names_of_locked_apps.
     */
    var set2: Set<String>? = emptySet()
    var counter = 0


    /**
     * Posts notification id 1 on channel "101", which is not created in this class; onStartCommand
     * calls this only on API 24, where createNotificationChannel does nothing because it needs API
     * 26.
     */
    fun show_notf() {
        val builder = NotificationCompat.Builder(this, "101")
            .setSmallIcon(R.drawable.mohsin_icon)
            .setContentTitle("App locker")
            .setContentText("is protecting your apps").setPriority(NotificationCompat.PRIORITY_DEFAULT)
        var notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(1, builder.build())

    }

    /**
     * Waits two seconds, then on the main thread swaps in a new one-second poll, the same as the
     * one onStartCommand starts.
     */
    suspend fun load_array() {
        delay(2000)
        withContext(Dispatchers.Main) {

            // A cancelled Timer can't be scheduled again, so a new one is built after the old one
            // is stopped; this keeps a single poll running.
            if (::timer.isInitialized) timer.cancel()
            timer = Timer()

            // A 1000 ms delay and a 1000 ms period put the first check one second after scheduling
            // and then one every second, all on the Timer's own thread rather than the main
            // thread.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        printForegroundTask()
                    }

                }

            }, 1000, 1000)


        }
    }

    private fun load_in_background() {
        // The inner launch is a child of this IO scope, so load_array starts on IO and switches to
        // Main only for the timer swap.
        CoroutineScope(Dispatchers.IO).launch {


            launch {
                load_array()
            }


        }
    }


    /**
     * Runs on every start request, so the steps below must hold up when repeated: the channel is
     * recreated, the receiver is registered again and the timer is replaced.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {



        createNotificationChannel()
        // API 24 gets a plain notification here; on API 26 and up the foreground notification
        // comes from createNotificationChannel instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            show_notf()
        }

        pattern_lock = Pattern_lock()

        mactivityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager


        // The senders below use the same action and call setPackage, and on API 33+
        // RECEIVER_NOT_EXPORTED also limits this receiver to broadcasts from this app.
        val filter = IntentFilter("com.wonderappss.MY_ACTION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            applicationContext.registerReceiver(receiver, filter)
        }


        // Anko's doAsync runs the timer setup off the main thread; the uiThread block is empty.
        doAsync {


            // A restart replaces the poll instead of adding a second one.
            if (::timer.isInitialized) timer.cancel()
            timer = Timer()

            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        printForegroundTask()
                    }

                }

            }, 1000, 1000)


            uiThread {

            }
        }


        // START_STICKY asks the system to recreate the service after it kills it, which calls
        // onStartCommand again.
        return START_STICKY


    }


    /**
     * When the app's task is swiped away, an alarm restarts this service 500 ms later;
     * ELAPSED_REALTIME counts from boot and does not wake the device.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val restartServiceIntent = Intent(
            applicationContext,
            this.javaClass
        )
        // FLAG_ONE_SHOT lets this pending intent fire only once, and each removal builds a new
        // one.
        val restartServicePendingIntent = PendingIntent.getService(
            applicationContext,
            1,
            restartServiceIntent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val alarmService = getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmService!!.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent)
        super.onTaskRemoved(rootIntent)
    }


    /**
     * On API 26+ builds an ongoing high-priority notification, creates channel "my_channel_01" and
     * promotes the service to the foreground with id 1; on older versions it does nothing.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotiManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


            mNotiBuilder = NotificationCompat.Builder(this, "my_channel_01")
            mNotiBuilder
                .setContentTitle("App locker is running")
                .setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentText("App locker is protecting your apps")
                .setTicker("Notification Service is ready")
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true).setAutoCancel(true)


            // If Android Version is Oreo or above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
                // Create notification channel
                notificChannel = NotificationChannel(
                    "my_channel_01",
                    "My Notifications", importance
                )
                notificChannel.description = "Channel description"
                notificChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC


                // Adding the created Notification channel
                mNotiManager.createNotificationChannel(notificChannel)
                mNotiBuilder.setChannelId("my_channel_01") //Set the created Notification Channel
                // startForeground must follow createNotificationChannel because the notification
                // names a channel that has to exist before it is posted.
                startForeground(1, mNotiBuilder.build())
            } else {
                mNotiBuilder.setChannelId("my_channel_01")
                mNotiManager.notify(1, mNotiBuilder.build())
            }


        }
    }



    /**
     * Reads the string set "key" from preferences "Name". The empty default means a missing key
     * gives no matches, and running on every tick picks up changes within a second.
     */
    fun get_names_of_locked_apps() {
        /////////////// get app list
        val sharedPreferences = getSharedPreferences("Name", Context.MODE_PRIVATE)
        val set = setOf<String>();
        set2 = sharedPreferences.getStringSet("key", set)
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun getcurrentapp(): String {
        var currentApp = "NULL"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val time = System.currentTimeMillis()
            // 1000 * 1000 is 1,000,000 ms, about 16.7 minutes back. It fits in Int and becomes
            // Long when it is subtracted from time.
            val appList =
                usm.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    time - 1000 * 1000,
                    time
                )
            if (appList != null && appList.size > 0) {
                val mySortedMap: SortedMap<Long, UsageStats> =
                    TreeMap()
                for (usageStats in appList) {
                    mySortedMap[usageStats.lastTimeUsed] = usageStats
                }
                if (!mySortedMap.isEmpty()) {
                    currentApp = mySortedMap[mySortedMap.lastKey()]!!.packageName

                }


            }
        } else {

            // Takes the first running process as the front app and expects the list to have at
            // least one entry.
            val tasks =
                (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            currentApp = tasks[0].processName
        }

        return currentApp
    }



    /**
     * On each tick it loads the locked set, reads the front app and resolves the home launcher. It
     * then picks a branch by security type. If that type's checker is true, a locked front app
     * triggers a broadcast. Otherwise, returning to the home launcher sets the checker back to
     * true.
     */
    fun printForegroundTask() {

            get_names_of_locked_apps()
            val currentapp = getcurrentapp()


            /////// get home launcher package

            var currentHomePackage: String? = null
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)

            val pm = packageManager
            // Resolves the default home activity; if none resolves, currentHomePackage stays null
            // and the re-arm comparisons below never match.
            val resolveInfo: ResolveInfo? = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                currentHomePackage = resolveInfo.activityInfo.packageName
            }


            val s = getSharedPreferences("SAVED_FINGER", MODE_PRIVATE)
            val s1 = getSharedPreferences("checker_one", MODE_PRIVATE)



            finger_check_bol= s.getBoolean("intruder_f",false)



            val pin_pass = applicationContext.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("saved", null)
            val pattern_pass = applicationContext.getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE).getString("Pattern", null)


            // A stored "securitytype" wins in every branch, because getString returns it and
            // ignores the default. With nothing stored: PIN only gives "Pin", pattern only gives
            // "Pattern", and both gives "Nill", since the check at 327 sees the "Pin" just set at
            // 315. Neither, or "updated" false, also gives "Nill".
            if(s1.getBoolean("updated",true)) {
                securityType = s.getString("securitytype","Pin")


                if (pin_pass != null && pattern_pass == null) {
                    securityType = s.getString("securitytype","Pin")


                } else if (pin_pass == null && pattern_pass != null) {
                    securityType = s.getString("securitytype","Pattern")

                } else if (pin_pass != null && pattern_pass != null) {

                    if (securityType == "Fingerprint") {
                        securityType = s.getString("securitytype","Fingerprint")

                    } else {

                        securityType = s.getString("securitytype","Nill")

                    }


                } else {

                    securityType = s.getString("securitytype","Nill")

                }

            }else{

                securityType = s.getString("securitytype","Nill")


            }



            if (securityType == "Fingerprint") {


                Log.e("lockerTag", "infingerprint:")

                if (Fingerprint.checker) {

                    // A set holds no duplicates, so this sends at most one broadcast per tick;
                    // chevar is set before the broadcast so the lock screen can read the package.
                    for (app in set2!!) {
                        if (app == currentapp) {
                            LockScreen.chevar = currentapp
                            send_finger_print_receiver()

                        }
                    }
                } else if (currentHomePackage == currentapp) {
                    Fingerprint.checker = true
                }
            } else if (securityType == "Pattern") {
                Log.e("lockerTag", "inpattern:")


                // Set on every Pattern tick, even when no locked app is in front.
                lockservice = true
                if (Pattern_lock.checker) {
                    for (app in set2!!) {
                        if (app == currentapp) {
                            LockScreen.chevar = currentapp
                            send_pattern_broad_cast()

                        }
                    }
                } else if (currentHomePackage == currentapp) {
                    Pattern_lock.checker = true
                }


            } else {

                    // Unlike the other two branches, this one sends its broadcast without setting
                    // LockScreen.chevar.
                    if (LockScreen.checker) {
                    Log.e("lockerTag", "inpin:")


                    for (app in set2!!) {
                        if (app == currentapp) {
                            send_pin_broad_cast()
                        }
                    }
                } else if (currentHomePackage == currentapp) {
                    LockScreen.checker = true
                }


            }


            Log.e("threadCheck", "inside executor")

    }

    /**
     * Each sender uses the receiver's action with an extra naming the screen, and setPackage keeps
     * delivery inside this app.
     */
    private fun send_pin_broad_cast() {
        val broadcastIntent = Intent("com.wonderappss.MY_ACTION")
        broadcastIntent.putExtra("com.wonderappss.EXTRA_TEXT", "PIN")
        broadcastIntent.setPackage(applicationContext.packageName)
        applicationContext.sendBroadcast(broadcastIntent)
    }

    private fun send_pattern_broad_cast() {
        val broadcastIntent = Intent("com.wonderappss.MY_ACTION")
        broadcastIntent.putExtra("com.wonderappss.EXTRA_TEXT", "PATTERN")
        broadcastIntent.setPackage(applicationContext.packageName)
        applicationContext.sendBroadcast(broadcastIntent)
    }

    private fun send_finger_print_receiver() {
        val broadcastIntent = Intent("com.wonderappss.MY_ACTION")
        broadcastIntent.putExtra("com.wonderappss.EXTRA_TEXT", "FINGER_PRINT")
        broadcastIntent.setPackage(applicationContext.packageName)
        applicationContext.sendBroadcast(broadcastIntent)
    }



    /**
     * A nested class, not inner, so it holds no reference to the service. It opens screens with
     * FLAG_ACTIVITY_NEW_TASK because it is registered on the application context, which is not an
     * activity. A missing extra returns early and unknown values are ignored.
     */
    class Custom_Reciever : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if ("com.wonderappss.MY_ACTION" == intent?.getAction()) {
                Log.e("receiverTag", "onReceive: in broadcast")
                val intentType = intent.getStringExtra("com.wonderappss.EXTRA_TEXT") ?: return
                when (intentType) {
                    "PATTERN" -> {
                        Log.e("receiverTag", "onReceive: inside check")
                        val intent1 = Intent(context, Pattern_lock::class.java)
                        intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent1)
                    }
                    "PIN" -> {
                        val intent1 = Intent(context, LockScreen::class.java)
                        intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent1)
                    }
                    "FINGER_PRINT" -> {
                        val intent1 = Intent(context, Fingerprint_activity::class.java)
                        intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent1)
                    }
                }
            }
        }
    }


    /**
     * Stops the poll and removes the receiver registered in onStartCommand before the service goes
     * away.
     */
    override fun onDestroy() {
        if (::timer.isInitialized) timer.cancel()
        applicationContext.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * The service is only started, never bound, so it returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
