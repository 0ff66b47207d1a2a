/*
 * Holds a smaller recognition result of names, description, picture, background, resource id and
 * type, a type number and a millis value, with plain accessors and a clone copy.
 */
package com.norlelor.video.player.feature.airecognize.data;

public class RecognizeResultInfo implements Cloneable {
    private String background;
    private String desc;
    private long millis;
    private String pic;
    private String resId;
    private String resType;
    private String shortName;
    private int type;

    /**
     * Object.clone copies field by field; since every field is a String or a primitive, the copy
     * and the original share no mutable state. The catch, returning null, is reached only when the
     * class does not implement Cloneable.
     */
    @Override
    public RecognizeResultInfo clone() {
        try {
            return (RecognizeResultInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getResType() {
        return this.resType;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getResId() {
        return this.resId;
    }

    public long getMillis() {
        return this.millis;
    }

    public int getType() {
        return this.type;
    }

    public String getBackground() {
        return this.background;
    }

    public String getPic() {
        return this.pic;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
