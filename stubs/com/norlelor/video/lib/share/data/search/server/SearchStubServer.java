/*
 * Stand-in for the data server's search and play-history APIs (ServerUrlHelper.getBaseUrl() +
 * "api/search", "api/play_history"), which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers from a data file.
 *   GET /api/search   albums whose name contains "key", letters in either case (and, when chnId is given and not "0", of
 *                     that channel), paged by pn (from 1) and ps; code "0", docs = the page size
 *                     answered, total = all matches. Without a key: code E000001.
 *   GET /api/play_history
 *                     the play records of the user whose auth cookie is "token", paged by pn and ps:
 *                     {"code": "0", "data": {"total", "pageNum", "records": [...]}}; a token the file
 *                     doesn't know has no records. Without a token: code E000001.
 *   GET /api/suggest  the album names that start with "key", then those that contain it elsewhere
 *                     (letters in either case):
 *                     {"code": "A00000", "data": [{"name", "chnId", "type": "1"}, ...]}. Without a key: code E000001.
 *   GET /api/recommendedHotWords
 *                     one ranking list of the albums' names, in the file's order:
 *                     {"code": "E000", "data": {"show_query_count", "hot_query": [{"hot_query_info": [{"order", "query"}]}]}}.
 * The data file is JSON: {"albums": [{"qipuId": 1, "name": "...", "chnId": 1}, ...],
 *   "history": {"<token>": [{"epg": {...}, "videoPlayTime": "...", "addtime": "..."}, ...]}}.
 */
package com.norlelor.video.lib.share.data.search.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SearchStubServer {
    private final HttpServer server;
    private final JSONArray albums;
    private final JSONObject history;

    public SearchStubServer(String dataJson) throws IOException {
        albums = JSON.parseObject(dataJson).getJSONArray("albums");
        JSONObject users = JSON.parseObject(dataJson).getJSONObject("history");
        history = users != null ? users : new JSONObject();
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

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject body = new JSONObject();
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/api/play_history")) {
            if (isEmpty(query.get("token"))) {
                body.put("code", "E000001");
                body.put("msg", "token is required");
            } else {
                body = playHistory(query);
            }
        } else if (path.endsWith("/api/suggest")) {
            body = suggest(albums, query);
        } else if (path.endsWith("/api/recommendedHotWords")) {
            body = hotWords(albums);
        } else if (!path.endsWith("/api/search")) {
            status = 404;
        } else if (isEmpty(query.get("key"))) {
            body.put("code", "E000001");
            body.put("msg", "key is required");
        } else {
            body = search(albums, query);
        }
        byte[] bytes = body.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** api/search by key over the albums (also answered by the TV API stand-in). */
    public static JSONObject search(JSONArray albums, Map<String, String> query) {
        String key = query.get("key");
        String chnId = query.get("chnId");
        JSONArray matches = new JSONArray();
        for (int i = 0; i < albums.size(); i++) {
            JSONObject album = albums.getJSONObject(i);
            boolean channelOk = isEmpty(chnId) || "0".equals(chnId) || chnId.equals(album.getString("chnId"));
            if (channelOk && folded(album.getString("name")).contains(folded(key))) {
                matches.add(album);
            }
        }
        int pageNo = Math.max(1, parseInt(query.get("pn"), 1));
        int pageSize = Math.max(1, parseInt(query.get("ps"), matches.size() == 0 ? 1 : matches.size()));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < matches.size() && page.size() < pageSize; i++) {
            page.add(matches.get(i));
        }
        JSONObject body = new JSONObject();
        body.put("code", "0");
        body.put("docs", page.size());
        body.put("total", matches.size());
        body.put("epg", page);
        return body;
    }

    /** api/suggest over the albums (also answered by the TV API stand-in from its own data file). */
    public static JSONObject suggest(JSONArray albums, Map<String, String> query) {
        String key = query.get("key");
        if (isEmpty(key)) {
            JSONObject body = new JSONObject();
            body.put("code", "E000001");
            body.put("msg", "key is required");
            return body;
        }
        JSONArray starting = new JSONArray();
        JSONArray containing = new JSONArray();
        for (int i = 0; i < albums.size(); i++) {
            JSONObject album = albums.getJSONObject(i);
            String name = album.getString("name");
            if (folded(name).contains(folded(key))) {
                JSONObject item = new JSONObject();
                item.put("name", name);
                item.put("chnId", album.getString("chnId"));
                item.put("type", "1");
                (folded(name).startsWith(folded(key)) ? starting : containing).add(item);
            }
        }
        starting.addAll(containing);
        JSONObject body = new JSONObject();
        body.put("code", "A00000");
        body.put("data", starting);
        return body;
    }

    /** api/recommendedHotWords over the albums (also answered by the TV API stand-in). */
    public static JSONObject hotWords(JSONArray albums) {
        JSONArray words = new JSONArray();
        for (int i = 0; i < albums.size(); i++) {
            JSONObject word = new JSONObject();
            word.put("order", i + 1);
            word.put("query", albums.getJSONObject(i).getString("name"));
            words.add(word);
        }
        JSONObject list = new JSONObject();
        list.put("order", 1);
        list.put("hot_query_info", words);
        JSONArray lists = new JSONArray();
        lists.add(list);
        JSONObject data = new JSONObject();
        data.put("show_query_count", words.size());
        data.put("hot_query", lists);
        JSONObject body = new JSONObject();
        body.put("code", "E000");
        body.put("data", data);
        return body;
    }

    private JSONObject playHistory(Map<String, String> query) {
        JSONArray records = history.getJSONArray(query.get("token"));
        if (records == null) {
            records = new JSONArray();
        }
        int pageNo = Math.max(1, parseInt(query.get("pn"), 1));
        int pageSize = Math.max(1, parseInt(query.get("ps"), 100));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < records.size() && page.size() < pageSize; i++) {
            page.add(records.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("total", records.size());
        data.put("pageNum", pageNo);
        data.put("records", page);
        JSONObject body = new JSONObject();
        body.put("code", "0");
        body.put("data", data);
        return body;
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Letters match in either case, as the page's keyboard types capitals. */
    private static String folded(String s) {
        return s.toLowerCase(java.util.Locale.ROOT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
