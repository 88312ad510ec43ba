/*
 * Exercises the player, league, team and staff screens against the stub servers that AppHost
 * starts. The tests cover facts texts, roster seasons, bookmarking from a team page and its effect
 * on the notifications tab, the season picker, and whether every tab of each screen finishes
 * loading. Each test opens a route link and then reads either the shown texts or the page
 * fragments. page() finds those pages in the sectioned screen's child fragment manager by the tag
 * the view pager gives each page.
 */
package com.solbetra;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solbetra.model.Team;
import com.solbetra.ui.NotificationsFragment;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.fragments.BaseSectionsFragment;
import com.solbetra.ui.fragments.HomeFragment;
import com.solbetra.ui.fragments.TeamFragment;
import com.solbetra.ui.fragments.TeamRostersFragment;
import com.solbetra.ui.fragments.general.bookmarks.BookmarkHandler;
import com.solbetra.ui.fragments.general.table.TableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expected names, counts and seasons come from the stub server data for the ids used.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityScreensTest {

    @Test
    public void playerFactsShowThePlayer() throws Exception {
        // Tab 0 of the player screen holds the facts page.
        DrawerActivity activity = AppHost.open("/player?id=189785");
        List<String> texts = AppHost.texts(page(activity, 0).getView());

        // containsAll ignores order and any extra texts; the last string is the draft row built by
        // the facts page.
        assertTrue(texts.containsAll(Arrays.asList("Tyler Brennan", "Position", "Right wing", "Shoots", "Drafted",
                "2012 round 1, #7 overall by Ridgeport Rams")));
        // the banner's page may not reach other origins from its file
        WebView banner = (WebView) ((ViewGroup) page(activity, 0).getView().findViewById(R.id.banner1)).getChildAt(0);
        assertFalse(banner.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void leagueFactsShowTheLeague() throws Exception {
        DrawerActivity activity = AppHost.open("/league?id=12");
        List<String> texts = AppHost.texts(page(activity, 0).getView());

        // The season row is checked, so this league's response must carry a season.
        assertTrue(texts.containsAll(Arrays.asList("PHL West", "Parent league", "PHL", "Season", "2014-2015")));
    }

    @Test
    public void rosterMenuOpensRostersBySeason() throws Exception {
        DrawerActivity activity = AppHost.open("/team?id=9");
        ((BaseSectionsFragment) AppHost.screen(activity)).scrollToTab(1, false);
        AppHost.settle();

        AppHost.select(activity, R.id.roster_seasons);
        TeamRostersFragment rosters = (TeamRostersFragment) AppHost.screen(activity);
        // Season tabs are listed newest first.
        assertEquals(Arrays.asList("2014-2015", "2013-2014", "2012-2013", "2011-2012", "2010-2011"),
                AppHost.texts(rosters.getView().findViewById(R.id.sliding_tabs)));
        // The first season's page must be a table with at least one row.
        assertTrue(((TableFragment) page(activity, 0)).getAdapter().getCount() > 0);
    }

    @Test
    public void teamBookmarkedFromItsPageIsListedUntilRemoved() throws Exception {
        DrawerActivity activity = AppHost.open("/team?id=9");
        // Selecting add also moves the team screen to its notifications tab, index 5.
        assertEquals("Add bookmark", AppHost.menuItem(activity, R.id.action_bookmark).getTitle());
        AppHost.select(activity, R.id.action_bookmark);
        TeamFragment team = (TeamFragment) AppHost.screen(activity);
        assertEquals(5, team.getCurrentSelectedTab());
        assertEquals("Remove bookmark", AppHost.menuItem(activity, R.id.action_bookmark).getTitle());

        ((BaseFragment) AppHost.screen(activity)).navigateToTop("/teams");
        AppHost.settle();
        assertTrue(AppHost.texts(activity.findViewById(R.id.container)).contains("Frostbay Wolves"));

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Item 0 is the just bookmarked team; opening it and selecting the item again removes the
        // bookmark.
        shadowOf(list).performItemClick(0);
        AppHost.settle();
        AppHost.select(activity, R.id.action_bookmark);
        // Back returns to the teams list, which must drop the team, and the collection must no
        // longer hold id 9.
        activity.onBackPressed();
        AppHost.settle();
        assertFalse(AppHost.texts(activity.findViewById(R.id.container)).contains("Frostbay Wolves"));
        assertNull(BookmarkHandler.collection(activity, Team.class).get("9"));
    }

    @Test
    public void removedBookmarkLeavesItsNotificationsUnticked() throws Exception {
        DrawerActivity activity = AppHost.open("/team?id=9");
        AppHost.select(activity, R.id.action_bookmark);
        // The notifications page ticks its checkbox once the team is bookmarked.
        CheckBox notifications = (CheckBox) page(activity, 5).getView().findViewById(R.id.notifications_checkbox);
        assertTrue(notifications.isChecked());

        AppHost.select(activity, R.id.action_bookmark);
        // Removing the bookmark both unticks and disables the checkbox.
        assertFalse(notifications.isChecked());
        assertFalse(notifications.isEnabled());

        // a notifications screen of a type without bookmarks takes no part in bookmark changes
        activity = AppHost.open("/notifications?type=staff&key=3");
        // The test passes if adding and removing a team bookmark while a staff notifications
        // screen is shown throws nothing.
        Team team = new Team();
        team.id = "9";
        BookmarkHandler.collection(activity, Team.class).add(team);
        BookmarkHandler.collection(activity, Team.class).remove(team);
    }

    @Test
    public void everyTabOfTheEntityScreensLoads() throws Exception {
        for (String link : Arrays.asList("/player?id=710", "/player?id=10516", "/team?id=9", "/league?id=1", "/staff?id=3")) {
            DrawerActivity activity = AppHost.open(link);
            BaseSectionsFragment screen = (BaseSectionsFragment) AppHost.screen(activity);
            // The tab strip's first child holds one view per tab, so its child count is the number
            // of pages.
            int tabs = ((ViewGroup) ((ViewGroup) screen.getView().findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildCount();
            assertTrue(tabs > 1);
            for (int i = 0; i < tabs; i++) {
                screen.scrollToTab(i, false);
                AppHost.settle();
                Fragment page = page(activity, i);
                String where = link + " tab " + i;
                // Tables must have rows, progress pages must have hidden both their progress and
                // failure views, and any other page must be the notifications page.
                if (page instanceof TableFragment) {
                    assertTrue(where, ((TableFragment) page).getAdapter().getCount() > 0);
                } else if (page instanceof BaseProgressFragment) {
                    assertEquals(where, View.GONE, page.getView().findViewById(R.id.progress).getVisibility());
                    assertEquals(where, View.GONE, page.getView().findViewById(R.id.failed).getVisibility());
                } else {
                    assertTrue(where, page instanceof NotificationsFragment);
                }
            }
        }
    }

    @Test
    public void seasonPickerSwitchesTheSeason() throws Exception {
        DrawerActivity activity = AppHost.open("/team?id=9");
        AppHost.select(activity, R.id.action_season_pick);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the third season in the picker, which the asserts below expect to be
        // 2012-2013.
        shadowOf(dialog.getListView()).performItemClick(2);
        AppHost.settle();

        TeamFragment team = (TeamFragment) AppHost.screen(activity);
        assertEquals("2012-2013", team.getParams().get("season"));
        assertEquals("2012-2013", activity.getSupportActionBar().getSubtitle());

        // the new season took the place of the old one
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.screen(activity) instanceof HomeFragment);
    }

    /**
     * The page at the index of the sectioned screen shown.
     */
    static Fragment page(DrawerActivity activity, int index) {
        // Pages are looked up by the tag the view pager's adapter gives them, built from the pager
        // id and the page index.
        return AppHost.screen(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }
}
