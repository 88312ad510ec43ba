/*
 * Robolectric tests of list screens and search: paging and filter buttons in the transfers table,
 * pull-to-refresh after a next page that failed offline, cached versus failed screens without a
 * network, search that opens players, teams and leagues, recent searches, and the two empty-search
 * views. Network loss is faked through Robolectric's ConnectivityManager shadow. goOffline
 * replaces every network with a disconnected copy and returns the originals, and goOnline puts
 * those back, so the two are used as a pair. A server that can't be reached is made by swapping
 * EliteRequest's static OkHttp client for a clone behind a proxy on localhost port 1.
 */
package com.solbetra;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.solbetra.model.League;
import com.solbetra.model.Team;
import com.solbetra.model.Transfer;
import com.solbetra.model.base.Person;
import com.solbetra.remote.base.EliteRequest;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.fragments.LeagueFragment;
import com.solbetra.ui.fragments.PlayerFragment;
import com.solbetra.ui.fragments.StaffFragment;
import com.solbetra.ui.fragments.TeamFragment;
import com.solbetra.ui.fragments.general.table.TransfersTableFragment;
import com.solbetra.ui.fragments.search.SearchRecent;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    @Test
    public void transfersPagePastThirtyAndFilterButtonsNarrowThem() throws Exception {
        DrawerActivity activity = AppHost.open("/transfers");
        final TransfersTableFragment table = (TransfersTableFragment) AppHost.screen(activity);
        // The first load holds exactly 30 transfers; both the paging check and the filter check
        // compare against 30.
        assertEquals(30, NavigationTest.transfers(table).size());

        ListView list = table.getListView();
        // The list is moved to its last row and allowed to settle, then onScrollStateChanged is
        // called directly with SCROLL_STATE_IDLE to request the next page.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        table.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.waitFor(() -> NavigationTest.transfers(table).size() > 30);

        // Position 0 of the header-wrapped adapter is the filter header; the Extensions label is
        // found by its text, and its parent view is the one clicked.
        View filterHead = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        ((View) AppHost.withText(filterHead, "Extensions").getParent()).performClick();
        // Fewer than 30 rows after the filter shows that the filtered load replaced the longer
        // list instead of adding to it.
        AppHost.waitFor(() -> NavigationTest.transfers(table).size() < 30);
        for (Transfer transfer : NavigationTest.transfers(table)) {
            // Each remaining row must carry the CONTRACT_EXTENSION type string.
            assertEquals("CONTRACT_EXTENSION", transfer.transferType);
        }
    }

    @Test
    public void pullingTableDownReloadsIt() throws Exception {
        DrawerActivity activity = AppHost.open("/transfers");
        final TransfersTableFragment table = (TransfersTableFragment) AppHost.screen(activity);
        // rows is the full count before the item at position 1 is removed, so reaching it again
        // proves that the pull reloaded the whole table.
        final int rows = table.getAdapter().getCount();
        table.getAdapter().remove(table.getAdapter().getItem(1));

        // a next page that failed offline leaves its footer only until the pull reloads the table
        ListView list = table.getListView();
        // The network is down when the next page is requested, so the footer shows the failure
        // text.
        NetworkInfo[] online = goOffline(activity);
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        table.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.settle();
        assertNotNull(AppHost.withText(footer(list), "Loading failed"));
        goOnline(activity, online);
        // Back online and at the top of the list, where a pull gesture can begin.
        list.setSelection(0);
        AppHost.settle();

        PullToRefreshLayout ptr = table.getPullToRefreshLayout();
        // A synthetic drag: down at y=100 in the horizontal middle, then 20 moves every 30 pixels
        // from 110 to 680, then up at 700; every event shares down as its down time.
        long down = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 110; y <= 700; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 700, 0));

        // The reload is done once the count equals rows again, and then the failure footer must be
        // gone.
        AppHost.waitFor(() -> table.getAdapter().getCount() == rows);
        assertNull(AppHost.withText(footer(list), "Loading failed"));
    }

    @Test
    public void offlineScreenComesFromCacheAndUnloadedOneOffersRetry() throws Exception {
        // This first open loads staff 3 while the server is reachable, giving the app a copy to
        // show later.
        AppHost.open("/staff?id=3");
        // a server that can't be reached while the network is up leaves the cached screen, as offline
        Field client = EliteRequest.class.getDeclaredField("client");
        // client is a private static field; its clone gets an HTTP proxy on localhost port 1,
        // where connections fail, so requests fail while the network still reports up.
        client.setAccessible(true);
        OkHttpClient unreachable = ((OkHttpClient) client.get(null)).clone();
        unreachable.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
        client.set(null, unreachable);
        AppHost.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("/staff?id=3")));
        AppHost.settle();
        // The failed view stays hidden and the title is kept, as it would be offline.
        assertEquals(View.GONE, AppHost.screen(AppHost.controller.get()).getView().findViewById(R.id.failed).getVisibility());
        assertEquals("Dale Whitford", AppHost.controller.get().getSupportActionBar().getTitle());

        // Now the network itself is down, and a fresh open of the same staff screen still shows
        // its title.
        NetworkInfo[] online = goOffline(AppHost.controller.get());
        DrawerActivity activity = AppHost.open("/staff?id=3");
        assertEquals("Dale Whitford", activity.getSupportActionBar().getTitle());

        // Staff 4 was never loaded, so nothing can be shown and the failed view appears.
        activity = AppHost.open("/staff?id=4");
        View failed = AppHost.screen(activity).getView().findViewById(R.id.failed);
        assertEquals(View.VISIBLE, failed.getVisibility());

        goOnline(activity, online);
        // Clicking the failed view's button hides that view at once and leaves the staff screen
        // with a non-empty title.
        AppHost.click(failed.findViewById(R.id.button));
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(AppHost.screen(activity) instanceof StaffFragment);
        assertTrue(activity.getSupportActionBar().getTitle().length() > 0);
    }

    @Test
    public void searchFindsAndOpensPlayerTeamAndLeague() throws Exception {
        // Each row gives the query, the exact name to pick among the hits and the screen class
        // expected to open.
        Object[][] searches = {
                {"sandv", "Joel Sandvik", PlayerFragment.class},
                {"frostbay", "Frostbay Wolves", TeamFragment.class},
                {"phl", "PHL", LeagueFragment.class},
        };
        for (Object[] search : searches) {
            DrawerActivity activity = AppHost.open("/search");
            ((SearchView) AppHost.menuItem(activity, 0).getActionView()).setQuery((String) search[0], false);
            ListView list = (ListView) activity.findViewById(R.id.listView);
            // Once row 1 is no longer a SearchRecent, results have replaced the recent-search
            // rows; row 0 is skipped here and by the loop below.
            AppHost.waitFor(() -> list.getCount() > 1 && !(list.getItemAtPosition(1) instanceof SearchRecent));
            for (int i = 1; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                // A row that is neither a Person nor a Team is cast to League, so any other item
                // type would throw a ClassCastException.
                String name = item instanceof Person ? ((Person) item).fullName
                        : item instanceof Team ? ((Team) item).name : ((League) item).name;
                // The first row whose name equals the expected name exactly is clicked; if none
                // does, nothing is clicked and the screen check fails.
                if (search[1].equals(name)) {
                    shadowOf(list).performItemClick(i);
                    break;
                }
            }
            AppHost.settle();
            // The assertion message names the search that failed.
            assertTrue(search[1].toString(), ((Class) search[2]).isInstance(AppHost.screen(activity)));
            assertEquals(search[1], activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void openedSearchIsKeptAsRecentUntilCleared() throws Exception {
        DrawerActivity activity = AppHost.open("/search");
        ((SearchView) AppHost.menuItem(activity, 0).getActionView()).setQuery("frostbay", false);
        ListView results = (ListView) activity.findViewById(R.id.listView);
        AppHost.waitFor(() -> results.getCount() > 1 && !(results.getItemAtPosition(1) instanceof SearchRecent));
        // Opening the first hit is what records the query as a recent search.
        shadowOf(results).performItemClick(1);
        AppHost.settle();

        activity = AppHost.open("/search");
        ListView recent = (ListView) activity.findViewById(R.id.listView);
        // A new search screen lists the last query as a SearchRecent at position 1.
        assertEquals("frostbay", ((SearchRecent) recent.getItemAtPosition(1)).query);
        AppHost.select(activity, R.id.action_clear);
        // After clearing only one row is left, the one at position 0, and the initial empty view
        // shows again.
        assertEquals(1, recent.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.initialEmptySearch).getVisibility());
    }

    @Test
    public void searchWithoutHitsOrQueryShowsItsEmptyText() throws Exception {
        DrawerActivity activity = AppHost.open("/search");
        View initial = activity.findViewById(R.id.initialEmptySearch);
        assertEquals(View.VISIBLE, initial.getVisibility());

        ((SearchView) AppHost.menuItem(activity, 0).getActionView()).setQuery("zzzz", false);
        // A query with no hits shows the real empty view with the query quoted in its first text,
        // and hides the initial one.
        AppHost.waitFor(() -> activity.findViewById(R.id.emptyReal).getVisibility() == View.VISIBLE);
        List<String> texts = AppHost.texts(activity.findViewById(R.id.empty));
        assertEquals("No result found for \"zzzz\"", texts.get(0));
        assertEquals(View.GONE, initial.getVisibility());
    }

    /**
     * Takes every network of the device down and returns them as they were.
     */
    private static NetworkInfo[] goOffline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] online = connectivity.getAllNetworkInfo();
        // Each replacement keeps the type of the network it replaces, so the shadow stores it
        // under the same type; the returned array still holds the original objects.
        for (NetworkInfo info : online) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        return online;
    }

    /**
     * Puts back, by type, the NetworkInfo objects that goOffline returned.
     */
    private static void goOnline(Context context, NetworkInfo[] online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : online) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), info);
        }
    }

    /**
     * The list's last row, its footer when it has one.
     */
    private static View footer(ListView list) {
        // getCount() includes header and footer rows, so count - 1 is the footer's position when
        // there is one, and getView builds a new view for that row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
