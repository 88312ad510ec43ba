package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Stand-in for ActionBar-PullToRefresh's setup entry point:
 * {@code from(activity).theseChildrenArePullable(ids...).listener(l).setup(layout)}.
 */
public class ActionBarPullToRefresh {

    /**
     * The activity goes unused in this stub; the library draws its header over it.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private int[] pullableIds = new int[0];
        private OnRefreshListener listener;

        /**
         * Ids of the views under the layout that decide whether the content can still scroll up.
         */
        public SetupWizard theseChildrenArePullable(int... ids) {
            pullableIds = ids;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setPullableIds(pullableIds);
            layout.setRefreshListener(listener);
        }
    }
}
