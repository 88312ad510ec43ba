/*
 * Receives push intents handed over by GcmBroadcastReceiver. For ordinary GCM data messages, it
 * turns the JSON in the "notification" extra into a system notification that opens DrawerActivity
 * at the message's URI. Send-error and deleted messages are only logged, and other message types
 * are ignored. Before showing anything it reads the "all_notifications" and
 * "notifications_disabled_until" preferences, so notifications can be switched off entirely or
 * until a stored time. Each early return and the normal end call
 * GcmBroadcastReceiver.completeWakefulIntent, which finishes the work the receiver started.
 */
package com.solbetra.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.SpannedString;

import com.solbetra.R;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.base.SettingsActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixraria.notifications.Notifications;

import org.joda.time.DateTime;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The name passed to IntentService labels its worker thread; onHandleIntent runs there,
        // one queued intent at a time.
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types that are not
             * recognized are ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                System.out.println("xxx Error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                System.out.println("xxx Deleted = " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                System.out.println("GMC: Got push messageType: " + messageType);

                try {
                    System.out.println("GCM: got " + extras.toString());
                    // Gson maps the JSON string in the "notification" extra onto
                    // NotificationMessage; if that extra is absent, fromJson returns null and the
                    // getType call below throws, which the catch swallows, so no notification
                    // appears.
                    Gson gson = new GsonBuilder().create();
                    String noteData = extras.getString("notification");
                    NotificationMessage msg = gson.fromJson(noteData, NotificationMessage.class);

                    // Only messages typed "notification" are shown; any other type just logs an
                    // error line.
                    if ("notification".equals(msg.getType())) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                        // The setting is stored as a string; a missing value counts as "0", and a
                        // non-numeric value makes parseInt throw into the catch below, so nothing
                        // is shown.
                        int notificationSetting = Integer.parseInt(sharedPref.getString("all_notifications", "0"));
                        if (notificationSetting == SettingsActivity.NOTIFICATIONS_DISABLED) {
                            System.out.println("GCM: notifications disabled");
                            GcmBroadcastReceiver.completeWakefulIntent(intent);
                            return;
                        } else if (notificationSetting > SettingsActivity.NOTIFICATIONS_ENABLED) {
                            String dateString = sharedPref.getString("notifications_disabled_until", "");

                            // With an empty end date the pause is ignored: the notification is
                            // shown and the setting is left as it is.
                            if (!"".equals(dateString)) {
                                DateTime disabledToDateTime = DateTime.parse(dateString);
                                // The pause still holds when its end is now or later; only an end
                                // strictly before now lets the message through.
                                if (!disabledToDateTime.isBefore(DateTime.now())) {
                                    System.out.println("GCM: notifications disabled until: " + disabledToDateTime.toString());
                                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                                    return;
                                } else {
                                    // Reset the disabling if it's in the past.
                                    sharedPref.edit().putString("notifications_disabled_until", "").apply();
                                    // Both keys go back to the enabled state so later messages
                                    // skip the date check; this message then continues on to be
                                    // shown.
                                    sharedPref.edit().putString("all_notifications", String.valueOf(SettingsActivity.NOTIFICATIONS_ENABLED)).apply();
                                }
                            }
                        }

                        System.out.println("GCM: got noteData: " + noteData);

                        Spanned spanned = new SpannedString(msg.getTitle());

                        // Tapping the notification opens DrawerActivity with the message URI as
                        // its intent data; FLAG_UPDATE_CURRENT updates a matching pending intent
                        // rather than creating a second one.
                        Intent resultIntent = new Intent(this, DrawerActivity.class);
                        Uri uri = Uri.parse(msg.getUri());
                        resultIntent.setData(uri);
                        PendingIntent resultPendingIntent =
                                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                        // Lollipop and later get their own small icon; older versions use the
                        // standard icon and also pass it as the big image.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Notifications.build(this, spanned, msg.getMessage(), R.drawable.ic_logo_notification_lollipop, msg.getId())
                                    .invokeIntent(resultPendingIntent)
                                    .show();
                        } else {
                            Notifications.build(this, spanned, msg.getMessage(), R.drawable.ic_logo_notification, msg.getId())
                                    .invokeIntent(resultPendingIntent)
                                    .bigImage(R.drawable.ic_logo_notification)
                                    .show();


                        }
                    } else {
                        System.out.println("GCM: ERROR: EventUpdate!");
                    }
                } catch (Exception e) {
                    // Any failure while parsing or building is printed and dropped, and control
                    // still reaches completeWakefulIntent below.
                    e.printStackTrace();
                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


}
