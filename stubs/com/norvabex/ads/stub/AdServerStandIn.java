package com.norvabex.ads.stub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad server (the "mixer" that com.norvabex.ads asks for ad schedules): a small
 * HTTP server on 127.0.0.1. It answers GET /mixer?y=<adType>&rid=<id>... with the slots booked
 * for that ad type (book(), bookVideo()), each slot holding its ads, as the ads SDK parses them:
 * an image creative (renderType "image") carries the booked picture as portraitUrl, imageUrl and
 * landScapeUrl (the start screen's) and its duration; a video creative (renderType "video") its
 * dynamicUrl and duration. As the ad CDN it serves the creative files handed to it (creative())
 * under /creative/<name>, whatever query the client adds (the image provider's caplist). It sells and tracks nothing.
 */
public class AdServerStandIn {
    private final ServerSocket serverSocket;
    private final List<JSONObject> bookings = new ArrayList<JSONObject>();
    private final List<String> requests = new ArrayList<String>();
    private final Map<String, byte[]> creatives = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private boolean available = true;

    public AdServerStandIn() throws Exception {
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "ad-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The mixer url to point the SDK at (its "mixer_host" setting).
     */
    public String getMixerUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/mixer";
    }

    /**
     * Books an image ad of the given type (1 boot screen, 2 giant screen) from startSec to endSec.
     */
    public synchronized void book(int adType, String orderItemId, String creativeType, String imageUrl,
            long startSec, long endSec) throws Exception {
        JSONObject booking = new JSONObject();
        booking.put("y", String.valueOf(adType));
        booking.put("orderItemId", orderItemId);
        booking.put("creativeType", creativeType);
        booking.put("imageUrl", imageUrl);
        booking.put("start", startSec);
        booking.put("end", endSec);
        bookings.add(booking);
    }

    /**
     * Books a video ad of the given type: its video at videoUrl, shown for durationSec seconds.
     */
    public synchronized void bookVideo(int adType, String orderItemId, String creativeType, String videoUrl,
            int durationSec, long startSec, long endSec) throws Exception {
        book(adType, orderItemId, creativeType, videoUrl, startSec, endSec);
        JSONObject booking = bookings.get(bookings.size() - 1);
        booking.put("renderType", "video");
        booking.put("duration", durationSec);
    }

    /**
     * A creative file (a picture, a video) to serve: its url on this server.
     */
    public synchronized String creative(String name, byte[] content) {
        creatives.put(name, content);
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/creative/" + name;
    }

    /**
     * Gives a booked ad a click target: the creative's clickThroughType and clickThroughUrl.
     */
    public synchronized void linkTo(String orderItemId, String clickThroughType, String clickThroughUrl) throws Exception {
        for (JSONObject booking : bookings) {
            if (booking.getString("orderItemId").equals(orderItemId)) {
                booking.put("clickThroughType", clickThroughType);
                booking.put("clickThroughUrl", clickThroughUrl);
            }
        }
    }

    /**
     * Drops the bookings and the request log.
     */
    public synchronized void clear() {
        bookings.clear();
        requests.clear();
        available = true;
    }

    /**
     * While not available it answers every request with 503.
     */
    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    public void stop() throws Exception {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String requestLine = in.readLine();
                    String line;
                    while ((line = in.readLine()) != null && line.length() > 0) {
                        // headers are not needed
                    }
                    String target = requestLine == null ? "" : requestLine.split(" ")[1];
                    byte[] file = target.startsWith("/creative/") ? creatives.get(target.substring(10).split("\\?")[0]) : null;
                    String answer = file != null ? "" : answer(target);
                    byte[] body = file != null ? file : answer == null ? new byte[0] : answer.getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    out.write(((answer == null ? "HTTP/1.1 503 Service Unavailable" : "HTTP/1.1 200 OK") + "\r\nContent-Type: "
                            + (file != null ? "application/octet-stream" : "application/json") + "\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(body);
                    out.flush();
                } finally {
                    socket.close();
                }
            } catch (Exception e) {
                // closed, or a broken request: go on with the next one
            }
        }
    }

    private synchronized String answer(String target) throws Exception {
        requests.add(target);
        if (!available) {
            return null;
        }
        String adType = param(target, "y");
        JSONArray slots = new JSONArray();
        for (JSONObject booking : bookings) {
            if (!booking.getString("y").equals(adType)) {
                continue;
            }
            JSONObject creative = new JSONObject();
            if (booking.has("renderType")) {
                creative.put("renderType", "video");
                creative.put("dynamicUrl", booking.getString("imageUrl"));
                creative.put("duration", booking.getInt("duration"));
            } else {
                creative.put("renderType", "image");
                creative.put("portraitUrl", booking.getString("imageUrl"));
                creative.put("imageUrl", booking.getString("imageUrl"));
                creative.put("landScapeUrl", booking.getString("imageUrl"));
            }
            if (booking.has("clickThroughType")) {
                creative.put("clickThroughType", booking.getString("clickThroughType"));
                creative.put("clickThroughUrl", booking.getString("clickThroughUrl"));
            }
            JSONObject ad = new JSONObject();
            ad.put("orderItemId", booking.getString("orderItemId"));
            ad.put("orderItemType", 2);
            ad.put("creativeId", booking.getString("orderItemId"));
            ad.put("creativeType", booking.getString("creativeType"));
            ad.put("creativeObject", creative);
            JSONObject slot = new JSONObject();
            slot.put("orderItemStartTime", booking.getLong("start"));
            slot.put("orderItemEndTime", booking.getLong("end"));
            slot.put("ads", new JSONArray().put(ad));
            slots.put(slot);
        }
        JSONObject response = new JSONObject();
        response.put("requestId", param(target, "rid"));
        response.put("reqUrl", target);
        response.put("adSlots", slots);
        return response.toString();
    }

    private static String param(String target, String name) throws Exception {
        int q = target.indexOf('?');
        if (q < 0) {
            return "";
        }
        for (String pair : target.substring(q + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }
}
