/*
 * Static helpers that build and edit the show entries of an ItemInfoModel. Each entry is a small
 * map holding an "id" plus one content key: "text" for text tiles, "value" for image tiles.
 * addShow appends a new entry built by buildCute, and replaceShow rewrites the content of an
 * existing entry matched by id.
 */
package com.norlelor.video.lib.share.uikit2.utils.test;

import android.text.TextUtils;

import com.norlelor.uikit.model.ItemInfoModel;

import java.util.HashMap;
import java.util.List;

public class TestItemInfoModel {

    public enum TileType {
        IMAGE,
        TEXT,
    }

    /**
     * A tileType outside IMAGE and TEXT, including null, adds nothing.
     */
    public static void addShow(ItemInfoModel itemInfoModel, TileType tileType, String id, String value) {
        List<HashMap<String, String>> show = itemInfoModel.getShow();
        if (tileType == TileType.IMAGE) {
            show.add(buildCuteImg(id, value));
        } else if (tileType == TileType.TEXT) {
            show.add(buildCuteText(id, value));
        }
    }

    public static void replaceShow(ItemInfoModel itemInfoModel, String id, String value) {
        List<HashMap<String, String>> show = itemInfoModel.getShow();

        // Only the first entry whose id matches is updated, because of the break; if no entry
        // matches, the list is left unchanged.
        for (HashMap<String, String> cute : show) {
            if (TextUtils.equals(id, cute.get("id"))) {
                if (cute.containsKey("text")) {
                    cute.put("text", value);
                } else if (cute.containsKey("value") || cute.containsKey("image")) {
                    cute.put("value", value);
                }
                break;
            }
        }
    }

    public static HashMap<String, String> buildCuteText(String id, String value) {
        return buildCute(id, "text", value);
    }

    public static HashMap<String, String> buildCuteImg(String id, String url) {
        return buildCute(id, "value", url);
    }

    /**
     * The returned map holds exactly two keys unless type is "id", in which case the second put
     * overwrites the id.
     */
    public static HashMap<String, String> buildCute(String id, String type, String value) {
        HashMap<String, String> cute = new HashMap<String, String>();
        cute.put("id", id);
        cute.put(type, value);

        return cute;
    }
}
