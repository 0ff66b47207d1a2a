package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model;

import java.io.Serializable;

/**
 * What an album list page is opened with (from its intent): the channel, where it came from and,
 * for a search result page, the search.
 */
public class AlbumIntentModel implements Serializable {
    private static final long serialVersionUID = 1;
    private SearchIntentModel searchModel = new SearchIntentModel();
    private int channelId;
    private String channelName;
    private String e;
    private String from;
    private String buySource;
    private String pageType;
    private String projectName;
    private boolean kidsMode;
    private boolean noLeftFragment;
    private int location4Playhistory;

    /**
     * The search a search result page shows: its key word, the person (qpId) clicked and how.
     */
    public static class SearchIntentModel implements Serializable {
        private static final long serialVersionUID = 1;
        private String keyWord;
        private String qpId;
        private int clickType;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getQpId() {
            return qpId;
        }

        public void setQpId(String qpId) {
            this.qpId = qpId;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }
    }

    public SearchIntentModel getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchIntentModel searchModel) {
        this.searchModel = searchModel;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getBuySource() {
        return buySource;
    }

    public void setBuySource(String buySource) {
        this.buySource = buySource;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isKidsMode() {
        return kidsMode;
    }

    public void setKidsMode(boolean kidsMode) {
        this.kidsMode = kidsMode;
    }

    public boolean isNoLeftFragment() {
        return noLeftFragment;
    }

    public void setNoLeftFragment(boolean noLeftFragment) {
        this.noLeftFragment = noLeftFragment;
    }

    public int getLocation4Playhistory() {
        return location4Playhistory;
    }

    public void setLocation4Playhistory(int location4Playhistory) {
        this.location4Playhistory = location4Playhistory;
    }
}
