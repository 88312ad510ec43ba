/*
 * Home screen with navigation buttons to the search, transfers, players, teams and leagues routes.
 * In debug builds it also shows a button that posts a sample transfer notification. That button
 * first applies the stored notification settings, which can suppress it or end an expired mute.
 * Debug builds also fetch fresh route definitions into Router each time the view is created.
 */
package com.solbetra.ui.fragments;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetra.R;
import com.solbetra.remote.request.UltraRequest;
import com.solbetra.ui.Router;
import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.base.SettingsActivity;
import com.google.gson.JsonObject;
import com.ixraria.notifications.Notifications;
import com.ixraria.util.VersionHelp;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.joda.time.DateTime;

public class HomeFragment extends BaseFragment {


    @Override
    public String screenName() {
        // Path that identifies this screen, matching the route form used by the navigation
        // buttons.
        return "/home";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        root.findViewById(R.id.search).setOnClickListener(topNavigationClick("/search"));
        root.findViewById(R.id.transfersButton).setOnClickListener(topNavigationClick("/transfers"));
        root.findViewById(R.id.playersButton).setOnClickListener(topNavigationClick("/players"));
        root.findViewById(R.id.teamsButton).setOnClickListener(topNavigationClick("/teams"));
        root.findViewById(R.id.leaguesButton).setOnClickListener(topNavigationClick("/leagues"));

        // Both debug blocks run only when VersionHelp reports a debug build.
        if (VersionHelp.isDebug(getActivity())) {
            root.findViewById(R.id.debug).setVisibility(View.VISIBLE);
            root.findViewById(R.id.debug).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The mode is stored as a string preference and parsed here; it defaults to
                    // "0" when unset, and a non-numeric value would make parseInt throw.
                    int notificationMode = Integer.parseInt(sharedPref.getString("all_notifications", "0"));
                    switch (notificationMode) {
                        case SettingsActivity.NOTIFICATIONS_DISABLED:
                            return;
                        default:
                            // A mode above NOTIFICATIONS_ENABLED is treated as a timed mute. An
                            // empty end time skips the check, and the notification is shown.
                            if (notificationMode > SettingsActivity.NOTIFICATIONS_ENABLED) {
                                String disableTime = sharedPref.getString("notifications_disabled_until", "");
                                if (!"".equals(disableTime)) {
                                    DateTime disabledUntil = DateTime.parse(disableTime);
                                    // While the mute end time is now or later, nothing is shown.
                                    if (!disabledUntil.isBefore(DateTime.now())) {
                                        return;
                                    }
                                    // When the mute has expired, the end time is cleared and the
                                    // mode is set back to enabled, so the next check skips this
                                    // branch.
                                    sharedPref.edit().putString("notifications_disabled_until", "").apply();
                                    sharedPref.edit().putString("all_notifications", String.valueOf(SettingsActivity.NOTIFICATIONS_ENABLED)).apply();
                                }
                            }
                            break;
                    }

                    Spanned title = new SpannedString("Confirmed");

                    Intent resultIntent = new Intent(getActivity(), DrawerActivity.class);
                    resultIntent.setData(Uri.parse("http://www.rinkdata.example/transaction.php?transfer=179656"));
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent
                    // and updates it with this intent's extras.
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(getActivity(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // On Lollipop and later a separate notification icon is used; earlier versions
                    // use the regular icon and also attach it as the big image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Notifications.build(getActivity(),
                                title, "Jack Rodewald | Regina Pats to Moose Jaw Warriors", R.drawable.ic_logo_notification_lollipop, 1L)
                                .invokeIntent(resultPendingIntent)
                                .show();
                    } else {
                        Notifications.build(getActivity(),
                                title, "Jack Rodewald | Regina Pats to Moose Jaw Warriors", R.drawable.ic_logo_notification, 1L)
                                .invokeIntent(resultPendingIntent)
                                .bigImage(R.drawable.ic_logo_notification)
                                .show();

                    }
                }
            });

        }

        if (VersionHelp.isDebug(getActivity())) {
            getAppManager().execute(new UltraRequest(), new RequestListener<JsonObject>() {
                @Override
                public void onRequestSuccess(JsonObject jsonObject) {
                    // Replaces Router's route definitions with the fetched JSON, so routes
                    // resolved after this use the new data.
                    Router.update(jsonObject);
                    shortToast("defs updated :)");
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    spiceException.printStackTrace();
                    shortToast("no defs :(");
                }
            });
        }

        return root;
    }

}
