package com.norlelor.video.app.player.vision;

/**
 * The multi-vision (multi-view) id a pushed or started video carries ("mv_vision_id").
 */
public class VisionUtils {
    /**
     * 1 (the album's isMulVis flag) when the id is a vision id (a number), else 0.
     */
    public static int isMulVis(String visionId) {
        if (visionId == null || visionId.trim().isEmpty()) {
            return 0;
        }
        for (char c : visionId.trim().toCharArray()) {
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        return 1;
    }
}
