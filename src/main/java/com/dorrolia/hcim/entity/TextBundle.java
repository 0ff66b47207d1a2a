/*
 * Holds pieces of display text: a title, subtitle, remark, icon, link, hint and tag, each readable
 * through a getter. The setters return this, so several values can be set in one chained call.
 */
package com.dorrolia.hcim.entity;

public class TextBundle {
    //标题
    private String title;

    //副标题
    private String subtitle;

    /**
     * A free-text remark shown alongside the title and subtitle.
     */
    private String remark;

    //图标
    private String icon;

    //链接
    private String link;

    private String hint;

    private String tag;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    public String getRemark() {
        return remark;
    }

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns this, so a chain such as new TextBundle().setTitle(a).setIcon(b) fills several
     * fields in one expression.
     */
    public TextBundle setTitle(String title) {
        this.title = title;
        return this;
    }

    public TextBundle setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TextBundle setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public TextBundle setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public TextBundle setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
