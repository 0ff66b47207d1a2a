/*
 * Stand-in for the live server (ServerUrlHelper.getLiveServerUrl(), asked by the live module's
 * LiveRemoteDataSource), which can't be had here: a small HTTP server on 127.0.0.1 that answers
 * the live client's form POSTs from its data file, as the server would. Every answer carries
 * ret_status 0 on success (1 and a message for an unknown channel, or one with no stream) and its
 * result in ret_data.
 *   /api/live/categories   the channel categories (pramKey, pramValue).
 *   /api/live/channels     the channels, with the categories each belongs to (channeltype).
 *   /api/live/epg          the programmes of channel_id on date (yyyy-MM-dd), or those of every
 *                          channel (or of channel_id) running between begin_time and end_time;
 *                          each with its status as LiveProgramModel reads it: 1 over (catch-up),
 *                          0 on now, 2 to come.
 *   /api/live/current_epg  for each of channel_ids (comma-separated), the programme running now.
 *   /api/live/play_url     the address of channel_id for type live, playback (program_id) or
 *                          delay (delay_second).
 *   /api/live/time         the server time in milliseconds.
 * The AI news (the file's "ainews"), each category's programmes newest first (the latest end first):
 *   /api/ainews/categories the categories (category_id, category_name), each with its first
 *                          program_count programmes.
 *   /api/ainews/programs   page (from 1) of page_size programmes of category_id, or, with a
 *                          program_id, the page_size after that programme (skipping offset); a page
 *                          past the end is an empty list (ret_msg "success"); an unknown category
 *                          is ret_status 5.
 *   /api/ainews/play_url   the address (play_url) of program_id; 1 and a message for an unknown
 *                          programme, or one with no stream.
 *   A programme answers program_id, tvid, program_name, logo_url, begin_time, end_time and
 *   create_time (yyyy-MM-dd HH:mm:ss; it ended, and was made, "ago" minutes before now and ran
 *   "length" minutes) and its channel (channel_id, channel_name: the channel of that id).
 * The data file is JSON: {"categories": [{"pramKey": "1", "pramValue": "News"}, ...],
 *   "channels": [{"id": 101, "name": "...", "channelnumber": 1, "has_playback": 1, "has_delay": 0,
 *   "is_free": 1, "channeltype": "1,2", "stream": "http://.../101.m3u8"}, ...],
 *   "programmes": [{"id": 5001, "channel": 101, "name": "...", "begin": "06:00:00",
 *   "end": "09:00:00"}, ...], "ainews": {"categories": [{"id": 301, "name": "..."}, ...],
 *   "programs": [{"id": 7001, "category": 301, "tvid": "...", "name": "...", "logo": "http://...",
 *   "channel": 101, "ago": 20, "length": 5, "stream": "http://.../7001.m3u8"}, ...]}}: a programme
 *   runs daily from begin to end (an end not after the begin is on the next day).
 */
