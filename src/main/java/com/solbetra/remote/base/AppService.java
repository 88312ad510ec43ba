package com.solbetra.remote.base;

import com.octo.android.robospice.UncachedSpiceService;

/**
 * Service that runs the requests of AppManager. Robospice caches nothing here; EliteRequest keeps
 * its own disk cache.
 */
public class AppService extends UncachedSpiceService {
}
