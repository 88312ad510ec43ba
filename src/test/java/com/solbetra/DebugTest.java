/*
 * Checks the debug build's extra features under Robolectric. Before each test, the package's
 * version name is set to a debug one. Tests open the app through AppHost, click, and run the main
 * looper until background work answers. They then check the debug screen's bookmark add and clear
 * buttons, the route definitions fetched at start, and the test notification with notifications on
 * and off.
 */
package com.solbetra;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.solbetra.model.League;
import com.solbetra.model.Player;
import com.solbetra.model.Team;
import com.solbetra.ui.Router;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.base.SettingsActivity;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.def.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug build's jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    /**
     * Runs before every test so that the debug version name is in place before any activity is
     * launched.
     */
    @Before
    public void debugBuild() {
        AppHost.debugBuild();
    }

    @Test
    public void debugScreenAddsAndClearsTheBookmarkSets() throws Exception {
        // The root link opens the home screen.
        DrawerActivity activity = AppHost.open("/");
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // In a debug build, the debug entry is the drawer's last item.
        assertEquals("Debug", drawer.getItemAtPosition(drawer.getCount() - 1));
        shadowOf(drawer).performItemClick(drawer.getCount() - 1);
        AppHost.settle();

        // Each row holds the add button, the clear button and the bookmark count the add button
        // should produce; rows match types by index.
        int[][] buttons = {{R.id.debugFavPlayerAdd, R.id.debugFavPlayerClear, 5}, {R.id.debugFavTeamAdd, R.id.debugFavTeamClear, 1},
                {R.id.debugFavLeagueAdd, R.id.debugFavLeagueClear, 2}};
        Class[] types = {Player.class, Team.class, League.class};
        for (int i = 0; i < types.length; i++) {
            final BookmarkHandler bookmarks = BookmarkHandler.collection(activity, types[i]);
            final int count = buttons[i][2];
            AppHost.click(activity.findViewById(buttons[i][0]));
            // Adding finishes in the background, so the looper runs until the count appears;
            // clearing is checked right after its click.
            AppHost.waitFor(() -> bookmarks.getList(true).size() == count);
            AppHost.click(activity.findViewById(buttons[i][1]));
            assertTrue(bookmarks.getList(true).isEmpty());
        }
    }

    @Test
    public void homeFetchesTheRouteDefinitions() throws Exception {
        AppHost.prepare();
        // Only created, so the definition loaded from the asset can be read before start and
        // resume trigger the fetch.
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class).create();
        Def fromAsset = Router.getDef("/transfers");

        controller.start().resume().visible();
        AppHost.waitFor(() -> "defs updated :)".equals(ShadowToast.getTextOfLatestToast()));
        // A different Def object for the same route shows that the fetched definitions replaced
        // the asset ones.
        assertNotSame(fromAsset, Router.getDef("/transfers"));
    }

    @Test
    public void debugButtonPostsTheTestNotificationUnlessDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DrawerActivity activity = AppHost.open("/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.debug).getVisibility());
        AppHost.click(activity.findViewById(R.id.debug));
        // The notification is posted from background work, so the test waits for exactly one.
        AppHost.waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("Jack Rodewald | Regina Pats to Moose Jaw Warriors",
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());

        // Removes the first notification so the second click is checked from a count of zero.
        notifications.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("all_notifications", String.valueOf(SettingsActivity.NOTIFICATIONS_DISABLED)).apply();
        AppHost.click(activity.findViewById(R.id.debug));
        assertEquals(0, shadowOf(notifications).size());
    }
}
