/*
 * Holds page-level data for a loaded page: its id and name, paging state (page_index, has_next),
 * update time, session and platform, theme and style suffix, and background settings. It also
 * carries several recommendation strategy records plus a list of them. Most data sits in private
 * fields behind accessors, while the strategy records are public fields.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.List;

public class Base implements Serializable {

    private int id;
    private String name;
    private int page_index;
    private boolean has_next;
    private long lastUpdateTime;
    private String sessionId;
    private String platform;
    private String theme;
    private String style_suffix;
    private String background;
    /**
     * Kept as an int and read through isBackgroundTurn; it starts at 0, so it reads false until a
     * setter stores 1.
     */
    private int isBackgroundTurn = 0;
    private String flipDownImage;
    public RecStrategy recStrategy;
    public RecStrategy pageInfinity;
    public RecStrategy biFeedStrategy;
    public RecStrategy biPosterStrategy;
    public RecStrategy biRecBeeStrategy;
    public RecStrategy biTab6TplStrategy;
    /**
     * A list of strategy records, kept apart from the single named strategy fields above.
     */
    public List<RecStrategy> resABTestResult;

    /**
     * One strategy record: a flag that starts false, plus a type and a bucket string.
     */
    public static class RecStrategy implements Serializable {
        public boolean isRec = false;
        public String type;
        public String bucket;
        private static final long serialVersionUID = 8862296555210604667L;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFlipDownImage() {
        return flipDownImage;
    }

    public void setFlipDownImage(String image_path) {
        this.flipDownImage = image_path;
    }

    public String getStyle_suffix() {
        return style_suffix;
    }

    public void setStyle_suffix(String style_suffix) {
        this.style_suffix = style_suffix;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or -1 all read false.
     */
    public boolean isBackgroundTurn() {
        return isBackgroundTurn == 1;
    }

    public void setIsBackgroundTurn(int isBackgroundTurn) {
        this.isBackgroundTurn = isBackgroundTurn;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    /**
     * The getter is named getHasnext while the setter is setHas_next, so tools that pair accessors
     * by name see two different properties.
     */
    public boolean getHasnext() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Prints only id, name, page index, has_next, style suffix and background; time, session,
     * platform, theme and strategies are left out.
     */
    @Override
    public String toString() {
        return "Base{" +
            "id=" + id +
            ",name=" + name +
            ",page_index=" + page_index +
            ",has_next=" + has_next +
            ",style_suffix=" + style_suffix +
            ",background=" + background +
            "}";
    }
}
