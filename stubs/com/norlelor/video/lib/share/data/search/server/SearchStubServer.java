/*
 * Stand-in for the data server's search API (ServerUrlHelper.getBaseUrl() + "api/search"), which
 * can't be had here: a small HTTP server on 127.0.0.1 that searches the albums of a data file.
 *   GET /api/search   albums whose name contains "key" (and, when chnId is given and not "0", of
 *                     that channel), paged by pn (from 1) and ps; code "0", docs = the page size
 *                     answered, total = all matches. Without a key: code E000001.
 * The data file is JSON: {"albums": [{"qipuId": 1, "name": "...", "chnId": 1}, ...]}.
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

    public SearchStubServer(String dataJson) throws IOException {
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

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject body = new JSONObject();
        int status = 200;
        if (!exchange.getRequestURI().getPath().endsWith("/api/search")) {
            status = 404;
        } else if (isEmpty(query.get("key"))) {
            body.put("code", "E000001");
            body.put("msg", "key is required");
        } else {
            body = search(query);
        }
        byte[] bytes = body.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject search(Map<String, String> query) {
        String key = query.get("key");
        String chnId = query.get("chnId");
        JSONArray matches = new JSONArray();
        for (int i = 0; i < albums.size(); i++) {
            JSONObject album = albums.getJSONObject(i);
            boolean channelOk = isEmpty(chnId) || "0".equals(chnId) || chnId.equals(album.getString("chnId"));
            if (channelOk && album.getString("name").contains(key)) {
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

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
