/*
 * Stand-in for the uploader (hao) service of the data server (ServerUrlHelper.getBaseUrl() +
 * "api/hao/"), which can't be had here: a small HTTP server on 127.0.0.1 that keeps the follows it
 * is sent while it runs and answers from them and its data file, as the service does. Every answer
 * carries code "A00000" on success.
 *   GET /api/hao/detail      the uploader uid (name, avatar, badge, intro, fans) and whether the user
 *                            c_uid follows; unknown uid: code E00404.
 *   GET /api/hao/videos      one page (pg_num from 1, pg_size) of the uploader's videos ("epg"), in the
 *                            file's order.
 *   GET /api/hao/follow, /api/hao/unfollow
 *                            the user c_uid follows / unfollows the uploader uid (the fans count
 *                            follows); without a c_uid: code E00401; unknown uid: E00404.
 *   GET /api/hao/followInfo  for each of uids (comma-separated): whether c_uid follows it.
 *   GET /api/hao/following   the uploaders c_uid follows, newest follow first, pg_size of them
 *                            followed before follow_time (seconds; "0": from the newest).
 * The data file is JSON: {"users": [{"uid": 7, "nickName": "...", "picUrl": "...", "authMark": "1",
 *   "fansNum": 10, "intro": "...", "videos": [{EPGData}, ...]}, ...]}.
 */
package com.norlelor.video.lib.share.sns.server;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SnsStubServer {
    private final HttpServer server;
    private final JSONObject data;
    /** user c_uid -> (uploader uid -> follow time in seconds), in follow order. */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<String, LinkedHashMap<String, Long>>();
    private long clock = System.currentTimeMillis() / 1000;

    public SnsStubServer(String dataJson) throws IOException {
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

    public void stop() {
        server.stop(0);
    }

    /** Whether the user c_uid follows the uploader uid now. */
    public synchronized boolean follows(String cUid, String uid) {
        return following(cUid).containsKey(uid);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject out;
        int status = 200;
        synchronized (this) {
            if ("/api/hao/detail".equals(path)) {
                out = detail(query);
            } else if ("/api/hao/videos".equals(path)) {
                out = videos(query);
            } else if ("/api/hao/follow".equals(path) || "/api/hao/unfollow".equals(path)) {
                out = follow(query, path.endsWith("/follow"));
            } else if ("/api/hao/followInfo".equals(path)) {
                out = followInfo(query);
            } else if ("/api/hao/following".equals(path)) {
                out = followingList(query);
            } else {
                status = 404;
                out = code("E00404", "no such api: " + path);
            }
        }
        byte[] bytes = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static JSONObject code(String code, String msg) {
        JSONObject out = new JSONObject();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    private JSONObject user(String uid) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (String.valueOf(users.getJSONObject(i).get("uid")).equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private LinkedHashMap<String, Long> following(String cUid) {
        LinkedHashMap<String, Long> set = follows.get(cUid);
        if (set == null) {
            set = new LinkedHashMap<String, Long>();
            follows.put(cUid, set);
        }
        return set;
    }

    private JSONObject detail(Map<String, String> query) {
        JSONObject user = user(query.get("uid"));
        if (user == null) {
            return code("E00404", "no such uploader");
        }
        JSONObject bean = new JSONObject();
        for (String key : new String[]{"uid", "picUrl", "nickName", "authMark", "authDesc", "intro"}) {
            bean.put(key, user.get(key));
        }
        bean.put("fansNum", user.getLongValue("fansNum"));
        bean.put("isFollowed", following(query.get("c_uid")).containsKey(query.get("uid")));
        JSONObject out = code("A00000", "");
        out.put("data", bean);
        return out;
    }

    private JSONObject videos(Map<String, String> query) {
        JSONObject user = user(query.get("uid"));
        if (user == null) {
            return code("E00404", "no such uploader");
        }
        JSONArray all = user.getJSONArray("videos");
        int page = Math.max(parseInt(query.get("pg_num"), 1), 1);
        int size = Math.max(parseInt(query.get("pg_size"), 20), 1);
        JSONArray epg = new JSONArray();
        for (int i = (page - 1) * size; all != null && i < all.size() && i < page * size; i++) {
            epg.add(all.get(i));
        }
        JSONObject out = code("A00000", "");
        out.put("epg", epg);
        return out;
    }

    private JSONObject follow(Map<String, String> query, boolean follow) {
        String cUid = query.get("c_uid");
        if (cUid == null || cUid.isEmpty()) {
            return code("E00401", "login required");
        }
        String uid = query.get("uid");
        JSONObject user = user(uid);
        if (user == null) {
            return code("E00404", "no such uploader");
        }
        LinkedHashMap<String, Long> set = following(cUid);
        if (follow && !set.containsKey(uid)) {
            set.put(uid, ++clock);
            user.put("fansNum", user.getLongValue("fansNum") + 1);
        } else if (!follow && set.remove(uid) != null) {
            user.put("fansNum", Math.max(user.getLongValue("fansNum") - 1, 0));
        }
        return code("A00000", "");
    }

    private JSONObject followInfo(Map<String, String> query) {
        LinkedHashMap<String, Long> set = following(query.get("c_uid"));
        JSONArray users = new JSONArray();
        String uids = query.get("uids");
        for (String uid : uids == null ? new String[0] : uids.split(",")) {
            if (!uid.isEmpty()) {
                JSONObject user = new JSONObject();
                user.put("uid", uid);
                user.put("has_followed", set.containsKey(uid));
                users.add(user);
            }
        }
        JSONObject bean = new JSONObject();
        bean.put("remaining", false);
        bean.put("users", users);
        JSONObject out = code("A00000", "");
        out.put("data", bean);
        return out;
    }

    private JSONObject followingList(Map<String, String> query) {
        long before = parseInt(query.get("follow_time"), 0);
        int size = Math.max(parseInt(query.get("pg_size"), 20), 1);
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(following(query.get("c_uid")).entrySet());
        JSONArray users = new JSONArray();
        boolean remaining = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Map.Entry<String, Long> entry = entries.get(i);
            if (before > 0 && entry.getValue() >= before) {
                continue;
            }
            if (users.size() == size) {
                remaining = true;
                break;
            }
            JSONObject user = user(entry.getKey());
            JSONObject item = new JSONObject();
            item.put("uid", user.get("uid"));
            item.put("nickName", user.get("nickName"));
            item.put("picUrl", user.get("picUrl"));
            item.put("authMark", user.get("authMark"));
            item.put("follow_time", entry.getValue());
            item.put("has_followed", true);
            users.add(item);
        }
        JSONObject bean = new JSONObject();
        bean.put("remaining", remaining);
        bean.put("users", users);
        JSONObject out = code("A00000", "");
        out.put("data", bean);
        return out;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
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
}
