// Stand-in for the hockey REST API the app reads (https://api.hockey-data.example/beta) and for the debug
// route-definition server (UltraRequest, here /ultradefs). Serves the made-up dataset hockey.json; every
// answer is computed from that dataset and the query. JDK (com.sun.net.httpserver) + Gson only.
package com.solbetra.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class HockeyApiServer {

    private static final Gson GSON = new Gson();
    private static final String ULTRADEF = "src/main/assets/ultradef.json";

    private final HttpServer server;

    // dataset, indexed by id
    private final Map<String, JsonObject> countries = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> seasons = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> linkTypes = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> leagues = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> teams = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> players = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> staffs = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> transfers = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> affiliates = new ArrayList<JsonObject>();
    private final List<JsonObject> playerStats = new ArrayList<JsonObject>();
    private final List<JsonObject> teamStats = new ArrayList<JsonObject>();
    private final List<JsonObject> staffStats = new ArrayList<JsonObject>();
    private final List<JsonObject> drafts = new ArrayList<JsonObject>();
    private final List<JsonObject> familyRelations = new ArrayList<JsonObject>();

    private static class NotFound extends Exception {
        private static final long serialVersionUID = 1L;

        NotFound(String what) {
            super(what);
        }
    }

    private HockeyApiServer(int port) throws IOException {
        loadDataset();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static HockeyApiServer start(int port) throws IOException {
        return new HockeyApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Hockey API stand-in on http://localhost:" + port + "/beta (route defs: /ultradefs)");
    }

    // ---------------------------------------------------------------- dataset

    private void loadDataset() throws IOException {
        InputStream in = HockeyApiServer.class.getResourceAsStream("hockey.json");
        if (in == null) {
            throw new IOException("hockey.json not found on the classpath");
        }
        JsonObject db;
        try {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        index(db, "countries", countries);
        index(db, "seasons", seasons);
        index(db, "leagues", leagues);
        index(db, "teams", teams);
        index(db, "players", players);
        index(db, "staffs", staffs);
        index(db, "transfers", transfers);
        for (JsonObject t : objects(db, "mediaLinkTypes")) {
            linkTypes.put(str(t, "name"), t);
        }
        for (JsonElement pair : db.getAsJsonArray("affiliates")) {
            JsonObject a = new JsonObject();
            a.addProperty("a", pair.getAsJsonArray().get(0).getAsString());
            a.addProperty("b", pair.getAsJsonArray().get(1).getAsString());
            affiliates.add(a);
        }
        playerStats.addAll(objects(db, "playerStats"));
        teamStats.addAll(objects(db, "teamStats"));
        staffStats.addAll(objects(db, "staffStats"));
        drafts.addAll(objects(db, "drafts"));
        familyRelations.addAll(objects(db, "familyRelations"));
    }

    private static List<JsonObject> objects(JsonObject db, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static void index(JsonObject db, String key, Map<String, JsonObject> into) {
        for (JsonObject o : objects(db, key)) {
            into.put(str(o, "id"), o);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/beta")) {
                path = path.substring(5);
            }
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            JsonElement result = route(path, q);
            body = GSON.toJson(result);
        } catch (NotFound e) {
            status = 404;
            body = "{\"error\":" + GSON.toJson("not found: " + e.getMessage()) + "}";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (status == 200) {
            String etag = etag(bytes);
            ex.getResponseHeaders().set("ETag", etag);
            if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
                return;
            }
        }
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String etag(byte[] body) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(body);
            StringBuilder sb = new StringBuilder("\"");
            for (int i = 0; i < 10; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            if (!q.containsKey(k)) {
                q.put(k, v);
            }
        }
        return q;
    }

    private JsonElement route(String path, Map<String, String> q) throws Exception {
        List<String> seg = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                seg.add(URLDecoder.decode(s, "UTF-8"));
            }
        }
        if (seg.isEmpty()) {
            throw new NotFound(path);
        }
        String root = seg.get(0);
        String id = seg.size() > 1 ? seg.get(1) : null;
        String sub = seg.size() > 2 ? seg.get(2) : null;
        if (seg.size() > 3) {
            throw new NotFound(path);
        }
        if (root.equals("ultradefs") && id == null) {
            Path file = Paths.get(ULTRADEF);
            if (!Files.exists(file)) {
                throw new NotFound(ULTRADEF);
            }
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        if (root.equals("search") && id == null) {
            return search(q);
        }
        if (root.equals("groupedplayerstats") && id != null && sub == null) {
            return groupedStats(need(players, id));
        }
        if (root.equals("groupedplayerstatstotal") && id != null && sub == null) {
            return groupedTotals(need(players, id));
        }
        if (root.equals("drafts") && id == null) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject d : drafts) {
                list.add(draft(d));
            }
            return listResponse(list, q, false);
        }
        if (root.equals("players")) {
            return playersRoute(id, sub, q);
        }
        if (root.equals("staffs") && id != null) {
            return staffsRoute(id, sub, q);
        }
        if (root.equals("teams")) {
            return teamsRoute(id, sub, q);
        }
        if (root.equals("leagues")) {
            return leaguesRoute(id, sub, q);
        }
        if (root.equals("transfers") && sub == null) {
            if (id != null) {
                return single(transfer(need(transfers, id)));
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject t : transfers.values()) {
                list.add(transfer(t));
            }
            return listResponse(newestFirst(list), q, false);
        }
        throw new NotFound(path);
    }

    private JsonElement playersRoute(String id, String sub, Map<String, String> q) throws NotFound {
        if (id == null) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String pid : players.keySet()) {
                list.add(player(pid, true));
            }
            return listResponse(list, q, true);
        }
        JsonObject p = need(players, id);
        if (sub == null) {
            return single(player(id, true));
        }
        if (sub.equals("familyrelations")) {
            return listResponse(family("player:" + id), q, false);
        }
        if (sub.equals("medialinks")) {
            return listResponse(mediaLinks(p), q, false);
        }
        if (sub.equals("stats")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; i < playerStats.size(); i++) {
                if (id.equals(str(playerStats.get(i), "player"))) {
                    list.add(statRow(i, true));
                }
            }
            return listResponse(list, q, false);
        }
        throw new NotFound(sub);
    }

    private JsonElement staffsRoute(String id, String sub, Map<String, String> q) throws NotFound {
        need(staffs, id);
        if (sub == null) {
            return single(staff(id, true));
        }
        if (sub.equals("familyrelations")) {
            return listResponse(family("staff:" + id), q, false);
        }
        if (sub.equals("stats")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; i < staffStats.size(); i++) {
                if (id.equals(str(staffStats.get(i), "staff"))) {
                    list.add(staffRow(i));
                }
            }
            return listResponse(list, q, false);
        }
        throw new NotFound(sub);
    }

    private JsonElement teamsRoute(String id, String sub, Map<String, String> q) throws NotFound {
        if (id == null) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String tid : teams.keySet()) {
                list.add(team(tid));
            }
            return listResponse(list, q, true);
        }
        JsonObject t = need(teams, id);
        if (sub == null) {
            return single(team(id));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (sub.equals("seasons")) {
            Set<String> ids = new LinkedHashSet<String>();
            for (JsonObject r : teamStats) {
                if (id.equals(str(r, "team"))) {
                    ids.add(str(r, "season"));
                }
            }
            for (JsonObject r : playerStats) {
                if (id.equals(str(r, "team"))) {
                    ids.add(str(r, "season"));
                }
            }
            list = seasonsNewestFirst(ids);
        } else if (sub.equals("medialinks")) {
            list = mediaLinks(t);
        } else if (sub.equals("affiliates")) {
            for (JsonObject a : affiliates) {
                String other = id.equals(str(a, "a")) ? str(a, "b") : id.equals(str(a, "b")) ? str(a, "a") : null;
                if (other != null) {
                    JsonObject o = new JsonObject();
                    o.add("team", team(other));
                    list.add(o);
                }
            }
        } else if (sub.equals("leagues")) {
            // leagues the team played in during the season: its standings group and its players' stats rows
            String season = seasonParam(q, null);
            Set<String> seen = new LinkedHashSet<String>();
            for (JsonObject r : teamStats) {
                if (id.equals(str(r, "team")) && inSeason(r, season)) {
                    seen.add(str(r, "league") + "|REGULAR_SEASON");
                }
            }
            for (JsonObject r : playerStats) {
                if (id.equals(str(r, "team")) && inSeason(r, season)) {
                    seen.add(str(r, "league") + "|" + str(r, "gameType"));
                }
            }
            for (String key : seen) {
                String[] parts = key.split("\\|");
                JsonObject l = league(parts[0], true);
                l.addProperty("gameType", parts[1]);
                list.add(l);
            }
        } else if (sub.equals("roster")) {
            // one entry per player from the team's regular-season rows of the season (default: newest)
            String season = seasonParam(q, newestSeason(id));
            Set<String> done = new LinkedHashSet<String>();
            for (int i = 0; i < playerStats.size(); i++) {
                JsonObject r = playerStats.get(i);
                if (id.equals(str(r, "team")) && inSeason(r, season) && isRegular(r) && done.add(str(r, "player"))) {
                    list.add(statRow(i, true));
                }
            }
        } else if (sub.equals("playerstats")) {
            String season = seasonParam(q, newestSeason(id));
            for (int i = 0; i < playerStats.size(); i++) {
                JsonObject r = playerStats.get(i);
                if (id.equals(str(r, "team")) && inSeason(r, season)) {
                    list.add(statRow(i, true));
                }
            }
        } else if (sub.equals("stats")) {
            for (JsonObject r : standings()) {
                if (id.equals(r.getAsJsonObject("team").get("id").getAsString())) {
                    list.add(r);
                }
            }
        } else if (sub.equals("transfers")) {
            for (JsonObject tr : transfers.values()) {
                if (id.equals(str(tr, "from")) || id.equals(str(tr, "to"))) {
                    list.add(transfer(tr));
                }
            }
            newestFirst(list);
        } else {
            throw new NotFound(sub);
        }
        return listResponse(list, q, false);
    }

    private JsonElement leaguesRoute(String id, String sub, Map<String, String> q) throws NotFound {
        if (id == null) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String lid : leagues.keySet()) {
                list.add(league(lid, true));
            }
            return listResponse(list, q, true);
        }
        JsonObject l = need(leagues, id);
        if (sub == null) {
            return single(league(id, true));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (sub.equals("seasons")) {
            Set<String> ids = new LinkedHashSet<String>();
            for (JsonObject r : teamStats) {
                if (inLeague(str(r, "league"), id)) {
                    ids.add(str(r, "season"));
                }
            }
            for (JsonObject r : playerStats) {
                if (inLeague(str(r, "league"), id)) {
                    ids.add(str(r, "season"));
                }
            }
            list = seasonsNewestFirst(ids);
        } else if (sub.equals("medialinks")) {
            list = mediaLinks(l);
        } else if (sub.equals("allteamstats")) {
            return allTeamStats(id, q);
        } else if (sub.equals("playerstats")) {
            // regular season only: the league tables have no game-type column
            String season = seasonParam(q, null);
            for (int i = 0; i < playerStats.size(); i++) {
                JsonObject r = playerStats.get(i);
                if (inLeague(str(r, "league"), id) && inSeason(r, season) && isRegular(r)) {
                    list.add(statRow(i, true));
                }
            }
        } else if (sub.equals("transfers")) {
            // a transfer belongs to the league when either team's latest league (or its parent) is this league
            for (JsonObject tr : transfers.values()) {
                if (latestLeagueIs(str(tr, "from"), id) || latestLeagueIs(str(tr, "to"), id)) {
                    list.add(transfer(tr));
                }
            }
            newestFirst(list);
        } else {
            throw new NotFound(sub);
        }
        return listResponse(list, q, false);
    }

    // standings grouped per league (the league itself and its child leagues), rows filtered/sorted by the query
    private JsonElement allTeamStats(String id, Map<String, String> q) {
        List<JsonObject> rows = applyFilter(new ArrayList<JsonObject>(standingsOf(id)), q.get("filter"));
        applySort(rows, q.get("sort"));
        boolean noData = "true".equalsIgnoreCase(q.get("nodata"));
        List<String> groupIds = new ArrayList<String>();
        groupIds.add(id);
        for (JsonObject l : leagues.values()) {
            if (id.equals(str(l, "parentLeague"))) {
                groupIds.add(str(l, "id"));
            }
        }
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (String gid : groupIds) {
            JsonArray data = new JsonArray();
            for (JsonObject r : rows) {
                if (gid.equals(r.getAsJsonObject("league").get("id").getAsString())) {
                    data.add(r);
                }
            }
            if (data.size() == 0) {
                continue;
            }
            JsonObject g = new JsonObject();
            JsonObject l = leagues.get(gid);
            g.addProperty("id", gid);
            g.addProperty("name", str(l, "name"));
            g.addProperty("fullName", str(l, "fullName"));
            if (!noData) {
                g.add("data", data);
            }
            groups.add(g);
        }
        return envelope(page(groups, q, false));
    }

    // ---------------------------------------------------------------- model builders

    private JsonObject country(String id) {
        JsonObject c = id == null ? null : countries.get(id);
        return c == null ? null : c.deepCopy();
    }

    private JsonObject season(String id) {
        return seasons.get(id).deepCopy();
    }

    private JsonObject league(String id, boolean withParent) {
        JsonObject l = leagues.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        copy(l, o, "name", "fullName", "imageUrl");
        put(o, "country", country(str(l, "country")));
        String parent = str(l, "parentLeague");
        if (withParent && parent != null) {
            o.add("parentLeague", league(parent, false));
        }
        return o;
    }

    private JsonObject locality(JsonObject loc) {
        if (loc == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        copy(loc, o, "name");
        JsonObject c = country(str(loc, "country"));
        if (str(loc, "parentLocality") != null) {
            JsonObject parent = new JsonObject();
            parent.addProperty("name", str(loc, "parentLocality"));
            put(parent, "country", c);
            o.add("parentLocality", parent);
        } else {
            put(o, "country", c);
        }
        return o;
    }

    private JsonObject team(String id) {
        JsonObject t = teams.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        copy(t, o, "name", "fullName", "teamType", "searchable", "foundedYear", "colors", "imageUrl", "arena");
        JsonObject c = country(str(t, "country"));
        put(o, "country", c);
        if (t.has("locality")) {
            JsonObject loc = t.getAsJsonObject("locality").deepCopy();
            loc.addProperty("country", str(t, "country"));
            JsonObject l = locality(loc);
            put(l, "country", c);
            o.add("locality", l);
        }
        // latest league: newest standings row, else newest stats row played for the team
        JsonObject latest = null;
        for (JsonObject r : teamStats) {
            if (id.equals(str(r, "team")) && (latest == null || newer(r, latest))) {
                latest = r;
            }
        }
        if (latest == null) {
            for (JsonObject r : playerStats) {
                if (id.equals(str(r, "team")) && (latest == null || newer(r, latest))) {
                    latest = r;
                }
            }
        }
        if (latest != null) {
            JsonObject lts = new JsonObject();
            lts.add("league", league(str(latest, "league"), true));
            lts.add("season", season(str(latest, "season")));
            o.add("latestTeamStats", lts);
        }
        return o;
    }

    private JsonObject person(JsonObject p) {
        JsonObject o = new JsonObject();
        copy(p, o, "id", "firstName", "lastName", "dateOfBirth", "yearOfBirth", "deceased", "imageUrl", "imageByline");
        if (!o.has("yearOfBirth") && str(p, "dateOfBirth") != null) {
            o.addProperty("yearOfBirth", str(p, "dateOfBirth").substring(0, 4));
        }
        put(o, "country", country(str(p, "country")));
        put(o, "secondaryCountry", country(str(p, "secondaryCountry")));
        put(o, "birthPlace", locality(p.getAsJsonObject("birthPlace")));
        return o;
    }

    private JsonObject player(String id, boolean withLatest) {
        JsonObject p = players.get(id);
        JsonObject o = person(p);
        copy(p, o, "playerStatus", "playerPosition", "shoots", "catches", "height", "weight", "contract", "caphit",
                "bioHistory");
        if (p.has("clubOfOrigin")) {
            JsonObject club = p.getAsJsonObject("clubOfOrigin");
            JsonObject c = new JsonObject();
            copy(club, c, "name");
            put(c, "country", country(str(club, "country")));
            o.add("clubOfOrigin", c);
        }
        if (str(p, "profileDescription") != null) {
            JsonObject d = new JsonObject();
            d.addProperty("info", str(p, "profileDescription"));
            o.add("profileDescription", d);
        }
        for (JsonObject s : staffs.values()) {
            if (id.equals(str(s, "player"))) {
                JsonObject ref = new JsonObject();
                copy(s, ref, "id", "firstName", "lastName");
                o.add("staff", ref);
            }
        }
        if (withLatest) {
            int latest = -1;
            for (int i = 0; i < playerStats.size(); i++) {
                JsonObject r = playerStats.get(i);
                if (id.equals(str(r, "player")) && isRegular(r) && !isTournament(r)
                        && (latest < 0 || newer(r, playerStats.get(latest)))) {
                    latest = i;
                }
            }
            if (latest >= 0) {
                JsonObject r = playerStats.get(latest);
                JsonObject lps = new JsonObject();
                lps.add("team", team(str(r, "team")));
                lps.add("league", league(str(r, "league"), true));
                lps.add("season", season(str(r, "season")));
                o.add("latestPlayerStats", lps);
            }
        }
        return o;
    }

    private JsonObject staff(String id, boolean withLatest) {
        JsonObject s = staffs.get(id);
        JsonObject o = person(s);
        o.addProperty("staffStatus", s.has("staffStatus") ? str(s, "staffStatus") : "ACTIVE");
        String pid = str(s, "player");
        if (pid != null) {
            JsonObject ref = new JsonObject();
            copy(players.get(pid), ref, "id", "firstName", "lastName");
            o.add("player", ref);
        }
        if (withLatest) {
            int latest = -1;
            for (int i = 0; i < staffStats.size(); i++) {
                if (id.equals(str(staffStats.get(i), "staff"))
                        && (latest < 0 || newer(staffStats.get(i), staffStats.get(latest)))) {
                    latest = i;
                }
            }
            if (latest >= 0) {
                JsonObject row = staffRow(latest);
                row.remove("staff");
                o.add("latestStaffStats", row);
            }
        }
        return o;
    }

    private JsonObject staffRow(int index) {
        JsonObject r = staffStats.get(index);
        JsonObject o = new JsonObject();
        o.addProperty("id", "s" + (index + 1));
        o.add("season", season(str(r, "season")));
        o.add("league", league(str(r, "league"), true));
        o.add("team", team(str(r, "team")));
        copy(r, o, "staffRole", "notes");
        JsonObject s = staffs.get(str(r, "staff"));
        JsonObject ref = new JsonObject();
        copy(s, ref, "id", "firstName", "lastName");
        put(ref, "country", country(str(s, "country")));
        o.add("staff", ref);
        return o;
    }

    // one player stats row; numbers derived here: TP = G + A, PPG = TP / GP
    private JsonObject statRow(int index, boolean withPlayer) {
        JsonObject r = playerStats.get(index);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(index + 1));
        o.add("season", season(str(r, "season")));
        o.add("league", league(str(r, "league"), true));
        o.add("team", team(str(r, "team")));
        copy(r, o, "gameType", "jerseyNumber", "playerRole", "contractType");
        o.addProperty("playerPosition", str(players.get(str(r, "player")), "playerPosition"));
        addNumbers(o, r.has("GAA"), num(r, "GP"), num(r, "G"), num(r, "A"), num(r, "PIM"), num(r, "PM"),
                dbl(r, "GAA"), dbl(r, "SVP"));
        if (withPlayer) {
            o.add("player", player(str(r, "player"), false));
        }
        return o;
    }

    private static void addNumbers(JsonObject o, boolean goalie, int gp, int g, int a, int pim, int pm,
                                   double gaa, double svp) {
        o.addProperty("GP", gp);
        if (goalie) {
            o.addProperty("GAA", round(gaa, 2));
            o.addProperty("SVP", round(svp, 3));
        } else {
            o.addProperty("G", g);
            o.addProperty("A", a);
            o.addProperty("TP", g + a);
            o.addProperty("PIM", pim);
            o.addProperty("PM", pm);
            if (gp > 0) {
                o.addProperty("PPG", round((g + a) / (double) gp, 2));
            }
        }
    }

    // standings rows of all leagues; position, GP, TP (3/2/1/0 points) and PM derived per league and season
    private List<JsonObject> standings() {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject r : teamStats) {
            String key = str(r, "league") + "|" + str(r, "season");
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<JsonObject>());
            }
            groups.get(key).add(r);
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (List<JsonObject> group : groups.values()) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject r : group) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(r, "league") + "-" + str(r, "season") + "-" + str(r, "team"));
                o.add("team", team(str(r, "team")));
                o.add("league", league(str(r, "league"), true));
                o.add("season", season(str(r, "season")));
                int w = num(r, "W"), l = num(r, "L"), otw = num(r, "OTW"), otl = num(r, "OTL");
                o.addProperty("GP", w + l + otw + otl);
                o.addProperty("W", w);
                o.addProperty("L", l);
                o.addProperty("OTW", otw);
                o.addProperty("OTL", otl);
                o.addProperty("GF", num(r, "GF"));
                o.addProperty("GA", num(r, "GA"));
                o.addProperty("PM", num(r, "GF") - num(r, "GA"));
                o.addProperty("TP", 3 * w + 2 * otw + otl);
                copy(r, o, "postseason");
                rows.add(o);
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = num(b, "TP") - num(a, "TP");
                    if (c == 0) c = num(b, "PM") - num(a, "PM");
                    if (c == 0) c = num(b, "GF") - num(a, "GF");
                    return c;
                }
            });
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("position", i + 1);
            }
            out.addAll(rows);
        }
        return out;
    }

    private List<JsonObject> standingsOf(String leagueId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : standings()) {
            if (inLeague(r.getAsJsonObject("league").get("id").getAsString(), leagueId)) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject transfer(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("transferDate", str(t, "date"));
        o.addProperty("transferType", str(t, "type"));
        o.addProperty("transferProbability", str(t, "probability"));
        copy(t, o, "extra");
        JsonArray sources = new JsonArray();
        for (JsonElement s : t.getAsJsonArray("sources")) {
            JsonObject so = new JsonObject();
            so.add("source", s);
            sources.add(so);
        }
        o.add("transferSources", sources);
        o.add("player", player(str(t, "player"), false));
        o.add("fromTeam", team(str(t, "from")));
        o.add("toTeam", team(str(t, "to")));
        return o;
    }

    // transfer lists come newest first; an explicit sort param re-sorts (the sort is stable)
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        applySort(list, "transferDate:desc,id:desc");
        return list;
    }

    private JsonObject draft(JsonObject d) {
        JsonObject o = new JsonObject();
        copy(d, o, "id", "year", "round", "overall");
        JsonObject type = new JsonObject();
        type.addProperty("name", str(d, "draftType"));
        o.add("draftType", type);
        o.add("team", team(str(d, "team")));
        JsonObject ref = new JsonObject();
        copy(players.get(str(d, "player")), ref, "id", "firstName", "lastName");
        o.add("player", ref);
        return o;
    }

    private List<JsonObject> mediaLinks(JsonObject owner) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray links = owner.getAsJsonArray("mediaLinks");
        if (links == null) {
            return list;
        }
        int n = 0;
        for (JsonElement e : links) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(owner, "id") + "-" + (++n));
            o.addProperty("href", str(m, "href"));
            o.add("mediaLinkType", linkTypes.get(str(m, "type")).deepCopy());
            list.add(o);
        }
        return list;
    }

    // relations stored once ("relative is person's TYPE"); the other side gets the inverse type
    private List<JsonObject> family(String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : familyRelations) {
            String other;
            String type = str(f, "type");
            if (key.equals(str(f, "person"))) {
                other = str(f, "relative");
            } else if (key.equals(str(f, "relative"))) {
                other = str(f, "person");
                type = inverse(type);
            } else {
                continue;
            }
            String[] ref = other.split(":");
            JsonObject src = ref[0].equals("player") ? players.get(ref[1]) : staffs.get(ref[1]);
            JsonObject person = new JsonObject();
            copy(src, person, "firstName", "lastName");
            JsonObject idRef = new JsonObject();
            idRef.addProperty("id", ref[1]);
            person.add(ref[0], idRef);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(f, "id"));
            o.addProperty("familyRelationType", type);
            o.addProperty("printableFamilyRelationType", type.charAt(0) + type.substring(1).toLowerCase(Locale.ENGLISH));
            o.add("associatedPerson", person);
            list.add(o);
        }
        return list;
    }

    private static String inverse(String type) {
        if (type.equals("FATHER")) return "SON";
        if (type.equals("SON")) return "FATHER";
        if (type.equals("UNCLE")) return "NEPHEW";
        if (type.equals("NEPHEW")) return "UNCLE";
        return type; // BROTHER, COUSIN, ...
    }

    // ---------------------------------------------------------------- career stats

    private List<Integer> rowsOf(String playerId) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < playerStats.size(); i++) {
            if (playerId.equals(str(playerStats.get(i), "player"))) {
                list.add(i);
            }
        }
        return list;
    }

    // regular-season rows, each with its playoff row (same season, team, league) nested as "postseason"
    private JsonObject groupedStats(JsonObject p) {
        String id = str(p, "id");
        JsonArray grouped = new JsonArray();
        JsonArray tournament = new JsonArray();
        int sort = 0;
        for (int i : rowsOf(id)) {
            JsonObject r = playerStats.get(i);
            if (!isRegular(r)) {
                continue;
            }
            JsonObject row = statRow(i, false);
            row.addProperty("sort", sort++);
            for (int j : rowsOf(id)) {
                JsonObject o = playerStats.get(j);
                if (!isRegular(o) && str(o, "season").equals(str(r, "season")) && str(o, "team").equals(str(r, "team"))
                        && str(o, "league").equals(str(r, "league"))) {
                    JsonObject ps = statRow(j, false);
                    ps.remove("team");
                    ps.remove("season");
                    row.add("postseason", ps);
                }
            }
            (isTournament(r) ? tournament : grouped).add(row);
        }
        JsonObject block = new JsonObject();
        block.add("grouped", grouped);
        block.add("tournament", tournament);
        JsonObject out = new JsonObject();
        out.add(isGoalie(p) ? "goalie" : "skater", block);
        return out;
    }

    // one row per league: sums of the regular-season rows, playoff sums nested as "postseason"
    private JsonObject groupedTotals(JsonObject p) {
        String id = str(p, "id");
        boolean goalie = isGoalie(p);
        Map<String, double[][]> sums = new LinkedHashMap<String, double[][]>();
        for (int i : rowsOf(id)) {
            JsonObject r = playerStats.get(i);
            String lid = str(r, "league");
            if (!sums.containsKey(lid)) {
                sums.put(lid, new double[2][8]);
            }
            double[] s = sums.get(lid)[isRegular(r) ? 0 : 1];
            int gp = num(r, "GP");
            s[0] += 1;
            s[1] += gp;
            s[2] += num(r, "G");
            s[3] += num(r, "A");
            s[4] += num(r, "PIM");
            s[5] += num(r, "PM");
            s[6] += dbl(r, "GAA") * gp;
            s[7] += dbl(r, "SVP") * gp;
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, double[][]> e : sums.entrySet()) {
            double[] reg = e.getValue()[0];
            double[] post = e.getValue()[1];
            JsonObject o = total(reg, goalie);
            o.addProperty("id", id + "-" + e.getKey());
            o.add("league", league(e.getKey(), true));
            o.addProperty("playerPosition", str(p, "playerPosition"));
            if (post[0] > 0) {
                o.add("postseason", total(post, goalie));
            }
            rows.add(o);
        }
        JsonObject out = new JsonObject();
        out.add(goalie ? "goalie" : "skater", rows);
        return out;
    }

    private static JsonObject total(double[] s, boolean goalie) {
        JsonObject o = new JsonObject();
        int gp = (int) s[1];
        addNumbers(o, goalie, gp, (int) s[2], (int) s[3], (int) s[4], (int) s[5],
                gp > 0 ? s[6] / gp : 0, gp > 0 ? s[7] / gp : 0);
        return o;
    }

    // ---------------------------------------------------------------- search

    // prefix search of every word of q (a trailing * is the client's wildcard) over names; _relevance is the score
    private JsonObject search(Map<String, String> q) {
        List<String> terms = new ArrayList<String>();
        for (String t : q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT).split("\\s+") : new String[0]) {
            t = t.replace("*", "").trim();
            if (!t.isEmpty()) {
                terms.add(t);
            }
        }
        Set<String> types = new LinkedHashSet<String>();
        for (String t : (q.containsKey("type") ? q.get("type") : "player,staff,team,league").split(",")) {
            types.add(t.trim().toLowerCase(Locale.ROOT));
        }
        JsonObject out = new JsonObject();
        if (terms.isEmpty()) {
            return out;
        }
        if (types.contains("player")) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject p : players.values()) {
                addHit(hits, terms, player(str(p, "id"), true), str(p, "firstName"), str(p, "lastName"));
            }
            out.add("players", searchGroup(hits, q));
        }
        if (types.contains("staff")) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject s : staffs.values()) {
                addHit(hits, terms, staff(str(s, "id"), true), str(s, "firstName"), str(s, "lastName"));
            }
            out.add("staffs", searchGroup(hits, q));
        }
        if (types.contains("team")) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject t : teams.values()) {
                addHit(hits, terms, team(str(t, "id")), str(t, "name"), str(t, "fullName"));
            }
            out.add("teams", searchGroup(hits, q));
        }
        if (types.contains("league")) {
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject l : leagues.values()) {
                addHit(hits, terms, league(str(l, "id"), true), str(l, "name"), str(l, "fullName"));
            }
            out.add("leagues", searchGroup(hits, q));
        }
        return out;
    }

    private static void addHit(List<JsonObject> hits, List<String> terms, JsonObject item, String... names) {
        List<String> words = new ArrayList<String>();
        for (String n : names) {
            if (n != null) {
                Collections.addAll(words, n.toLowerCase(Locale.ROOT).split("[\\s\\-.,&;|()']+"));
            }
        }
        float score = 0;
        for (int i = 0; i < terms.size(); i++) {
            float best = 0;
            for (int w = 0; w < words.size(); w++) {
                String word = words.get(w);
                float s = word.equals(terms.get(i)) ? 2f : word.startsWith(terms.get(i)) ? 1f : 0f;
                if (s > 0 && w == i) {
                    s += 0.5f; // word in the same place as in the query
                }
                best = Math.max(best, s);
            }
            if (best == 0) {
                return;
            }
            score += best;
        }
        item.addProperty("_relevance", score / terms.size());
        hits.add(item);
    }

    private JsonObject searchGroup(List<JsonObject> hits, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<JsonObject>(hits);
        applySort(list, "_relevance:desc");
        return envelope(page(list, q, false));
    }

    // ---------------------------------------------------------------- query handling (filter, sort, paging)

    private static JsonObject single(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject envelope(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : list) {
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", arr);
        return o;
    }

    private static JsonObject listResponse(List<JsonObject> items, Map<String, String> q, boolean wrapOffset) {
        List<JsonObject> list = applyFilter(items, q.get("filter"));
        applySort(list, q.get("sort"));
        return envelope(page(list, q, wrapOffset));
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> q, boolean wrapOffset) {
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset").trim()) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit").trim()) : Integer.MAX_VALUE;
        if (wrapOffset && !list.isEmpty()) {
            // DebugFragment asks for random offsets up to 9999 and calls data.get(0): wrap them into this small dataset
            offset = offset % list.size();
        }
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = (int) Math.min((long) from + Math.max(0, limit), list.size());
        return new ArrayList<JsonObject>(list.subList(from, to));
    }

    // filter grammar: path=v1,v2 (any of, case-insensitive) joined by & (and); parentheses only group
    private static List<JsonObject> applyFilter(List<JsonObject> items, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return new ArrayList<JsonObject>(items);
        }
        List<String[]> conditions = new ArrayList<String[]>();
        for (String part : filter.replace("(", "").replace(")", "").split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                conditions.add(new String[]{part.substring(0, eq).trim(), part.substring(eq + 1)});
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            boolean ok = true;
            for (String[] c : conditions) {
                List<String> have = new ArrayList<String>();
                collect(item, c[0].split("\\."), 0, have);
                boolean any = false;
                for (String want : c[1].split(",")) {
                    for (String h : have) {
                        if (h.equalsIgnoreCase(want.trim())) {
                            any = true;
                        }
                    }
                }
                if (!any) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(item);
            }
        }
        return out;
    }

    private static void collect(JsonElement e, String[] path, int i, List<String> into) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collect(x, path, i, into);
            }
        } else if (i == path.length) {
            if (e.isJsonPrimitive()) {
                into.add(e.getAsString());
            }
        } else if (e.isJsonObject()) {
            collect(e.getAsJsonObject().get(path[i]), path, i + 1, into);
        }
    }

    // sort grammar: a,b.c:desc,d:asc (no suffix = asc); numbers numerically, text case-insensitively, missing last
    private static void applySort(List<JsonObject> list, String sort) {
        if (sort == null || sort.trim().isEmpty()) {
            return;
        }
        final List<String[]> keys = new ArrayList<String[]>();
        for (String part : sort.split(",")) {
            String[] kv = part.trim().split(":");
            if (!kv[0].isEmpty()) {
                keys.add(new String[]{kv[0], kv.length > 1 ? kv[1].trim().toLowerCase(Locale.ROOT) : "asc"});
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                for (String[] k : keys) {
                    JsonPrimitive x = first(a, k[0]);
                    JsonPrimitive y = first(b, k[0]);
                    int c;
                    if (x == null || y == null) {
                        c = x == null ? (y == null ? 0 : 1) : -1;
                    } else {
                        c = compareValues(x, y);
                        if (k[1].equals("desc")) {
                            c = -c;
                        }
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
    }

    private static int compareValues(JsonPrimitive x, JsonPrimitive y) {
        if (x.isNumber() && y.isNumber()) {
            return Double.compare(x.getAsDouble(), y.getAsDouble());
        }
        if (x.isBoolean() && y.isBoolean()) {
            return Boolean.compare(x.getAsBoolean(), y.getAsBoolean());
        }
        return x.getAsString().compareToIgnoreCase(y.getAsString());
    }

    private static JsonPrimitive first(JsonObject o, String path) {
        JsonElement e = o;
        for (String p : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            e = e.getAsJsonObject().get(p);
        }
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject need(Map<String, JsonObject> map, String id) throws NotFound {
        JsonObject o = map.get(id);
        if (o == null) {
            throw new NotFound(id);
        }
        return o;
    }

    /** Season id for the season name in q (no param: fallback; unknown name: matches nothing). */
    private String seasonParam(Map<String, String> q, String fallback) {
        String name = q.get("season");
        if (name == null || name.isEmpty()) {
            return fallback;
        }
        for (JsonObject s : seasons.values()) {
            if (name.equals(str(s, "name"))) {
                return str(s, "id");
            }
        }
        return "-";
    }

    private static boolean inSeason(JsonObject row, String seasonId) {
        return seasonId == null || seasonId.equals(str(row, "season"));
    }

    private String newestSeason(String teamId) {
        JsonObject latest = null;
        for (JsonObject r : playerStats) {
            if (teamId.equals(str(r, "team")) && (latest == null || newer(r, latest))) {
                latest = r;
            }
        }
        return latest == null ? "-" : str(latest, "season");
    }

    private List<JsonObject> seasonsNewestFirst(Set<String> ids) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String sid : ids) {
            list.add(season(sid));
        }
        applySort(list, "endYear:desc");
        return list;
    }

    private boolean newer(JsonObject a, JsonObject b) {
        return str(seasons.get(str(a, "season")), "endYear").compareTo(str(seasons.get(str(b, "season")), "endYear")) > 0;
    }

    /** True if league is leagueId or a child of it. */
    private boolean inLeague(String league, String leagueId) {
        return leagueId.equals(league) || leagueId.equals(str(leagues.get(league), "parentLeague"));
    }

    private boolean latestLeagueIs(String teamId, String leagueId) {
        JsonObject lts = team(teamId).getAsJsonObject("latestTeamStats");
        return lts != null && inLeague(lts.getAsJsonObject("league").get("id").getAsString(), leagueId);
    }

    private static boolean isRegular(JsonObject row) {
        return "REGULAR_SEASON".equals(str(row, "gameType"));
    }

    private boolean isTournament(JsonObject row) {
        JsonObject l = leagues.get(str(row, "league"));
        return l.has("tournament") && l.get("tournament").getAsBoolean();
    }

    private static boolean isGoalie(JsonObject player) {
        return "GOALIE".equals(str(player, "playerPosition"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) {
                to.add(k, e.deepCopy());
            }
        }
    }

    private static void put(JsonObject o, String key, JsonElement value) {
        if (value != null) {
            o.add(key, value);
        }
    }
}
