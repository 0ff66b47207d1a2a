package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.Serializable;
import java.util.List;

/**
 * The data server's short-video answer (api/bi/shortVideos): the recommended short videos
 * (recElement) and, at the same positions, their videos' EPG data (epgs).
 */
public class ShortVideoModel implements Serializable {
    public List<RecElement> recElement;
    public List<EPGData> epgs;

    /**
     * One recommended short video: its resource group (the topic page opened on click), its video
     * and resource ids, and the title of the programme it comes from.
     */
    public static class RecElement implements Serializable {
        public String resource_group_id;
        public String tv_id;
        public String resource_id;
        public String father_title;
    }
}
