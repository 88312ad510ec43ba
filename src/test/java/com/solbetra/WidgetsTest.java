/*
 * Robolectric tests of two widgets on the player screen: choosing a tab in the SlidingTabLayout
 * moves the ViewPager and reaches a page-change listener set on the strip, and an
 * ObservableScrollView calls its scroll listener until that listener is set to null.
 */
package com.solbetra;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixraria.uilib.ObservableScrollView;
import com.ixraria.uilib.SlidingTabLayout;
import com.solbetra.ui.base.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void choosingTabChangesPageAndReachesListener() throws Exception {
        DrawerActivity activity = AppHost.open("/player?id=710");
        SlidingTabLayout strip = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        final List<Integer> selected = new ArrayList<>();
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        // The strip's first child holds the tab views, so child 2 is the third tab and matches
        // page index 2.
        View tab = ((ViewGroup) strip.getChildAt(0)).getChildAt(2);
        AppHost.click(tab);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, (int) selected.get(0));
        assertTrue(tab.isSelected());
    }

    @Test
    public void scrollListenerFiresUntilSwitchedOff() throws Exception {
        DrawerActivity activity = AppHost.open("/player?id=710");
        // The scroll view belongs to the fragment on pager page 0, fetched through
        // EntityScreensTest.page.
        ObservableScrollView scroll = (ObservableScrollView) EntityScreensTest.page(activity, 0).getView().findViewById(R.id.scroll);
        final List<ObservableScrollView> calls = new ArrayList<>();
        scroll.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view) {
                calls.add(view);
            }
        });

        scroll.scrollTo(0, 40);
        // One scrollTo to a new offset gives exactly one call.
        assertEquals(1, calls.size());
        scroll.setOnScrollListener(null);
        scroll.scrollTo(0, 80);
        // After the listener is cleared, scrolling to 80 adds no call.
        assertEquals(1, calls.size());
    }
}
