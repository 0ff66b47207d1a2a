/*
 * Response model for a focus preview: data carries one main EPG item, a list of recommended EPG
 * items, each with a source string and an int rank, and recommendation attributes holding area,
 * biz, event id and bucket strings.
 */
package com.norlelor.video.app.epg.home.data.model;

import android.support.annotation.Keep;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.data.response.ResponseUtils2;

import java.util.List;

@Keep
public class FocusPreviewVideoModel {


    public Data data;


    /**
     * Extends ResponseUtils2.ApiResponse, so whatever fields that base declares sit beside the
     * payload fields here.
     */
    public static class Data extends ResponseUtils2.ApiResponse{
        public EPGData epg;
        public List<RecVideos> recVideos;
        public Attributes attributes;

        public static class RecVideos{
            public EPGData epg;
            public String source;
            public int rank;
        }

        public static class Attributes{
            public String area;
            public String biz;
            public String eventId;
            public String bucket;
        }


    }

}
