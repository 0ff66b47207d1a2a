/*
 * Mutable holder of public fields for one item: raw JSON data, title and description texts,
 * horizontal and vertical image addresses, size and scale, plus corner display options.
 */
package com.norlelor.video.lib.share.uikit2.data.data.Model;

import com.alibaba.fastjson.JSONObject;

public class TransshapeItemData {
    public JSONObject mData;
    public String mTitle;
    public String mBerifDes;
    public String mRecommendDes;
    public String mScrollAndHotDes;
    public String mHorizontalImage;
    public String mVerticalImage;
    public int mHeight;
    public int mWidth;
    public float mScale;

    //是否允许非点播的左下角角标为分数，默认false
    public boolean leftBottomCornerIsScore = false;
    public String mHorizontalTopRightCornerUrl;
    public String mHorizontalLeftBottomDescStr;

    public TransshapeItemData() {
    }
}
