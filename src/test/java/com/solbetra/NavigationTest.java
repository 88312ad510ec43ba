/*
 * Robolectric tests that drive the app's drawer activity through its routes: starting from the
 * package's launch intent, opening route strings and web links, leaving a screen with back,
 * narrowing the transfers table with the filter dialog, and keeping a bookmark after its in-memory
 * map is emptied. Each test gets its activity from AppHost. It tells which screen is current by
 * the fragment type AppHost.screen returns, then checks the title or subtitle that screen puts in
 * the action bar. The static transfers helper at the end is also called by TablesTest to read
 * table rows.
 */
package com.solbetra;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.solbetra.model.Player;
import com.solbetra.model.Transfer;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.fragments.HomeFragment;
import com.solbetra.ui.fragments.LeagueFragment;
import com.solbetra.ui.fragments.PlayerFragment;
import com.solbetra.ui.fragments.facts.TransferFragment;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.table.TransfersTableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void launchShowsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is the one the package manager gives for this app's own package, so the test
        // starts whatever activity the app declares as its launcher entry.
        DrawerActivity activity = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(AppHost.screen(activity) instanceof HomeFragment);
        assertEquals("Solbetra", activity.getSupportActionBar().getTitle());
        // containsAll accepts extra texts in the container, so only these five labels are required
        // and their order is not checked.
        assertTrue(AppHost.texts(activity.findViewById(R.id.container)).containsAll(
                Arrays.asList("Search", "Transfers", "Players", "Teams", "Leagues")));
        assertEquals(View.GONE, activity.findViewById(R.id.debug).getVisibility());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // Settings is expected as the drawer's last row, read at getCount() - 1.
        assertEquals("Settings", drawer.getItemAtPosition(drawer.getCount() - 1));

        // the bar's drawer indicator opens and closes the drawer
        ArrayList<View> found = new ArrayList<>();
        // The indicator has no id to look it up by, so it is found by its content description;
        // get(0) throws if no view carries that description.
        activity.getWindow().getDecorView().findViewsWithText(found, "Open drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageButton indicator = (ImageButton) found.get(0);
        assertTrue(indicator.getDrawable() instanceof DrawerArrowDrawable);
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // each frame's draw moves the drawer along its slide by computeScroll
        AppHost.click(indicator);
        AppHost.waitFor(() -> { drawerLayout.computeScroll(); return drawerLayout.isDrawerOpen(GravityCompat.START); });
        // The same indicator toggles, so a second click once the drawer is fully open starts
        // closing it.
        AppHost.click(indicator);
        AppHost.waitFor(() -> { drawerLayout.computeScroll(); return !drawerLayout.isDrawerOpen(GravityCompat.START); });
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        // Routes take the form path?id=N; the player screen shows the player's name as the action
        // bar title.
        DrawerActivity activity = AppHost.open("/player?id=710");
        assertTrue(AppHost.screen(activity) instanceof PlayerFragment);
        assertEquals("Joel Sandvik", activity.getSupportActionBar().getTitle());

        // the website link a notification carries, on a host of its own
        AppHost.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.statsportal.example/transaction.php?transfer=179600")));
        // newIntent hands the link to the activity already running, and settle lets it switch
        // screens before the check; the transfer screen puts its headline in the subtitle, not the
        // title.
        AppHost.settle();
        assertTrue(AppHost.screen(activity) instanceof TransferFragment);
        assertEquals("Corbin Ashgrove to Frostbay Wolves", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void backLeavesScreenAndUnknownRouteOnlyTells() throws Exception {
        DrawerActivity activity = AppHost.open("/league?id=1");
        assertTrue(AppHost.screen(activity) instanceof LeagueFragment);

        ((BaseFragment) AppHost.screen(activity)).navigateTo("/nowhere?id=1");
        // An unknown route only shows a toast that echoes the route; the current league screen
        // stays in place.
        AppHost.settle();
        assertEquals("No definition for: /nowhere?id=1", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(activity) instanceof LeagueFragment);

        // Back removes the league screen and shows home again, whose title is the app name.
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.screen(activity) instanceof HomeFragment);
        assertEquals("Solbetra", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void pickedFilterNarrowsTable() throws Exception {
        DrawerActivity activity = AppHost.open("/transfers");
        TransfersTableFragment table = (TransfersTableFragment) AppHost.screen(activity);
        // all counts only the Transfer items, because transfers() skips any other kind of row in
        // the adapter list.
        int all = transfers(table).size();

        AppHost.select(activity, R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView options = dialog.getListView();
        // Every row is scanned rather than a fixed index, so the order of the options doesn't
        // matter; if no row reads Loans, nothing is ticked and the size check below fails.
        for (int i = 0; i < options.getCount(); i++) {
            if ("Loans".equals(options.getItemAtPosition(i))) {
                shadowOf(options).performItemClick(i);
            }
        }
        // The choice takes effect only when the positive button is clicked.
        AppHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        List<Transfer> loans = transfers(table);
        // Non-empty and strictly smaller proves that the filter kept loans and dropped the other
        // types.
        assertTrue(loans.size() > 0 && loans.size() < all);
        for (Transfer transfer : loans) {
            assertEquals("LOAN", transfer.transferType);
        }
    }

    @Test
    public void bookmarksSurviveARestart() throws Exception {
        DrawerActivity activity = AppHost.open("/search");
        ((SearchView) AppHost.menuItem(activity, 0).getActionView()).setQuery("sandv", false);
        // The query goes to the SearchView of the first menu item; the wait skips row 0 and
        // requires row 1 to be a Player before anything is read.
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AppHost.waitFor(() -> list.getCount() > 1 && list.getItemAtPosition(1) instanceof Player);
        Player player = (Player) list.getItemAtPosition(1);
        // The row is built through the adapter with getView rather than found on screen, and its
        // bookmark button is clicked.
        AppHost.click(list.getAdapter().getView(1, null, list).findViewById(R.id.bookmark));

        // a new process starts without the handlers kept in memory
        Field handlers = BookmarkHandler.class.getDeclaredField("bookmarkedMap");
        // bookmarkedMap is a private static field, hence reflection and get(null); once it is
        // cleared, the players list can only show the bookmark from where the app stored it
        // outside that map.
        handlers.setAccessible(true);
        ((Map) handlers.get(null)).clear();
        activity = AppHost.open("/players");
        // The row text is matched by prefix because it may hold more after the player's name.
        assertTrue(AppHost.texts(activity.findViewById(android.R.id.list)).get(0).startsWith(player.fullName));
    }

    /**
     * Returns the Transfer items of the table's adapter list in adapter order; items of any other
     * type are left out.
     */
    static List<Transfer> transfers(TransfersTableFragment table) {
        List<Transfer> transfers = new ArrayList<>();
        for (Object item : table.getAdapter().getList()) {
            if (item instanceof Transfer) {
                transfers.add((Transfer) item);
            }
        }
        return transfers;
    }
}
