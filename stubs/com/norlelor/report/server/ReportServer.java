package com.norlelor.report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the report servers that the log record SDK talks to (feedback, tracker log
 * collection and the CDN probes of the data hosts), run on 127.0.0.1. Point the SDK at it through
 * XLogCore.setDomainProvider with {@link #replace(String)}. It takes the posts as the servers
 * would: a form with its required fields gets a new id, a log upload is kept under the id its
 * header names, and the probes answer with the caller's address.
 */
public final class ReportServer {
    private static final String OK = "A00000";
    private static final String NEW_FEEDBACK_OK = "20001";

    /** Forms taken, by id. */
    public final Map<String, JSONObject> forms = new ConcurrentHashMap<>();
    /** Logs uploaded, by id (what follows the header; push uploads are appended). */
    public final Map<String, String> logs = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger(1000);
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Puts this server in place of a report URL's host. */
    public String replace(String url) {
        return url.replaceFirst("^https?://[^/]+/", baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            if (path.endsWith("/v.f4v")) {
                reply = probe(exchange).toString();
            } else if (path.endsWith("/v.ts")) {
                reply = "var tvInfoJs=" + new JSONObject().put("code", OK).put("data", probe(exchange));
            } else if (path.equals("/f/b/p.html")) {
                reply = "ticket" + lastId.incrementAndGet();
            } else if (path.equals("/f/b/s.html")) {
                reply = takeForm(body(exchange), OK, "content", "entry_class", "fb_class").toString();
            } else if (path.equals("/naja/log/collect_log")) {
                reply = takeForm(body(exchange), OK, "_bizType", "log_type").toString();
            } else if (path.equals("/feedbacks")) {
                reply = takeForm(body(exchange), NEW_FEEDBACK_OK, "entranceId", "problems").toString();
            } else if (path.equals("/f/b/u.html")) {
                reply = takeLog(body(exchange), "&=fb=&", 0).toString();
            } else if (path.equals("/naja/log/update_log")) {
                reply = takeLog(body(exchange), "&=naja=&", 1).toString();
            } else if (path.equals("/feedback/uploadFile")) {
                reply = takeFile(new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1)).toString();
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The CDN probe: the caller's address (l), the host asked (t) and the time. */
    private static JSONObject probe(HttpExchange exchange) throws JSONException {
        return new JSONObject()
                .put("l", exchange.getRemoteAddress().getAddress().getHostAddress())
                .put("t", String.valueOf(exchange.getRequestHeaders().getFirst("Host")))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private JSONObject takeForm(String body, String okCode, String... required) throws JSONException {
        JSONObject form = new JSONObject(body.isEmpty() ? "{}" : body);
        for (String key : required) {
            if (form.optString(key).isEmpty()) {
                return new JSONObject().put("code", "E00001").put("msg", "missing " + key).put("data", "");
            }
        }
        String id = String.valueOf(lastId.incrementAndGet());
        forms.put(id, form);
        if (okCode.equals(NEW_FEEDBACK_OK)) {
            return new JSONObject().put("code", okCode)
                    .put("data", new JSONObject().put("feedbackId", id).put("shortCode", "S" + id));
        }
        // the suggest form answers with a top-level id, the others inside data
        return new JSONObject().put("code", okCode).put("id", id).put("data", new JSONObject().put("id", id));
    }

    /** A gzipped log whose header, split by separator, names the form id at idIndex. */
    private JSONObject takeLog(String body, String separator, int idIndex) throws JSONException {
        String[] parts = body.split(java.util.regex.Pattern.quote(separator), -1);
        String id = parts.length > idIndex ? parts[idIndex] : "";
        if (!forms.containsKey(id)) {
            return new JSONObject().put("code", "E00002").put("msg", "unknown id " + id).put("data", "");
        }
        int start = 0;
        for (int i = 0; i <= idIndex; i++) {
            start = body.indexOf(separator, start) + separator.length();
        }
        logs.merge(id, body.substring(start), String::concat);
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("id", id));
    }

    /** A multipart upload: the field "id" and the file part "logFiles". */
    private JSONObject takeFile(String body) throws JSONException {
        String idMark = "name=id\r\n\r\n";
        int idStart = body.indexOf(idMark);
        String id = idStart < 0 ? "" : body.substring(idStart + idMark.length(), body.indexOf("\r\n", idStart + idMark.length()));
        int fileStart = body.indexOf("\r\n\r\n", body.indexOf("name=logFiles"));
        if (!forms.containsKey(id) || fileStart < 0) {
            return new JSONObject().put("code", "E00002").put("msg", "unknown id " + id);
        }
        int fileEnd = body.lastIndexOf("\r\n--");
        logs.put(id, body.substring(fileStart + 4, fileEnd));
        return new JSONObject().put("code", NEW_FEEDBACK_OK).put("data", new JSONObject().put("feedbackId", id));
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(read(in), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
