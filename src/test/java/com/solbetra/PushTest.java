/*
 * Robolectric tests of the push path: a GCM broadcast carrying a JSON payload, the
 * GcmIntentService it starts, the notification that gets posted and the screen its tap opens. They
 * also cover the channel list the push server holds for bookmarked teams, and the disabled and
 * muted notification settings. deliver() drives each push: it cancels earlier notifications,
 * broadcasts the payload, runs the started service and returns what was posted. Mute expiry is
 * tested by fixing Joda's clock ahead, and the @After method puts the system clock back so later
 * tests see real time.
 */
package com.solbetra;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.solbetra.gcm.GcmIntentService;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.base.SettingsActivity;
import com.solbetra.ui.fragments.facts.TransferFragment;
import com.solbetra.ui.fragments.general.table.TransfersTableFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The uri points at a transfer page, which the notification's tap opens; title and message
     * come back as the notification's title and text.
     */
    private static final String PUSH = "{\"type\":\"notification\",\"id\":7,\"title\":\"Assignment\","
            + "\"message\":\"Wade Tolland | Frostbay Wolves to Ridgeport Rams\","
            + "\"uri\":\"http://www.rinkdata.example/transaction.php?transfer=179656\"}";

    @After
    public void realTime() {
        // Without this, a clock fixed in one test would stay fixed for the rest of the run.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void serverGetsTheChannelsOfBookmarksWithNotificationsOn() throws Exception {
        DrawerActivity activity = AppHost.open("/team?id=9");
        // The registration id comes from the app's gcm_registration preferences and is the key
        // AppHost.push uses to look up channels.
        final String id = activity.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE).getString("registration_id", null);
        // Before any bookmark exists, the channel list for this id must be empty.
        AppHost.waitFor(() -> Collections.emptyList().equals(AppHost.push.channels(id)));

        AppHost.select(activity, R.id.action_bookmark);
        // Bookmarking team 9 registers one channel, named transfers_team_ followed by the team id.
        AppHost.waitFor(() -> Arrays.asList("transfers_team_9").equals(AppHost.push.channels(id)));

        // the bookmark opened the notifications tab; its checkbox turns them off
        AppHost.click(EntityScreensTest.page(activity, 5).getView().findViewById(R.id.notifications_checkbox));
        // Unchecking the notifications box on that page must empty the channel list again.
        AppHost.waitFor(() -> Collections.emptyList().equals(AppHost.push.channels(id)));
    }

    @Test
    public void pushPostsNotificationWhoseTapOpensTheTransfer() throws Exception {
        // get(0) relies on the push having posted at least one notification.
        Notification notification = deliver().get(0);
        assertEquals("Assignment", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Wade Tolland | Frostbay Wolves to Ridgeport Rams", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent is a PendingIntent; launching its saved Intent acts as the tap. The
        // subtitle is built from the player and the destination team rather than copied from the
        // message text.
        DrawerActivity activity = AppHost.launch(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(AppHost.screen(activity) instanceof TransferFragment);
        assertEquals("Wade Tolland to Ridgeport Rams", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void disabledOrMutedNotificationsStayHiddenUntilTheMuteEnds() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The mode is stored in string form, as the list preference holds strings.
        prefs.edit().putString("all_notifications", String.valueOf(SettingsActivity.NOTIFICATIONS_DISABLED)).apply();
        assertTrue(deliver().isEmpty());
        // getLatestWakeLock must return a lock, so one was taken even for the dropped push, and it
        // must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", settings.getActionBar().getTitle());
        ListPreference mode = (ListPreference) settings.findPreference("all_notifications");
        // as the list dialog does when "Muted for 1 hour" is picked
        if (mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "1")) {
            // The change listener runs first and can refuse the change; the value "1" (muted for
            // one hour) is stored only when it returns true, as the list dialog would do.
            mode.setValue("1");
        }
        assertTrue(deliver().isEmpty());

        // Two hours ahead is past the one-hour mute, so the push posts one notification and the
        // settings return to enabled with an empty end time.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusHours(2).getMillis());
        assertEquals(1, deliver().size());
        assertEquals(String.valueOf(SettingsActivity.NOTIFICATIONS_ENABLED), prefs.getString("all_notifications", null));
        assertEquals("", prefs.getString("notifications_disabled_until", null));
    }

    @Test
    public void muteEndingWhileTransfersShowLeavesThemShown() throws Exception {
        DrawerActivity activity = AppHost.open("/transfers");
        // Here the mute is written straight into preferences, with an end time an hour in the past
        // and no listener involved.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("all_notifications", "1")
                .putString("notifications_disabled_until", DateTime.now().minusHours(1).toString()).apply();

        assertEquals(1, deliver().size());
        // Handling the push after the expired mute must leave the open transfers screen in place.
        assertTrue(AppHost.screen(activity) instanceof TransfersTableFragment);
    }

    /**
     * Hands a GCM message with the push payload to the app's receiver, runs the service it starts
     * (the host's part) and returns the notifications then shown.
     */
    private static List<Notification> deliver() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes the returned list hold only this push's notifications.
        notifications.cancelAll();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message_type", "gcm").putExtra("notification", PUSH));
        AppHost.settle();
        // Robolectric records started services without running them; earlier ones are skipped
        // until GcmIntentService, and running out of started services gives null, which throws on
        // getComponent.
        Intent started = shadowOf(app).getNextStartedService();
        while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The recorded intent is handled by a newly built service, and the settle afterwards runs
        // before the notifications are read.
        Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
        AppHost.settle();
        return shadowOf(notifications).getAllNotifications();
    }
}
