/*
 * Maps voice content-type labels to numeric category ids and picks a DVB activity action string
 * from the build's operator type.
 */
package com.norlelor.video.lib.share.voice.util;

import com.norlelor.video.lib.share.project.Project;

public class ContentTypeMapper {
    public static int getCategoryId(String type) {
        // The checks are separate ifs over distinct labels, so at most one sets ctId; no match,
        // including a null type, leaves -1.
        int ctId = -1;
        if ("电视剧".equals(type)) {
            ctId = 2;
        }
        if ("电影".equals(type)) {
            ctId = 1;
        }
        if ("音乐".equals(type)) {
            ctId = 5;
        }
        if ("游戏".equals(type)) {
            ctId = 8;
        }
        if ("综艺".equals(type)) {
            ctId = 6;
        }
        if ("动漫".equals(type)) {
            ctId = 4;
        }
        if ("儿童".equals(type)) {
            ctId = 15;
        }
        // The member labels return at once, bypassing ctId.
        if ("会员".equals(type) || "vip".equals(type)) {
            return 1000002;
        }
        return ctId;
    }

    public static String getDvbActivityAction() {
        String dvbType = Project.getInstance().getBuild().getOprDvbType();
        if ("bgc".equals(dvbType)) {
            return "com.bgcgitv.dangbeimarket.action.activity";
        }
        if ("sccn".equals(dvbType)) {
            return "com.sccngitv.dvb.dangbei.action.activity";
        }
        // Any other operator type, including null, yields an empty string.
        return "";
    }
}
