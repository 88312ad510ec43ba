/*
 * Base for the API requests: modelFromNetwork derives a disk-cache key from a resource path, sends
 * a GET carrying any stored ETag, caches bodies from 200 replies and parses the body with Gson.
 * The OkHttp client and the DiskLruCache are static, created once by getClient and shared by all
 * requests. DrawerActivity.latest supplies the base URLs, the context for the network check and
 * the cache directory, so it must be set before a request runs. When a cached body exists, it is
 * used if the network is down, the reply is not 200, or the call throws IOException.
 */
package com.solbetra.remote.base;

import com.solbetra.R;
import com.solbetra.ui.base.DrawerActivity;
import com.google.gson.Gson;
import com.jakewharton.DiskLruCache;
import com.ixraria.util.VersionHelp;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class EliteRequest<T> extends SpiceRequest<T> {
    private static DiskLruCache cache;
    private static NetworkStateChecker stateChecker = new DefaultNetworkStateChecker();
    private static OkHttpClient client;

    public EliteRequest(Class<T> clazz) {
        super(clazz);
        // Zero retries, so a failure is reported at once rather than retried.
        setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
    }

    protected <U> U modelFromNetwork(String resource, Class<U> clazz)
            throws IOException {

        final OkHttpClient client = getClient();

        // Search results are not cached; other resources get a shortened, file-safe cache key
        String key = resource;
        // For example, "/leagues/12/seasons" becomes "_leagues_12_seasons". First "offset" and
        // "limit" shrink to "_o" and "_l" and the long field lists shrink to short tokens; then
        // every non-word character turns into "_".
        if (key.startsWith("/search")) {
            key = null;
        } else {
            key = key
                    .replace("offset", "_o")
                    .replace("limit", "_l")
                    .replace("fromTeam.latestTeamStats.league.id", "")
                    .replace("toTeam.latestTeamStats.league.id", "")
                    .replace("fromTeam.latestTeamStats.league.parentLeague.id", "")
                    .replace("toTeam.latestTeamStats.league.parentLeague.id", "")
                    .replace("orderPosition,playerRole,player.playerPosition,player.playerGameStatus,contractType,player.country.*,player.secondaryCountry.*,player.id,player.firstName,player.lastName,team.name,league.id,team.id,GP,G,A,TP,PPG,PIM,PM",
                            "league-fields1")
                    .replace("orderPosition,playerRole,player.playerPosition,player.playerGameStatus,contractType,player.country.*,player.secondaryCountry.*,player.id,player.firstName,player.lastName,team.name,league.id,team.id,GP,GAA,SVP",
                            "league-fields2")
                    .replace("staffRole,notes,staff.id,staff.firstName,staff.lastName,staffRole,season.*,staff.country.name,staff.country.iso3166_3,league.id,league.name,league.hideParentLeagueName,league.parentLeague.name,team.name,team.id", "staff-fields1")

                    .replaceAll("[^\\w]", "_");
        }


        Request.Builder builder = new Request.Builder();

        String read = null;
        if (key != null) {

            // Value 0 holds the body and value 1 the ETag. The ETag is sent only when a body is
            // stored, since a non-200 reply falls back on that body.
            final DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                read = snapshot.getString(0);
                if (read != null) {
                    final String oldEtag = snapshot.getString(1);
                    if (oldEtag != null) {
                        builder = builder.header("If-None-Match", oldEtag);
                    }
                }
            }
        }
        String path = DrawerActivity.latest.getString(R.string.elite_api);


        // The cache key above still comes from the original "ultra" string. The request goes to
        // the second base URL, with only the API key added.
        if (resource.startsWith("ultra")) {
            path = DrawerActivity.latest.getString(R.string.ultra_api);
            resource = "";
        }

        final String url = path + resource;

        final String urlWithKey;

        if (url.contains("?")) {
            urlWithKey = url + "&apikey=YOUR_API_KEY";
        } else {
            urlWithKey = url + "?apikey=YOUR_API_KEY";
        }

        System.out.println("url = " + url);

        final Request request = builder.url(urlWithKey).build();

        final Gson gson = new Gson();

        if (stateChecker.isNetworkAvailable(DrawerActivity.latest)) {
            try {
                final Response response = client.newCall(request).execute();
                // A missing ETag is stored as "-" and sent as If-None-Match the next time. flush
                // pushes the cache writes to disk at once.
                if (response.code() == 200) {
                    read = response.body().string();
                    if (key != null) {
                        final DiskLruCache.Editor edit = cache.edit(key);
                        if (edit != null) {
                            edit.set(0, read);
                            edit.set(1, response.header("etag", "-"));
                            edit.commit();
                            cache.flush();
                        }
                    }

                } else {
                    // Any other status leaves read as the cached body, or null if there is none.
                    response.body().close();
                }
            } catch (IOException e) {
                // A server that can't be reached leaves any cached body in use, as being offline
                // does.
                if (read == null) {
                    throw e;
                }
            }
        }

        // Reached when there is neither a fresh nor a cached body, for example offline with a
        // search or a resource that was never cached.
        if (read == null) {
            throw new RuntimeException("Network not available");
        }

        return gson.fromJson(read, clazz);

    }

    /**
     * Creates the client with 5-second timeouts and opens the 10 MiB cache (10 × 1024 × 1024 =
     * 10485760 bytes), on the first call only. modelFromNetwork calls this before it uses cache.
     */
    private static OkHttpClient getClient() throws IOException {

        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(5, TimeUnit.SECONDS);
            client.setReadTimeout(5, TimeUnit.SECONDS);
            client.setWriteTimeout(5, TimeUnit.SECONDS);

            final int size = 10 * 1024 * 1024;
            final DrawerActivity latest = DrawerActivity.latest;
            // Each entry holds 2 values, and DiskLruCache clears entries written under a different
            // app version.
            cache = DiskLruCache.open(new File(latest.getCacheDir(), "elite-cache"),
                    VersionHelp.version(latest), 2, size);
        }
        return client;
    }

}
