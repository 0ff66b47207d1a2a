/*
 * Serializable details of one cover: its image URL, helper texts and the link type that decides
 * where selecting it jumps.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class CoverDetailData implements Serializable {
    // 封面图地址
    public String imgUrl;
    // 第一个辅助文字
    public String text;
    // 第二个辅助文字
    public String text2;
    // 第三个辅助文字
    public String text3;
    public String text5;
    // 投放行为类型，跳转的类型
    public LinkType linkType;
}
