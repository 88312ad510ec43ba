/*
 * Serves registrations over the JDK's built-in HTTP server, keeping the latest channel list for
 * each id in a map that exists only in memory. The handler's writes and the channels lookup are
 * synchronized on the instance. Any method other than POST gets a 405 with no body.
 */
package com.solbetra.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's push-registration server (see com.ixraria.util.GcmServerApi):
 * POST /apps/register with {"id", "type", "channels"} replaces the channels kept for that
 * registration id and answers the JSON string "ok".
 */
public class PushServer {
    private static final int DEFAULT_PORT = 18081;

    /**
     * Same fields as GcmServerApi.App.
     */
    static class App {
        String id;
        String type;
        List<String> channels;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, List<String>> channelsById = new HashMap<String, List<String>>();
    private PushServer(HttpServer server) {
        this.server = server;
        server.createContext("/apps/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                App app = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), App.class);
                register(app);
                System.out.println("PushServer: registered " + app.id + " (" + app.type + ") " + app.channels);

                byte[] body = gson.toJson("ok").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public static PushServer start(int port) throws IOException {
        PushServer pushServer = new PushServer(HttpServer.create(new InetSocketAddress(port), 0));
        pushServer.server.start();
        return pushServer;
    }

    private synchronized void register(App app) {
        channelsById.put(app.id, new ArrayList<String>(app.channels));
    }

    /**
     * The channels of the latest registration of this id, or null if the id never registered.
     */
    public synchronized List<String> channels(String id) {
        List<String> channels = channelsById.get(id);
        return channels != null ? new ArrayList<String>(channels) : null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("PushServer: listening on port " + port);
    }
}
