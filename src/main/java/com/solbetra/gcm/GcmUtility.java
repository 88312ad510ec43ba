package com.solbetra.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixraria.util.VersionHelp;

import java.io.IOException;

/**
 * Gets the GCM registration id and hands it to the listener. The id is kept in SharedPreferences
 * together with the app version it was obtained for; after a version change a new one is
 * requested.
 */
public class GcmUtility {
    private static final String PREFERENCES = "gcm_registration";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    public interface GcmRegistrationIdListener {
        void onPushRegistrationId(String regId);
    }

    private final Context context;
    private final String senderId;
    private final GcmRegistrationIdListener listener;

    public GcmUtility(Activity activity, String senderId, GcmRegistrationIdListener listener) {
        // The application context, so the background task does not hold on to the activity.
        this.context = activity.getApplicationContext();
        this.senderId = senderId;
        this.listener = listener;
    }

    /**
     * Calls the listener on the main thread on every call, with the stored id when there is one,
     * so calling this again re-sends the registration. Nothing is called if registering fails.
     */
    public void registerForGcm() {
        // register blocks on the network, so it runs off the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String regId = getStoredRegistrationId();
                if (regId == null) {
                    try {
                        regId = GoogleCloudMessaging.getInstance(context).register(senderId);
                        // Only an id that was obtained is stored, so after a failure the next call
                        // tries again.
                        storeRegistrationId(regId);
                    } catch (IOException e) {
                        System.out.println("GCM: register failed: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Null after a failed register; onPostExecute then skips the listener.
                return regId;
            }

            @Override
            protected void onPostExecute(String regId) {
                if (regId != null) {
                    listener.onPushRegistrationId(regId);
                }
            }
        }.execute();
    }

    /**
     * Null if no id is stored or it was stored by another app version.
     */
    private String getStoredRegistrationId() {
        SharedPreferences prefs = getPreferences();
        // With nothing stored the version reads as Integer.MIN_VALUE, so a first run registers
        // unless VersionHelp.version returns that value.
        if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != VersionHelp.version(context)) {
            return null;
        }
        return prefs.getString(PROPERTY_REG_ID, null);
    }

    private void storeRegistrationId(String regId) {
        getPreferences().edit()
                .putString(PROPERTY_REG_ID, regId)
                .putInt(PROPERTY_APP_VERSION, VersionHelp.version(context))
                .apply();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
