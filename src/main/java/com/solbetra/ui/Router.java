/*
 * Maps URL paths to fragment classes and their definitions, and builds fragments from URLs. init
 * loads the asset "ultradef.json" into a JsonObject only while the static map is empty and passes
 * it to update. update registers fixed routes with empty Defs, then adds the "table" definitions
 * from the JSON, choosing a table fragment subclass for each. newFragment and getDef look up only
 * the path part of a URL, so init has to fill the map before either is called. newFragment also
 * copies the query parameters into the fragment arguments.
 */
package com.solbetra.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solbetra.ui.base.BaseFragment;
import com.solbetra.ui.base.DrawerActivity;
import com.solbetra.ui.fragments.DebugFragment;
import com.solbetra.ui.fragments.HomeFragment;
import com.solbetra.ui.fragments.LeagueFragment;
import com.solbetra.ui.fragments.LeagueStandingsAllFragment;
import com.solbetra.ui.fragments.PlayerFragment;
import com.solbetra.ui.fragments.StaffFragment;
import com.solbetra.ui.fragments.TeamFragment;
import com.solbetra.ui.fragments.TeamRostersFragment;
import com.solbetra.ui.fragments.facts.LeagueFactsFragment;
import com.solbetra.ui.fragments.facts.PlayerFactsFragment;
import com.solbetra.ui.fragments.facts.StaffFactsFragment;
import com.solbetra.ui.fragments.facts.TeamFactsFragment;
import com.solbetra.ui.fragments.facts.TransferFragment;
import com.solbetra.ui.fragments.general.bookmarks.LeagueBookmarksFragment;
import com.solbetra.ui.fragments.general.bookmarks.PlayerBookmarksFragment;
import com.solbetra.ui.fragments.general.bookmarks.TeamBookmarksFragment;
import com.solbetra.ui.fragments.general.def.Def;
import com.solbetra.ui.fragments.general.def.DefTable;
import com.solbetra.ui.fragments.general.table.CareerStatisticsTableFragment;
import com.solbetra.ui.fragments.general.table.LeagueStandingsTableFragment;
import com.solbetra.ui.fragments.general.table.TableFragment;
import com.solbetra.ui.fragments.general.table.TeamPlayerStatsGoaliesFragment;
import com.solbetra.ui.fragments.general.table.TeamPlayerStatsSkaterFragment;
import com.solbetra.ui.fragments.general.table.TeamPlayerStatsTableFragment;
import com.solbetra.ui.fragments.general.table.TeamRosterTableFragment;
import com.solbetra.ui.fragments.general.table.TransfersTableFragment;
import com.solbetra.ui.fragments.search.SearchFragment;
import com.google.common.base.Charsets;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Router {
    private static Map<String, Entry> entryMap = Maps.newHashMap();

    /**
     * Fixed routes go in first, so a JSON key with the same path replaces them. A null root leaves
     * the map as it was.
     */
    public static void update(JsonObject defs) {
        if (defs != null) {
            def("/", HomeFragment.class);
            def("/debug", DebugFragment.class);
            def("/search", SearchFragment.class);
            def("/transfer", TransferFragment.class);
            def("/players", PlayerBookmarksFragment.class);
            def("/player", PlayerFragment.class);
            def("/player/facts", PlayerFactsFragment.class);
            def("/staff", StaffFragment.class);
            def("/staff/facts", StaffFactsFragment.class);
            def("/teams", TeamBookmarksFragment.class);
            def("/team", TeamFragment.class);
            def("/team/facts", TeamFactsFragment.class);
            def("/team/rosters", TeamRostersFragment.class);
            def("/leagues", LeagueBookmarksFragment.class);
            def("/league", LeagueFragment.class);
            def("/league/facts", LeagueFactsFragment.class);
            def("/league/standings/all", LeagueStandingsAllFragment.class);
            def("/team/playerstats/skaters", TeamPlayerStatsSkaterFragment.class);
            def("/team/playerstats/goalies", TeamPlayerStatsGoaliesFragment.class);
            def("/notifications", NotificationsFragment.class);

            Gson gson = new Gson();

            // Only JsonSyntaxException is caught; it ends the loop, and entries already added stay
            // in the map.
            try {
                for (Map.Entry<String, JsonElement> defEntry : defs.entrySet()) {
                    JsonObject defObject = defEntry.getValue().getAsJsonObject();
                    String type = defObject.get("type").getAsString();

                    // Entries whose type is not "table" are skipped and get no route.
                    if ("table".equals(type)) {
                        DefTable defTable = gson.fromJson(defObject, DefTable.class);

                        // TableFragment is the default. Source checks come before key checks and
                        // the first match wins, so a key "/team/roster_x" whose source contains
                        // "/career_totals_" gets CareerStatisticsTableFragment.
                        Class<? extends Fragment> fragmentClass = TableFragment.class;

                        if (defTable.source.contains("/career_statistics_")) {
                            fragmentClass = CareerStatisticsTableFragment.class;
                        } else if (defTable.source.contains("/career_totals_")) {
                            fragmentClass = CareerStatisticsTableFragment.class;
                        } else if (defEntry.getKey().contains("/team/roster")) {
                            fragmentClass = TeamRosterTableFragment.class;
                        } else if (defEntry.getKey().contains("/transfers")) {
                            fragmentClass = TransfersTableFragment.class;
                        } else if (defEntry.getKey().contains("/team/playerstats_skaters")) {
                            fragmentClass = TeamPlayerStatsTableFragment.class;
                        } else if (defEntry.getKey().contains("/team/playerstats_goalies")) {
                            fragmentClass = TeamPlayerStatsTableFragment.class;
                        } else if (defEntry.getKey().contains("/league/standings")) {
                            fragmentClass = LeagueStandingsTableFragment.class;
                        }

                        entryMap.put(defEntry.getKey(), new Entry(defTable, fragmentClass));
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Each Def, the empty built-in ones included, gets the map key it is registered under
            // as its path.
            for (Map.Entry<String, Entry> entry : entryMap.entrySet()) {
                entry.getValue().def.path = entry.getKey();
            }
        }
    }

    /**
     * Returns the entry this one replaced, or null; update ignores the result.
     */
    private static Entry def(String url, Class<? extends Fragment> fragmentClass) {
        return entryMap.put(url, new Entry(new Def(), fragmentClass));
    }

    public static BaseFragment newFragment(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        Entry definition = entryMap.get(path);
        if (definition == null) {
            throw new Exception("No definition for: " + url);
        }
        Def def = definition.def;
        if (def == null) {
            throw new Exception("No definition for: " + url);
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        HashMap<String, String> params = new HashMap<>(queryParameterNames.size());

        if (queryParameterNames.size() > 0) {
            for (String queryParameterName : queryParameterNames) {
                params.put(queryParameterName, uri.getQueryParameter(queryParameterName));
            }
        }

        BaseFragment fragment = (BaseFragment) definition.fragmentType.newInstance();
        Bundle args = new Bundle();
        // screenName is the bare path, with no query string.
        args.putString("screenName", path);
        // When the URL has no query, the arguments have no "params" key at all, rather than an
        // empty map.
        if (!params.isEmpty()) {
            args.putSerializable("params", params);
        }
        args.putSerializable("def", def);
        fragment.setArguments(args);
        return fragment;
    }

    public static Def getDef(String url) throws Exception{
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        Entry definition = entryMap.get(path);
        if (definition == null || definition.def == null) {
            throw new Exception("No definition for: " + url);
        }
        return definition.def;
    }

    public static void init(DrawerActivity activity) {
        // Loads only while nothing is registered. If the parsed root is null, update adds nothing
        // and the next call tries again. Read failures are rethrown unchecked.
        if (entryMap.isEmpty()) {
            try (InputStream defs = activity.getAssets().open("ultradef.json")) {
                JsonObject root = (new Gson()).fromJson(new InputStreamReader(defs, Charsets.UTF_8), JsonObject.class);
                Router.update(root);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Pairs a route's Def with the fragment class built for it. The fields stay mutable because
     * update sets def.path after the entries are created.
     */
    private static class Entry {
        Def def;
        Class<? extends Fragment> fragmentType;

        private Entry(Def def, Class<? extends Fragment> fragmentType) {
            this.def = def;
            this.fragmentType = fragmentType;
        }
    }
}
