/*
 * One recognized item: text fields, a thumbnail URL and its on-screen pixel box. ImageRecog fills
 * title, qipuId, thumbUrl, circleId, birthday and location.
 */
package com.norlelor.video.app.recog.airecognize.model;

public class ImageRecogModel {

    public String title;

    public String description;

    public String baikeUrl;

    public String baikeImageUrl;

    public String qipuId;

    public String circleId;

    public int flag;

    public String birthday;
    /**
     * 参数
     **/
    public LocationModel location;
    public String thumbUrl;
    public String detail;

}
