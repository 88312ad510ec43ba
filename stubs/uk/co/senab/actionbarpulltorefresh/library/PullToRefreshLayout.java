package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for ActionBar-PullToRefresh's layout: support-v4's SwipeRefreshLayout does the gesture
 * and the spinner. Its single child may be a plain container, so whether the content can still
 * scroll up is asked of the pullable children (found by id under this layout) instead.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    private int[] pullableIds = new int[0];
    // Qualified: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener refreshListener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPullableIds(int[] ids) {
        pullableIds = ids;
    }

    void setRefreshListener(uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Hides the spinner once the refresh has finished.
     */
    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        // Hidden children (e.g. the list while the empty view shows) do not count.
        for (int id : pullableIds) {
            View child = findViewById(id);
            if (child != null && child.isShown() && ViewCompat.canScrollVertically(child, -1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener is told as soon as a released pull has started refreshing, as the replaced
     * library did, rather than through SwipeRefreshLayout's own listener, which only fires once
     * the spinner's animation has ended.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefreshStarted(this);
        }
        return handled;
    }
}
