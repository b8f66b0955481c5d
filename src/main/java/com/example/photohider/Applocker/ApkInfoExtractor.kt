/*
 * Wraps PackageManager lookups on the held context. It lists the packages that own a launcher
 * activity, and it gives a display label and an icon for each package. Both lookups fall back
 * instead of throwing when the package is not installed, so callers can pass names from a list
 * that may already be stale.
 */
package com.example.photohider.Applocker

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

class ApkInfoExtractor(var context: Context) {

    /**
     * Package names of the installed apps that have a launcher entry, each once.
     */
    fun GetAllInstalledApkInfo(): List<String> {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfoList = context.packageManager.queryIntentActivities(intent, 0)
        // Several launcher activities in one package give one entry, and distinct keeps the order
        // in which packages were first seen.
        return resolveInfoList.map { it.activityInfo.packageName }.distinct()
    }

    fun GetAppName(ApkPackageName: String): String {
        val packageManager = context.packageManager
        return try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(ApkPackageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // Falls back to the package name itself, so an app that has been removed still shows
            // some text.
            ApkPackageName
        }
    }

    fun getAppIconByPackageName(ApkTempPackageName: String): Drawable {
        val packageManager = context.packageManager
        return try {
            packageManager.getApplicationIcon(ApkTempPackageName)
        } catch (e: PackageManager.NameNotFoundException) {
            // The system's default activity icon keeps the result non-null for a package that is
            // not installed.
            packageManager.defaultActivityIcon
        }
    }
}
