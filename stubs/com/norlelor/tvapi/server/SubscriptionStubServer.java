/*
 * Stand-in for the subscription service (SubscriptionApi's host, subscription.service.example: the
 * favourites and the bookings of albums not yet out) and the play-record sync (UserHistoryApi's host,
 * user-history.example), which can't be had here: a small HTTP server on 127.0.0.1 holding, while it
 * runs, each user's favourites, bookings and play records. A user is the request's authcookie (auth for
 * the records), or the device's ckuid. The data file's "albums" (in Album's fields: qpId, tvQid, name,
 * chnId, pic, ...; "orderCount": the bookings other users made) are the albums it knows.
 * Favourites (SubscriptionApi's collect items; code N000000 is success, as the collect requests check):
 *   GET /dingyue/api/subscribe.action     adds subKey (a known album's qpId or tvQid) with its subType and
 *                                         channelId; an unknown album: E000404; no user: E000401.
 *   GET /dingyue/api/unsubscribe.action   removes subKey; one not among the favourites: E000404.
 *   GET /dingyue/api/isSubscribed.action  N000000 when subKey is among the favourites, else N000001.
 *   GET /apis/watchlater/list.action      page (from 1) of pageSize of the favourites whose subType is in
 *                                         subTypes, last added first: data {total, list: the albums with
 *                                         their subType and subKey}.
 *   GET /apis/watchlater/deleteAllSubscriptions.action
 *                                         empties the favourites.
 * Bookings (services/subscribe, subType 2; code A00000 is success, as the subscribe requests check):
 *   GET /services/subscribe/add.htm, cancel.htm
 *                                         books or cancels the known albums of subKeys (comma-separated).
 *   GET /services/subscribe/countAndState.htm
 *                                         data {qpId: {count: its bookings, state: 1 booked by the user, else 0}}.
 * The record sync (code N000000):
 *   GET /apis/tv/user/setrc.action        keeps the user's (auth) play time (videoPlayTime) of tvId.
 *   GET /apis/tv/user/delrc.action        removes tvId of the user's records, or all with empty=1.
 * The TV API stand-in's api/user/subscribeListV2 (the reminders) is answered by reminders() below, from
 * that stand-in's data: its albums and its "bookings" (uid -> the booked albums' qipuIds).
 */
