/*
 * Holds layout values for a card part: height and width, margins and paddings, spacing, column,
 * orientation, layout name and scale. Margins and paddings come either as one comma string that
 * setMg or setPd parses into four pixel sides, or as single sides set directly. Parsed sides go
 * through ResourceUtil.getPx before they are stored.
 */
package com.norlelor.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.uikit.utils.ResourceUtil;

import java.io.Serializable;

public class CardStyle implements Serializable, Cloneable {
    /**
     * Number of comma-separated parts setMg and setPd need before they parse anything.
     */
    public static final int SIZE_LENGTH = 4;

    private int h;
    /**
     * Raw margin string as given; the four int fields after it hold the parsed pixel sides.
     */
    private String mg;
    private int mg_l;
    private int mg_t;
    private int mg_r;
    private int mg_b;
    /**
     * Raw padding string; the four int fields after it hold the parsed pixel sides.
     */
    private String pd;
    private int pd_l;
    private int pd_t;
    private int pd_r;
    private int pd_b;
    private int space_h;
    private int space_v;
    private String column;
    private int w;
    private String orientation;
    private String layout;
    private float scale;

    public String getColumn() {
        return column;
    }

    public int getH() {
        return h;
    }

    public String getLayout() {
        return layout;
    }

    public String getMg() {
        return mg;
    }

    public int getMg_b() {
        return mg_b;
    }

    public int getMg_l() {
        return mg_l;
    }

    public int getMg_r() {
        return mg_r;
    }

    public int getMg_t() {
        return mg_t;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPd() {
        return pd;
    }

    public int getPd_b() {
        return pd_b;
    }

    public int getPd_l() {
        return pd_l;
    }

    public int getPd_r() {
        return pd_r;
    }

    public int getPd_t() {
        return pd_t;
    }

    public float getScale() {
        return scale;
    }

    public int getSpace_h() {
        return space_h;
    }

    public int getSpace_v() {
        return space_v;
    }

    public int getW() {
        return w;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Order is left, top, right, bottom: "10,20,10,0" sets mg_l from getPx(10), mg_t from
     * getPx(20), mg_r from getPx(10) and mg_b from getPx(0).
     */
    public void setMg(String mg) {
        this.mg = mg;
        // A null string is stored but leaves the earlier pixel sides as they were.
        if (this.mg == null) {
            return;
        }

        // split drops trailing empty parts, so "1,2,3," yields three parts and is skipped by the
        // length check.
        String[] str = mg.split(",");
        if (str == null || str.length != SIZE_LENGTH) {
            // A wrong count such as "10,20" stores the raw string but keeps the old sides, so
            // getMg and the sides can disagree.
            return;
        }

        // Integer.valueOf rejects spaces, so "10, 20, 10, 0" throws NumberFormatException at the
        // second part after mg_l is already set.
        this.mg_l = ResourceUtil.getPx(Integer.valueOf(str[0]).intValue());
        this.mg_t = ResourceUtil.getPx(Integer.valueOf(str[1]).intValue());
        this.mg_r = ResourceUtil.getPx(Integer.valueOf(str[2]).intValue());
        this.mg_b = ResourceUtil.getPx(Integer.valueOf(str[3]).intValue());
    }

    /**
     * Setting one side directly does not update the raw mg string.
     */
    public void setMg_b(int mg_b) {
        this.mg_b = mg_b;
    }

    public void setMg_l(int mg_l) {
        this.mg_l = mg_l;
    }

    public void setMg_r(int mg_r) {
        this.mg_r = mg_r;
    }

    public void setMg_t(int mg_t) {
        this.mg_t = mg_t;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Parses padding in the same left, top, right, bottom order and with the same rules as setMg:
     * null or a wrong part count keeps the old sides, and a non-numeric part throws.
     */
    public void setPd(String pd) {
        this.pd = pd;
        if (this.pd == null) {
            return;
        }

        String[] str = pd.split(",");
        if (str == null || str.length != SIZE_LENGTH) {
            return;
        }

        this.pd_l = ResourceUtil.getPx(Integer.valueOf(str[0]).intValue());
        this.pd_t = ResourceUtil.getPx(Integer.valueOf(str[1]).intValue());
        this.pd_r = ResourceUtil.getPx(Integer.valueOf(str[2]).intValue());
        this.pd_b = ResourceUtil.getPx(Integer.valueOf(str[3]).intValue());
    }

    /**
     * Setting one side directly does not update the raw pd string.
     */
    public void setPd_b(int pd_b) {
        this.pd_b = pd_b;
    }

    public void setPd_l(int pd_l) {
        this.pd_l = pd_l;
    }

    public void setPd_r(int pd_r) {
        this.pd_r = pd_r;
    }

    public void setPd_t(int pd_t) {
        this.pd_t = pd_t;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSpace_h(int space_h) {
        this.space_h = space_h;
    }

    public void setSpace_v(int space_v) {
        this.space_v = space_v;
    }

    public void setW(int w) {
        this.w = w;
    }

    @Override
    @JSONField(serialize = false)
    public CardStyle clone() {
        try {
            // A shallow copy is enough here: every field is a primitive or an immutable String, so
            // edits on the copy never reach the source.
            return (CardStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
