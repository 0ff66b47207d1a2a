/*
 * Wraps the continuous-play response: the inner data carries the status code, the message and the
 * video list result.
 */
package com.norlelor.video.app.player.recommend.data;

import java.io.Serializable;

public class AIRecommendDataEntry implements Serializable {
    public AIRecommendData data;

    public static class AIRecommendData implements Serializable {
        public AIRecommendVideoListResult data;
        public String code = "";
        public String msg = "";
    }
}
