/*
 * Stand-in for the TV API server (the itv host), which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers from the request as the server does.
 *   POST /api/register   registers the device of the JSON body (deviceId and mac are required)
 *                        and issues its credentials; a device that registers again keeps its
 *                        unique id and gets a new authorization.
 *   GET  /api/time       the server clock.
 *   GET  /api/tabinfo    the tabs of the data file; needs an issued Authorization (else HTTP 401)
 *                        and a deviceId (else code E000001).
 *   GET  /api/page/render
 *                        the page of the data file named by pageId; needs an issued
 *                        Authorization (else HTTP 401); an unknown page gives code E000404.
 * The data file is JSON: {"tabs": [...], "pages": {"<pageId>": {...}}}.
 */
package com.norlelor.tvapi.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TvApiStubServer {
    private final HttpServer server;
    private final JSONObject data;
    /** Issued authorization -> device id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final AtomicInteger registrations = new AtomicInteger();

    public TvApiStubServer(String dataJson) throws IOException {
        data = JSON.parseObject(dataJson);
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

    public int registrations() {
        return registrations.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject out = new JSONObject();
        int status = 200;
        if ("/api/register".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            out = register(body == null ? new JSONObject() : body);
        } else if ("/api/time".equals(path)) {
            out.put("time", System.currentTimeMillis());
        } else if (auth == null || !tokens.containsKey(auth)) {
            status = 401;
            out.put("code", "E000401");
            out.put("msg", "unauthorized");
        } else if ("/api/tabinfo".equals(path)) {
            if (isEmpty(query.get("deviceId"))) {
                out.put("code", "E000001");
                out.put("msg", "deviceId required");
            } else {
                out.put("code", "0");
                out.put("data", data.getJSONArray("tabs"));
            }
        } else if ("/api/page/render".equals(path)) {
            JSONObject page = data.getJSONObject("pages").getJSONObject(String.valueOf(query.get("pageId")));
            if (page == null) {
                out.put("code", "E000404");
                out.put("msg", "page not found");
            } else {
                out.put("code", "0");
                out.put("data", page);
            }
        } else {
            status = 404;
            out.put("code", "E000404");
            out.put("msg", "no such api: " + path);
        }
        byte[] bytes = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JSONObject register(JSONObject body) {
        JSONObject out = new JSONObject();
        String deviceId = body.getString("deviceId");
        String mac = body.getString("mac");
        if (isEmpty(deviceId) || isEmpty(mac)) {
            out.put("code", "E000012");
            out.put("msg", "deviceId and mac are required");
            return out;
        }
        int n = registrations.incrementAndGet();
        String uniqueId = body.getString("uniqueId");
        if (isEmpty(uniqueId)) {
            uniqueId = md5(deviceId + "|" + mac + "|" + body.getString("uuid"));
        }
        String authorization = "Bearer " + md5(uniqueId + "|" + n);
        tokens.put(authorization, deviceId);
        JSONObject result = new JSONObject();
        result.put("authorization", authorization);
        result.put("passParam", md5(deviceId + "|pass"));
        result.put("drmEnableFlag", 1);
        result.put("manId", String.valueOf(Math.abs(deviceId.hashCode()) % 1000));
        result.put("subManId", String.valueOf(Math.abs(mac.hashCode()) % 100));
        result.put("uniqueId", uniqueId);
        result.put("encryptKey", md5(uniqueId).substring(0, 16));
        out.put("code", "0");
        out.put("data", result);
        return out;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
