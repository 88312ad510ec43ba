/*
 * Tab strip that stays in step with a ViewPager in both directions. setViewPager builds one
 * TextView per page title in a horizontal LinearLayout and registers pagerListener on the pager. A
 * tap only moves the pager; the pager's onPageSelected then calls selectTab, which restyles every
 * tab and scrolls the chosen one to the centre. When the tabs have not been laid out yet, the
 * scroll waits in scrollPending until onLayout. An outside listener receives the pager events
 * after the strip.
 */
package com.ixraria.uilib;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs above a ViewPager, one tab per page title. Tapping a tab selects its
 * page, and the selected tab follows the pager and is scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Background of the selected tab; the other tabs get 0, a transparent colour.
     */
    private static final int SELECTED_BACKGROUND = 0x22000000;
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * -1 means no tab is selected; getChildAt(-1) returns null, so scrollToSelectedTab does
     * nothing.
     */
    private int selectedPosition = -1;
    /**
     * Set when the selection changes before the tabs are laid out; onLayout scrolls then.
     */
    private boolean scrollPending;

    /**
     * Kept in a field so the same instance can be removed from a previous pager when setViewPager
     * is called again.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip updates before the outside listener runs, so that listener already sees
            // the new tab selected.
            selectTab(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the strip is stretched to the full width when the tabs are narrower
        // than the view.
        setFillViewport(true);

        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Without this the old pager would keep moving the selection of the new tabs.
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        // Cleared together with the tabs, so no stale index survives while the new tabs are built.
        selectedPosition = -1;

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabStrip.addView(createTab(adapter.getPageTitle(i), i));
        }
        viewPager.addOnPageChangeListener(pagerListener);
        // The tabs were only just added and not yet laid out, so this usually sets scrollPending
        // and the scroll happens in onLayout.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Receives the pager's events after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    private TextView createTab(CharSequence title, final int position) {
        float density = getResources().getDisplayMetrics().density;
        // Padding in dp turned into pixels; at density 2.0 this gives 32 px across and 24 px down.
        int horizontalPadding = (int) (16 * density);
        int verticalPadding = (int) (12 * density);

        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setAllCaps(true);
        tab.setSingleLine();
        tab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tab.setAlpha(UNSELECTED_ALPHA);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is not selected here; the pager's onPageSelected calls selectTab.
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        // Every tab is restyled, so the previously selected one is reset as well.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : 0);
        }
        selectedPosition = position;

        // While a layout is pending, tab positions and widths may be stale or zero, so scrolling
        // now could land on the wrong spot.
        if (isLayoutRequested() || tabStrip.isLayoutRequested()) {
            scrollPending = true;
        } else {
            scrollToSelectedTab();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after super so the tab positions used by the pending scroll are the fresh ones.
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollToSelectedTab();
        }
    }

    /**
     * Centres the selected tab as far as the strip can scroll.
     */
    private void scrollToSelectedTab() {
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        // For example, a view 400 px wide and a tab at left 500 that is 100 wide give scrollTo(500
        // - 150) = 350, placing the tab 150 px from either edge.
        scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
