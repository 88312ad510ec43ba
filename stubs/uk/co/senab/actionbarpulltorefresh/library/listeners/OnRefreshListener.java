package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Stand-in for ActionBar-PullToRefresh's refresh listener: told when the user has pulled to
 * refresh.
 */
public interface OnRefreshListener {
    /**
     * @param view the pulled view
     */
    void onRefreshStarted(View view);
}
