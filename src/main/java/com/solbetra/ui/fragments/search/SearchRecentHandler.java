/*
 * Keeps up to ten recent queries per filter key, newest first, in a map saved as JSON under
 * "recentSearches" in a private preferences file. Every add goes to both its own filter and "all",
 * then the whole map is saved. Lists are made on first read, so callers can use any key.
 */
package com.solbetra.ui.fragments.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchRecentHandler {

    private Context context;
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    Map<String, List<String>> data = Maps.newHashMap();

    public SearchRecentHandler(Context context) {
        this.context = context;
        load();
    }

    private void storeRecentSearches() {
        String json = gson.toJson(data);
        // commit writes synchronously on the calling thread.
        preferences.edit().putString("recentSearches", json).commit();
    }

    public void load() {
        preferences = context.getSharedPreferences("recentSearches", Context.MODE_PRIVATE);
        String json = preferences.getString("recentSearches", null);

        Map<String, List<String>> obj = null;
        try {
            obj = gson.fromJson(json, new TypeToken<Map<String, List<String>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }

        // A missing entry gives null JSON and a parse error leaves obj null, so in both cases the
        // map in memory stays as it was.
        if (obj != null) {
            data.clear();
            data.putAll(obj);
        }
    }

    public boolean isEmpty(String type) {
        return getList(type).isEmpty();
    }

    public void add(String query, String type) {
        String trimmed = query.trim();
        if (!trimmed.isEmpty()) {
            addInner(trimmed, type);
            // When type is already "all" this moves the same entry to the front again, so no
            // duplicate is added.
            addInner(trimmed, "all");
            storeRecentSearches();
        }
    }

    private void addInner(String query, String type) {
        List<String> queries = getList(type);

        // Removing first keeps each query once: ["a","b"] plus "b" gives ["b","a"].
        queries.remove(query);
        queries.add(0, query);

        // Drops the oldest entries beyond ten, from the end.
        while (queries.size() > 10) {
            queries.remove(queries.size() - 1);
        }
    }

    public void clear() {
        data.clear();
        storeRecentSearches();
    }

    public List<String> getList(String type) {
        List<String> list = data.get(type);
        if (list == null) {
            list = new ArrayList<>();
            // The empty list is stored so callers can add to it, but it is saved only on the next
            // add or clear.
            data.put(type, list);
        }
        return list;
    }

}
