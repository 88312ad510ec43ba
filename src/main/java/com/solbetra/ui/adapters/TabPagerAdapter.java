/*
 * Feeds a ViewPager with fragments built from Tab objects. Each tab creates its own fragment and
 * gets an id when it is added. Every fragment produced is recorded so that clearAll can remove
 * them all in a single transaction.
 */
package com.solbetra.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.solbetra.ui.fragments.placeholder.PlaceholderFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

  List<Tab> tabs = new ArrayList<Tab>();
  List<Fragment> fragments = new ArrayList<Fragment>();
  private final FragmentManager fm;

  public TabPagerAdapter(FragmentManager fm) {
    super(fm);
    this.fm = fm;
  }

  public void addTab(Tab tab) {
    // The id is the tab count at insertion. For example, the third tab added gets id 2, no matter
    // where it is placed.
    tab.id = tabs.size();
    tabs.add(tab);
  }

  public void addTab(int position, Tab tab) {
    tab.id = tabs.size();
    tabs.add(position, tab);
    // Inserting shifts later tabs, so the pager is told that its data changed; each page keeps
    // its fragment through its tab's id.
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    // Page identity follows the tab's id, not its position, so shifting tabs does not swap their
    // fragments.
    return tabs.get(position).id;
  }
  @Override
  public Fragment getItem(int i) {
    try {
      Fragment fragment = tabs.get(i).createFragment();
      // The list keeps every fragment created, so a page rebuilt later is recorded again.
      fragments.add(fragment);
      return fragment;
    } catch (Exception ex) {
      // A failing createFragment shows a placeholder page instead of propagating the exception.
      return new PlaceholderFragment();
    }
  }

  /**
   * Removes every recorded fragment in one committed transaction, then forgets them. The tabs
   * themselves stay.
   */
  public void clearAll() {
    FragmentTransaction ft = fm.beginTransaction();
    for (Fragment f : fragments) {
      ft.remove(f);
    }
    ft.commit();
    fragments.clear();
  }

  @Override
  public int getCount() {
    return tabs.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return tabs.get(position).getTitle();
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
    // re-resolves all of them.
    return POSITION_NONE;
  }

  public static abstract class Tab {

    private String title;
    private long id;

    protected Tab(String title) {
      this.title = title;
    }

    public abstract Fragment createFragment() throws Exception;

    public String getTitle() {
      return title;
    }

    public Tab title(String title) {
      this.title = title;
      return this;
    }
  }
}
