package com.tortevik.hls.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the HLS library's two servers, run on 127.0.0.1: the dispatch server
 * (cache.vendor.example/v.f4v, which tells a client its network token and the server time) and the
 * cloud config server (api.vendor.example/tiger/fetch, which hands out the adapter settings for the
 * client's core type). Reach it through the QTP stand-in's connect-to rules, see {@link #bind()}.
 * The dispatch token is "isp|area-ip" for the caller's address; the time is this server's clock,
 * which runs clockOffsetMs ahead of the machine's; the config answer carries the settings given for
 * the requested CORE_TYPE, or 404 for a type it has none for.
 */
public final class DispatchServer {
    private final HttpServer server;
    private final long clockOffsetMs;
    private final Map<String, JSONObject> adapterByCoreType;

    public DispatchServer(long clockOffsetMs, Map<String, JSONObject> adapterByCoreType) throws IOException {
        this.clockOffsetMs = clockOffsetMs;
        this.adapterByCoreType = adapterByCoreType;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The connect-to rules that send the library's two hosts here. */
    public String[] bind() {
        int port = server.getAddress().getPort();
        return new String[]{"cache.vendor.example:80:127.0.0.1:" + port, "api.vendor.example:80:127.0.0.1:" + port};
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String reply;
        try {
            if (path.endsWith("/v.f4v")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                boolean local = exchange.getRemoteAddress().getAddress().isLoopbackAddress();
                JSONObject answer = new JSONObject();
                answer.put("t", (local ? "local" : "unknown") + "|" + (local ? "loopback" : "unknown") + "-" + ip);
                answer.put("time", (System.currentTimeMillis() + clockOffsetMs) / 1000);
                reply = answer.toString();
            } else if (path.endsWith("/tiger/fetch") && query != null && query.contains("key=")) {
                String key = URLDecoder.decode(query.substring(query.indexOf("key=") + 4), "UTF-8");
                JSONObject adapter = adapterByCoreType.get(new JSONObject(key).optString("CORE_TYPE"));
                if (adapter == null) {
                    status = 404;
                    reply = "";
                } else {
                    reply = new JSONObject().put("adapter", adapter).toString();
                }
            } else {
                status = 404;
                reply = "";
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage());
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
