package com.norlelor.uikit.model;

import com.norlelor.uikit.utils.ResourceUtil;

import java.io.Serializable;

/**
 * Layout settings for an item; margins and paddings can be set as a combined string or per side.
 */
public class ItemStyle implements Serializable {

    private int h;
    private String mg;
    private int mg_b;
    private int mg_l;
    private int mg_r;
    private int mg_t;
    private String name;
    private String pd;
    private int pd_b;
    private int pd_l;
    private int pd_r;
    private int pd_t;
    private int position;
    private float scale;
    private int w;

    /**
     * Gets h.
     *
     * @return the h
     */
    public int getH() {
        return h;
    }

    /**
     * Gets mg.
     *
     * @return the mg
     */
    public String getMg() {
        return mg;
    }

    /**
     * Gets mg b.
     *
     * @return the mg b
     */
    public int getMg_b() {
        return mg_b;
    }

    /**
     * Gets mg l.
     *
     * @return the mg l
     */
    public int getMg_l() {
        return mg_l;
    }

    /**
     * Gets mg r.
     *
     * @return the mg r
     */
    public int getMg_r() {
        return mg_r;
    }

    /**
     * Gets mg t.
     *
     * @return the mg t
     */
    public int getMg_t() {
        return mg_t;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets pd.
     *
     * @return the pd
     */
    public String getPd() {
        return pd;
    }

    /**
     * Gets pd b.
     *
     * @return the pd b
     */
    public int getPd_b() {
        return pd_b;
    }

    /**
     * Gets pd l.
     *
     * @return the pd l
     */
    public int getPd_l() {
        return pd_l;
    }

    /**
     * Gets pd r.
     *
     * @return the pd r
     */
    public int getPd_r() {
        return pd_r;
    }

    /**
     * Gets pd t.
     *
     * @return the pd t
     */
    public int getPd_t() {
        return pd_t;
    }

    /**
     * Gets position.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Gets scale.
     *
     * @return the scale
     */
    public float getScale() {
        return scale;
    }

    /**
     * Gets w.
     *
     * @return the w
     */
    public int getW() {
        return w;
    }

    /**
     * Sets h.
     *
     * @param h the h
     */
    public void setH(int h) {
        this.h = h;
    }

    /**
     * Sets mg, given as "left,top,right,bottom", and converts each part to px.
     *
     * @param mg the mg
     */
    public void setMg(String mg) {
        // The raw string is kept as given even when parsing below does not apply.
        this.mg = mg;

        if (mg != null) {
            // Only exactly four parts are applied; any other count leaves the per-side values
            // unchanged.
            String[] marginStrs = mg.split(",");

            if ((marginStrs != null) && (marginStrs.length == 4)) {
                // Order is left, top, right, bottom; e.g. "10,20,10,0" sets left 10, top 20, right
                // 10, bottom 0 before px conversion.
                mg_l = ResourceUtil.getPx(Integer.valueOf(marginStrs[0]));
                // Integer.valueOf throws NumberFormatException on spaces or non-numeric parts,
                // leaving earlier sides already updated.
                mg_t = ResourceUtil.getPx(Integer.valueOf(marginStrs[1]));
                mg_r = ResourceUtil.getPx(Integer.valueOf(marginStrs[2]));
                mg_b = ResourceUtil.getPx(Integer.valueOf(marginStrs[3]));
            }
        }

    }

    /**
     * Sets mg b.
     *
     * @param mg_b the mg b
     */
    public void setMg_b(int mg_b) {
        // Per-side setters store the value directly without px conversion, unlike setMg.
        this.mg_b = mg_b;
    }

    /**
     * Sets mg l.
     *
     * @param mg_l the mg l
     */
    public void setMg_l(int mg_l) {
        this.mg_l = mg_l;
    }

    /**
     * Sets mg r.
     *
     * @param mg_r the mg r
     */
    public void setMg_r(int mg_r) {
        this.mg_r = mg_r;
    }

    /**
     * Sets mg t.
     *
     * @param mg_t the mg t
     */
    public void setMg_t(int mg_t) {
        this.mg_t = mg_t;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets pd, given as "left,top,right,bottom", and converts each part to px.
     *
     * @param pd the pd
     */
    public void setPd(String pd) {
        // The raw string is kept as given even when parsing below does not apply.
        this.pd = pd;

        if (pd != null) {
            // Same format and four-part rule as setMg: left, top, right, bottom, each converted to
            // px.
            String[] paddingStrs = pd.split(",");

            if ((paddingStrs != null) && (paddingStrs.length == 4)) {
                // A non-numeric part throws after earlier sides have already been assigned.
                pd_l = ResourceUtil.getPx(Integer.valueOf(paddingStrs[0]));
                pd_t = ResourceUtil.getPx(Integer.valueOf(paddingStrs[1]));
                pd_r = ResourceUtil.getPx(Integer.valueOf(paddingStrs[2]));
                pd_b = ResourceUtil.getPx(Integer.valueOf(paddingStrs[3]));
            }
        }
    }

    /**
     * Sets pd b.
     *
     * @param pd_b the pd b
     */
    public void setPd_b(int pd_b) {
        // Stored as given, without px conversion, unlike setPd.
        this.pd_b = pd_b;
    }

    /**
     * Sets pd l.
     *
     * @param pd_l the pd l
     */
    public void setPd_l(int pd_l) {
        this.pd_l = pd_l;
    }

    /**
     * Sets pd r.
     *
     * @param pd_r the pd r
     */
    public void setPd_r(int pd_r) {
        this.pd_r = pd_r;
    }

    /**
     * Sets pd t.
     *
     * @param pd_t the pd t
     */
    public void setPd_t(int pd_t) {
        this.pd_t = pd_t;
    }

    /**
     * Sets position.
     *
     * @param position the position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Sets scale.
     *
     * @param scale the scale
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Sets w.
     *
     * @param w the w
     */
    public void setW(int w) {
        this.w = w;
    }

    @Override
    public String toString() {
        return "ItemStyle{name=" + name + ",w=" + w + ",h=" + h + "}";
    }
}