package com.norlelor.tvapi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionStubServer {
    private final HttpServer server;
    private final JSONArray albums;
    /** User -> subKey -> the favourite (the album with subType, subKey), in the order added. */
    private final Map<String, LinkedHashMap<String, JSONObject>> favourites = new ConcurrentHashMap<>();
    /** User -> the qpIds booked. */
    private final Map<String, Set<String>> bookings = new ConcurrentHashMap<>();
    /** User -> tvId -> play time. */
    private final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
    /** The paths asked, in order. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    public SubscriptionStubServer(String dataJson) throws IOException {
        albums = JSON.parseObject(dataJson).getJSONArray("albums");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** "127.0.0.1:port", the host to give the client. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request's path and its subKey(s), "path?subKey", in the order asked. */
    public List<String> asked() {
        synchronized (asked) {
            return new ArrayList<String>(asked);
        }
    }

    private JSONObject album(String key) {
        for (int i = 0; key != null && i < albums.size(); i++) {
            JSONObject album = albums.getJSONObject(i);
            if (key.equals(album.getString("qpId")) || key.equals(album.getString("tvQid"))) {
                return album;
            }
        }
        return null;
    }

    private static String userOf(Map<String, String> query) {
        for (String name : new String[]{"authcookie", "ckuid", "auth"}) {
            if (query.get(name) != null && !query.get(name).isEmpty()) {
                return query.get(name);
            }
        }
        return null;
    }

    private static JSONObject code(String code) {
        JSONObject out = new JSONObject();
        out.put("code", code);
        return out;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String key = query.containsKey("subKey") ? query.get("subKey") : query.get("subKeys");
        asked.add(path + (key != null ? "?" + key : ""));
        String user = userOf(query);
        JSONObject out;
        if (user == null) {
            out = code(path.startsWith("/services/") ? "A00001" : "E000401");
            out.put("msg", "no user");
        } else if (path.startsWith("/dingyue/api/") || path.startsWith("/apis/watchlater/")) {
            out = favourite(path.substring(path.lastIndexOf('/') + 1), user, key, query);
        } else if (path.startsWith("/services/subscribe/")) {
            out = booking(path.substring(path.lastIndexOf('/') + 1), user, key);
        } else if ("/apis/tv/user/setrc.action".equals(path) || "/apis/tv/user/delrc.action".equals(path)) {
            records.putIfAbsent(user, new ConcurrentHashMap<String, String>());
            if (path.endsWith("setrc.action")) {
                records.get(user).put(String.valueOf(query.get("tvId")), String.valueOf(query.get("videoPlayTime")));
            } else if ("1".equals(query.get("empty"))) {
                records.get(user).clear();
            } else {
                records.get(user).remove(String.valueOf(query.get("tvId")));
            }
            out = code("N000000");
            out.put("data", records.get(user).size());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JSONObject favourite(String action, String user, String key, Map<String, String> query) {
        favourites.putIfAbsent(user, new LinkedHashMap<String, JSONObject>());
        LinkedHashMap<String, JSONObject> mine = favourites.get(user);
        synchronized (mine) {
            if ("subscribe.action".equals(action)) {
                JSONObject album = album(key);
                if (album == null) {
                    JSONObject out = code("E000404");
                    out.put("msg", "unknown album " + key);
                    return out;
                }
                JSONObject entry = new JSONObject(new HashMap<String, Object>(album));
                entry.put("subType", Integer.parseInt(String.valueOf(query.get("subType"))));
                entry.put("subKey", key);
                mine.remove(key);
                mine.put(key, entry);
                return code("N000000");
            } else if ("unsubscribe.action".equals(action)) {
                return code(mine.remove(key) != null ? "N000000" : "E000404");
            } else if ("isSubscribed.action".equals(action)) {
                return code(mine.containsKey(key) ? "N000000" : "N000001");
            } else if ("deleteAllSubscriptions.action".equals(action)) {
                mine.clear();
                return code("N000000");
            } else if ("list.action".equals(action)) {
                List<String> types = Arrays.asList(String.valueOf(query.get("subTypes")).split(","));
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject entry : mine.values()) {
                    if (types.contains(entry.getString("subType"))) {
                        all.add(0, entry);
                    }
                }
                int page = Math.max(parse(query.get("page"), 1), 1);
                int size = Math.max(parse(query.get("pageSize"), 20), 1);
                JSONObject data = new JSONObject();
                data.put("total", all.size());
                data.put("list", all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size())));
                JSONObject out = code("N000000");
                out.put("data", data);
                return out;
            }
            JSONObject out = code("E000404");
            out.put("msg", "no such api: " + action);
            return out;
        }
    }

    private JSONObject booking(String action, String user, String keys) {
        bookings.putIfAbsent(user, ConcurrentHashMap.<String>newKeySet());
        List<String> qpIds = new ArrayList<String>();
        for (String key : String.valueOf(keys).split(",")) {
            if (album(key) != null) {
                qpIds.add(album(key).getString("qpId"));
            }
        }
        if (qpIds.isEmpty()) {
            JSONObject out = code("A00404");
            out.put("msg", "unknown album " + keys);
            return out;
        }
        JSONObject out = code("A00000");
        if ("add.htm".equals(action)) {
            bookings.get(user).addAll(qpIds);
        } else if ("cancel.htm".equals(action)) {
            bookings.get(user).removeAll(qpIds);
        } else if ("countAndState.htm".equals(action)) {
            JSONObject data = new JSONObject();
            for (String qpId : qpIds) {
                int count = album(qpId).getIntValue("orderCount");
                for (Set<String> booked : bookings.values()) {
                    count += booked.contains(qpId) ? 1 : 0;
                }
                JSONObject item = new JSONObject();
                item.put("count", count);
                item.put("state", bookings.get(user).contains(qpId) ? 1 : 0);
                data.put(qpId, item);
            }
            out.put("data", data);
        } else {
            out = code("A00404");
            out.put("msg", "no such api: " + action);
        }
        return out;
    }

    /**
     * The reminders of the TV API stand-in (api/user/subscribeListV2): the albums of its data whose
     * qipuId the user (uid) booked (its data's "bookings": uid -> qipuIds), in the bookings' order; code E000.
     */
    public static JSONObject reminders(JSONArray albums, JSONObject bookingsByUid, Map<String, String> query) {
        JSONArray booked = bookingsByUid != null ? bookingsByUid.getJSONArray(String.valueOf(query.get("uid"))) : null;
        JSONArray list = new JSONArray();
        for (int b = 0; booked != null && b < booked.size(); b++) {
            for (int i = 0; albums != null && i < albums.size(); i++) {
                if (booked.getString(b).equals(albums.getJSONObject(i).getString("qipuId"))) {
                    list.add(albums.getJSONObject(i));
                }
            }
        }
        JSONObject out = code("E000");
        out.put("total", list.size());
        out.put("data", list);
        return out;
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