package com.norlelor.video.app.opr.live.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveStubServer {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final HttpServer server;
    private final JSONObject data;

    public LiveStubServer(String dataJson) throws IOException {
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

    /** "http://127.0.0.1:port/", the live server address to give the client. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(readBody(exchange.getRequestBody())));
        JSONObject out;
        int status = 200;
        if ("/api/live/categories".equals(path)) {
            out = result(data.getJSONArray("categories"));
        } else if ("/api/live/channels".equals(path)) {
            out = channels();
        } else if ("/api/live/epg".equals(path)) {
            out = epg(params);
        } else if ("/api/live/current_epg".equals(path)) {
            out = currentEpg(params);
        } else if ("/api/live/play_url".equals(path)) {
            out = playUrl(params);
        } else if ("/api/live/time".equals(path)) {
            out = result(System.currentTimeMillis());
        } else if ("/api/ainews/categories".equals(path)) {
            out = aiNewsCategories(params);
        } else if ("/api/ainews/programs".equals(path)) {
            out = aiNewsPrograms(params);
        } else if ("/api/ainews/play_url".equals(path)) {
            out = aiNewsPlayUrl(params);
        } else {
            status = 404;
            out = error("no such api: " + path);
        }
        byte[] bytes = out.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static JSONObject result(Object retData) {
        JSONObject out = new JSONObject();
        out.put("ret_status", 0);
        out.put("ret_msg", "");
        out.put("ret_data", retData);
        return out;
    }

    private static JSONObject error(String msg) {
        JSONObject out = new JSONObject();
        out.put("ret_status", 1);
        out.put("ret_msg", msg);
        return out;
    }

    private JSONObject channel(String id) {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.size(); i++) {
            if (String.valueOf(channels.getJSONObject(i).get("id")).equals(id)) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject channels() {
        JSONArray list = new JSONArray();
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.size(); i++) {
            JSONObject channel = (JSONObject) channels.getJSONObject(i).clone();
            channel.remove("stream");
            list.add(channel);
        }
        return result(list);
    }

    /** The runs of the daily programmes (of channelId, or of all when null) that overlap [from, to). */
    private JSONArray programmes(String channelId, long from, long to) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        JSONArray list = new JSONArray();
        JSONArray programmes = data.getJSONArray("programmes");
        try {
            // each day from the one before `from` (a run past midnight) to the one of `to`
            for (long d = day.parse(day.format(new Date(from))).getTime() - DAY; d < to; d += DAY) {
                String date = day.format(new Date(d));
                for (int i = 0; i < programmes.size(); i++) {
                    JSONObject p = programmes.getJSONObject(i);
                    if (channelId != null && !channelId.equals(String.valueOf(p.get("channel")))) {
                        continue;
                    }
                    long begin = dateTime.parse(date + " " + p.getString("begin")).getTime();
                    long end = dateTime.parse(date + " " + p.getString("end")).getTime();
                    if (end <= begin) {
                        end += DAY;
                    }
                    if (begin < to && end > from) {
                        JSONObject run = new JSONObject();
                        run.put("id", p.get("id"));
                        run.put("channel", p.get("channel"));
                        run.put("name", p.get("name"));
                        run.put("begin_time", dateTime.format(new Date(begin)));
                        run.put("end_time", dateTime.format(new Date(end)));
                        long now = System.currentTimeMillis();
                        // as LiveProgramModel reads it: 1 over (catch-up), 0 on now, 2 to come
                        run.put("status", end <= now ? 1 : begin <= now ? 0 : 2);
                        list.add(run);
                    }
                }
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return list;
    }

    private JSONObject epg(Map<String, String> params) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            if (params.get("date") != null) {
                long from = day.parse(params.get("date")).getTime();
                JSONArray list = new JSONArray();
                // the runs that begin on that day
                for (Object run : programmes(params.get("channel_id"), from, from + DAY)) {
                    if (((JSONObject) run).getString("begin_time").startsWith(params.get("date"))) {
                        list.add(run);
                    }
                }
                return result(list);
            }
            return result(programmes(params.get("channel_id"), dateTime.parse(params.get("begin_time")).getTime(),
                    dateTime.parse(params.get("end_time")).getTime()));
        } catch (ParseException | NullPointerException e) {
            return error("date, or begin_time and end_time (yyyy-MM-dd HH:mm:ss), needed");
        }
    }

    private JSONObject currentEpg(Map<String, String> params) {
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        String ids = params.get("channel_ids");
        for (String id : ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(","))) {
            list.addAll(programmes(id, now, now + 1));
        }
        return result(list);
    }

    private JSONObject playUrl(Map<String, String> params) {
        JSONObject channel = channel(params.get("channel_id"));
        String stream = channel == null ? null : channel.getString("stream");
        if (stream == null) {
            return error("no stream for channel: " + params.get("channel_id"));
        }
        JSONObject address = new JSONObject();
        address.put("definitionValue", 1);
        address.put("live_url", stream);
        address.put("playback_url", channel.getIntValue("has_playback") == 1
                ? stream + "?program_id=" + params.get("program_id") : null);
        address.put("delay_url", channel.getIntValue("has_delay") == 1
                ? stream + "?delay_second=" + params.get("delay_second") : null);
        List<JSONObject> addresses = new ArrayList<JSONObject>();
        addresses.add(address);
        return result(addresses);
    }

    /** The AI news programmes of categoryId, newest first, as the client reads them. */
    private List<JSONObject> aiNewsProgrammes(String categoryId) {
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray programs = data.getJSONObject("ainews").getJSONArray("programs");
        for (int i = 0; i < programs.size(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if (!categoryId.equals(String.valueOf(p.get("category")))) {
                continue;
            }
            long end = now - p.getLongValue("ago") * 60000L;
            JSONObject out = new JSONObject();
            out.put("program_id", p.get("id"));
            out.put("tvid", p.get("tvid"));
            out.put("program_name", p.get("name"));
            out.put("logo_url", p.get("logo"));
            out.put("begin_time", dateTime.format(new Date(end - p.getLongValue("length") * 60000L)));
            out.put("end_time", dateTime.format(new Date(end)));
            out.put("create_time", dateTime.format(new Date(end)));
            JSONObject channel = channel(String.valueOf(p.get("channel")));
            if (channel != null) {
                JSONObject c = new JSONObject();
                c.put("channel_id", channel.get("id"));
                c.put("channel_name", channel.get("name"));
                out.put("channel", c);
            }
            list.add(out);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("end_time").compareTo(a.getString("end_time"));
            }
        });
        return list;
    }

    private JSONObject aiNewsCategory(String categoryId) {
        JSONArray categories = data.getJSONObject("ainews").getJSONArray("categories");
        for (int i = 0; i < categories.size(); i++) {
            if (String.valueOf(categories.getJSONObject(i).get("id")).equals(categoryId)) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject aiNewsCategories(Map<String, String> params) {
        int count = Integer.parseInt(params.getOrDefault("program_count", "10"));
        JSONArray list = new JSONArray();
        JSONArray categories = data.getJSONObject("ainews").getJSONArray("categories");
        for (int i = 0; i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            List<JSONObject> programmes = aiNewsProgrammes(String.valueOf(category.get("id")));
            JSONObject out = new JSONObject();
            out.put("category_id", category.get("id"));
            out.put("category_name", category.get("name"));
            out.put("programs", programmes.subList(0, Math.min(count, programmes.size())));
            list.add(out);
        }
        return result(list);
    }

    private JSONObject aiNewsPrograms(Map<String, String> params) {
        String categoryId = params.get("category_id");
        if (categoryId == null || aiNewsCategory(categoryId) == null) {
            JSONObject out = error("no such category: " + categoryId);
            out.put("ret_status", 5);
            out.put("ret_data", new JSONArray());
            return out;
        }
        List<JSONObject> programmes = aiNewsProgrammes(categoryId);
        int size = Integer.parseInt(params.getOrDefault("page_size", "30"));
        int from;
        if (params.get("program_id") != null) {
            from = programmes.size();
            for (int i = 0; i < programmes.size(); i++) {
                if (String.valueOf(programmes.get(i).get("program_id")).equals(params.get("program_id"))) {
                    from = i + 1;
                }
            }
            from += Integer.parseInt(params.getOrDefault("offset", "0"));
        } else {
            from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size;
        }
        JSONObject out = result(new JSONArray(new ArrayList<Object>(
                programmes.subList(Math.min(from, programmes.size()), Math.min(from + size, programmes.size())))));
        out.put("ret_msg", "success");
        return out;
    }

    private JSONObject aiNewsPlayUrl(Map<String, String> params) {
        JSONArray programs = data.getJSONObject("ainews").getJSONArray("programs");
        for (int i = 0; i < programs.size(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if (String.valueOf(p.get("id")).equals(params.get("program_id")) && p.getString("stream") != null) {
                JSONObject address = new JSONObject();
                address.put("play_url", p.getString("stream"));
                JSONArray addresses = new JSONArray();
                addresses.add(address);
                return result(addresses);
            }
        }
        return error("no stream for programme: " + params.get("program_id"));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
