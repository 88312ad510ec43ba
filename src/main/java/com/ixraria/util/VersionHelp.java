/*
 * Reads the app's own package data to report its version code, formatted version labels and
 * whether the version name marks a debug build. Each method looks up the current package through
 * PackageManager and falls back to a default when the lookup fails: not debug, "no version" labels
 * or code 0.
 */
package com.ixraria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.joda.time.DateTime;

public class VersionHelp {

    public static boolean isDebug(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0
            ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the lookup fails, the empty name makes this false; the match on "DEBUG" is
        // case-sensitive.
        return versionName.contains("DEBUG");
    }

    public static String[] versionText(Context context) {
        // Three increasingly detailed labels, e.g. v1.2, then v1.2 (12), then the same plus build
        // time as yyyy-MM-dd HH:mm; on a lookup or read failure all three keep this default.
        String[] versionTexts = {"no version", "no version", "no version"};
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    0
            );
            // sourceDir is the installed APK path, opened as a zip archive.
            final ZipFile zf = new ZipFile(applicationInfo.sourceDir);
            final ZipEntry ze = zf.getEntry("classes.dex");

            // The entry time is in epoch milliseconds, formatted below in the device's default
            // time zone.
            final long time = ze.getTime();
            zf.close();
            // build time is taken from the classes.dex entry in the installed apk
            final String buildTime = new DateTime(time).toString("yyyy-MM-dd HH:mm");


            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0
            );

            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;

            versionTexts[0] = "v" + versionName;
            versionTexts[1] = "v" + versionName + " (" + versionCode + ")";
            versionTexts[2] = "v" + versionName + " (" + versionCode + ") " + buildTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return versionTexts;
    }

    public static int version(Context context) {
        int versionCode = 0;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0
            );

            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }


        return versionCode;
    }
}
