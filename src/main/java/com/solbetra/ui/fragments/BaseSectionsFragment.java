/*
 * Shows a set of titled tabs in a ViewPager under a SlidingTabLayout, where each tab's page is
 * built from a routed URL. updateView takes a Sections object, sets the titles, and fills a
 * TabPagerAdapter whose pages Router creates lazily from each tab's prepared URL. Tabs whose URL
 * cannot be prepared are dropped. Page selections are logged as analytics events, and filter
 * requests go to whichever page is showing. onCreateContentView must run before updateView and the
 * tab accessors, because it sets the pager they use.
 */
package com.solbetra.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.ui.Router;
import com.solbetra.ui.adapters.TabPagerAdapter;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.base.BaseProgressFragment;
import com.solbetra.ui.base.FilteredFragment;
import com.solbetra.ui.fragments.placeholder.PlaceholderFragment;
import com.ixraria.uilib.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionsFragment extends BaseProgressFragment<BaseSectionsFragment.Sections> implements FilteredFragment {
    private ViewPager viewPager;

    /**
     * Payload that updateView renders. It is Serializable, so every field, including the free-form
     * object, must hold serializable values.
     */
    public static class Sections implements Serializable {
        public String title;
        public String subtitle;
        /**
         * Counts positions among the tabs that survive URL preparation, not positions in tabs.
         */
        public int defaultTab = 0;
        public List<SectionTab> tabs = new ArrayList<SectionTab>();
        public Serializable object;
    }

    public static class SectionTab implements Serializable {
        String title;
        String url;

        public SectionTab(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    protected abstract String getDefaultSubtitle();

    @Override
    protected void updateView(final Sections data, View view) {
        setTitles(data.title, data.subtitle);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
        // The child fragment manager is used because the pages are nested inside this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        final List<SectionTab> addedTabs = new ArrayList<SectionTab>();

        // Each tab goes through applyParams first; if that throws, the catch below logs it and the
        // tab is left out of both the adapter and addedTabs.
        for (SectionTab tab : data.tabs) {
            try {
                final String finalUrl = applyParams(tab.url);
                adapter.addTab(new TabPagerAdapter.Tab(tab.title) {
                    @Override
                    public Fragment createFragment() {
                        BaseFragment fragment;
                        try {
                            fragment = Router.newFragment(finalUrl);
                        } catch (Exception e) {
                            shortToast(e.getMessage());
                            fragment = new PlaceholderFragment();
                        }
                        return fragment;
                    }
                });
                // Added only after addTab succeeds, so addedTabs indices match pager positions.
                // For example, with tabs A, B, C where B fails, the pager holds A and C, and
                // position 1 maps to C.
                addedTabs.add(tab);
            } catch (Exception e) { e.printStackTrace(); }
        }

        int currentItem = data.defaultTab;
        // The adapter is set before the tab strip is bound so the strip can read the tab titles,
        // and the default tab is selected only after both are wired.
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentItem);

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Belongs to this listener, so it restarts at 0 on each updateView; the first
            // selection sends 0, the next 1, and so on.
            int count = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SectionTab tab = addedTabs.get(position);
                // Uses the raw tab URL, not the prepared one, and logs only its path, so
                // "/league?id=1" is logged as "/league".
                Uri uri = Uri.parse(tab.url);
                String path = uri.getPath();

                ga().trackEvent("changed-section", path, null, count++);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        hideProgress();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sliding_tabs, container, false);
        viewPager = (ViewPager)root.findViewById(R.id.viewpager);
        return root;
    }

    @Override
    protected String getEmptyText() {
        return "Empty";
    }

    @Override
    public void requestFilters(List<String> filters) {
        // A null result fails the instanceof check, so the request is ignored when no page is
        // found or the page does not take filters.
        Fragment currentFragment = getCurrentFragment(viewPager);
        if (currentFragment instanceof FilteredFragment) {
            FilteredFragment fragment = (FilteredFragment) currentFragment;
            fragment.requestFilters(filters);
        }
    }

    private Fragment getCurrentFragment(ViewPager container) {
        if (!isAdded()) return null;
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager == null) return null;
        if (container == null) return null;
        // Looks the page up by the "android:switcher:<pagerId>:<position>" tag that the support
        // FragmentPagerAdapter gives its pages; this returns a fragment only if TabPagerAdapter
        // adds pages under that tag.
        return childFragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + container.getCurrentItem());
    }

    public int getCurrentSelectedTab() {
        return viewPager.getCurrentItem();
    }

    public void scrollToTab(int position, boolean animated) {
        viewPager.setCurrentItem(position, animated);
    }
}
