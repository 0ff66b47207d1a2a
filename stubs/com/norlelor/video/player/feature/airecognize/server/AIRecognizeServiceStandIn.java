/*
 * Stand-in for the AI recognition service, which can't be had here: the screenshot and the
 * recognition the player asks through the SDK's data fetch (DefaultScreenshotDataSource,
 * DefaultRecognizeDataSource: paths on the SDK's data host), answered by the TV API stand-in
 * (TvApiStubServer hands these paths here) from its data file's "aiScenes": who and what is seen in
 * which video at which time, and that time's frame:
 *   "aiScenes": [{"video": "<tvId>", "from": <ms>, "to": <ms>, "frame": "<Base64 of the frame's picture>",
 *                 "seen": [{"resType": "star", "resId": "<star id>", "shortName": "...", "axis": [l, t, r, b], ...}]}]
 * A scene holds the play times from (included) to to (excluded) of its video.
 *   GET /api/screenshotV2?qipuId=<tvId>&t=<ms>
 *                        {"code": "A00000", "data": the frame of the scene playing then}; none: data "".
 *   GET /api/qiguan/recognize?qipuId=<tvId>&t=<ms>&brates=<the video's bit-stream definitions, comma-separated>
 *                        {"aiCode": "A00000", "personCode": the request's trace, "data": what the scene
 *                        playing then shows, whatever the bit streams, each with its fields and millis t};
 *                        none: data [].
 */
package com.norlelor.video.player.feature.airecognize.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class AIRecognizeServiceStandIn {
    private AIRecognizeServiceStandIn() {
    }

    /** Whether the path is one of the recognition service's. */
    public static boolean serves(String path) {
        return "/api/screenshotV2".equals(path) || "/api/qiguan/recognize".equals(path);
    }

    /** The answer to a request of the service (see the top), from the data file's scenes. */
    public static JSONObject answer(JSONObject data, String path, Map<String, String> query) {
        String video = query.get("qipuId");
        long time = parse(query.get("t"));
        JSONObject scene = null;
        JSONArray scenes = data.getJSONArray("aiScenes");
        for (int i = 0; scenes != null && i < scenes.size(); i++) {
            JSONObject one = scenes.getJSONObject(i);
            if (one.getString("video").equals(video) && one.getLongValue("from") <= time && time < one.getLongValue("to")) {
                scene = one;
            }
        }
        JSONObject out = new JSONObject();
        if ("/api/screenshotV2".equals(path)) {
            out.put("code", "A00000");
            out.put("data", scene == null ? "" : scene.getString("frame"));
            return out;
        }
        JSONArray seen = new JSONArray();
        JSONArray inScene = scene == null ? new JSONArray() : scene.getJSONArray("seen");
        for (int i = 0; i < inScene.size(); i++) {
            JSONObject item = (JSONObject) inScene.getJSONObject(i).clone();
            item.put("millis", String.valueOf(time));
            seen.add(item);
        }
        out.put("aiCode", "A00000");
        out.put("personCode", video + "-" + time);
        out.put("data", seen);
        return out;
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
