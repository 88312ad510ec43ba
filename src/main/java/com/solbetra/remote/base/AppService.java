package com.solbetra.remote.base;

import android.content.Context;

import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

/**
 * Service that runs the requests of AppManager. Robospice caches nothing here; EliteRequest keeps
 * its own disk cache.
 */
public class AppService extends UncachedSpiceService {

    /**
     * Every request reaches EliteRequest, which checks the network itself and answers from its
     * cache when offline.
     */
    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        // Only isNetworkAvailable is overridden; the rest of the default checker stays in effect.
        return new DefaultNetworkStateChecker() {
            @Override
            public boolean isNetworkAvailable(Context context) {
                return true;
            }
        };
    }
}
