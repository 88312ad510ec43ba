/*
 * RoboSpice manager that binds to AppService to run the app's requests.
 */
package com.solbetra.remote.base;

import com.octo.android.robospice.SpiceManager;

public class AppManager extends SpiceManager {
    public AppManager() {
        super(AppService.class);

    }
}
