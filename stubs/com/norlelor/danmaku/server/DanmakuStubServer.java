/*
 * Stand-in for the danmaku server (the "danmaku.example" host), which can't be had here: a small
 * HTTP server on 127.0.0.1 that keeps the comments it is given and answers as the server does.
 *   GET /bullet_p13n/resys?tvid=..&ts=FROM,TO&type=T1,T2,..&rltfmt=json
 *        the comments of the video whose second is in [FROM, TO) (all of them for an empty ts) and
 *        whose content type is listed (all types when type is missing), grouped by second:
 *        {"attr":{"area":..},"data":{"bls":{"ids":[{"t":second,"bs":[{"c":text,"id":id}]}]}}}
 *        A missing tvid, a bad ts or a format other than json gives HTTP 400.
 * The client reaches it through TvApiConfig's local prefix for the host.
 */
package com.norlelor.danmaku.server;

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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DanmakuStubServer {
    private final HttpServer server;
    private final List<Object[]> comments = Collections.synchronizedList(new ArrayList<Object[]>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public DanmakuStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bullet_p13n/resys", new HttpHandler() {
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

    public void addComment(String tvId, int second, int contentType, String id, String text) {
        comments.add(new Object[]{tvId, second, contentType, id, text});
    }

    /** The query parameters of each request, in order. */
    public List<Map<String, String>> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        requests.add(query);
        String tvId = query.get("tvid");
        String ts = query.get("ts") == null ? "" : query.get("ts");
        String[] range = ts.split(",");
        if (tvId == null || tvId.isEmpty() || !"json".equals(query.get("rltfmt")) || (!ts.isEmpty() && range.length != 2)) {
            send(exchange, 400, "{\"error\":\"bad request\"}");
            return;
        }
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        try {
            if (!ts.isEmpty()) {
                from = Long.parseLong(range[0].trim());
                to = Long.parseLong(range[1].trim());
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"error\":\"bad ts\"}");
            return;
        }
        List<String> types = query.get("type") == null ? null : Arrays.asList(query.get("type").split(","));
        TreeMap<Integer, JSONArray> bySecond = new TreeMap<Integer, JSONArray>();
        synchronized (comments) {
            for (Object[] c : comments) {
                int second = (Integer) c[1];
                if (!tvId.equals(c[0]) || second < from || second >= to
                        || (types != null && !types.contains(String.valueOf(c[2])))) {
                    continue;
                }
                JSONObject b = new JSONObject();
                b.put("c", c[4]);
                b.put("id", c[3]);
                if (!bySecond.containsKey(second)) {
                    bySecond.put(second, new JSONArray());
                }
                bySecond.get(second).add(b);
            }
        }
        JSONArray ids = new JSONArray();
        for (Map.Entry<Integer, JSONArray> e : bySecond.entrySet()) {
            JSONObject group = new JSONObject();
            group.put("t", e.getKey());
            group.put("bs", e.getValue());
            ids.add(group);
        }
        JSONObject bls = new JSONObject();
        bls.put("ids", ids);
        JSONObject data = new JSONObject();
        data.put("bls", bls);
        JSONObject attr = new JSONObject();
        attr.put("area", query.get("area"));
        JSONObject body = new JSONObject();
        body.put("attr", attr);
        body.put("data", data);
        send(exchange, 200, body.toJSONString());
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> out = new HashMap<String, String>();
        if (rawQuery == null) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
