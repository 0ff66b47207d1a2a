package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;

import java.io.Serializable;
import java.util.List;

/**
 * The state of an album list page: what it was opened with (its AlbumIntentModel), the tag and
 * item the user is on, and the values its pingbacks carry.
 */
public class AlbumInfoModel implements Serializable {
    private static final long serialVersionUID = 1;
    private final AlbumIntentModel intentModel;
    private String pageType;
    private String subpageType;
    private String from;
    private String identification;
    private String rpage;
    private String block;
    private String pingbackPos;
    private String dataTagId;
    private String dataTagName;
    private String dataTagType;
    private String dataTagResourceType;
    private String firstLabelLocationTagId;
    private String[] firstMultiLocationTagId;
    private boolean jumpNextByRecTag;
    private boolean multiHasData;
    private IntentInfoModel intentInfoModel;
    private int selectRow;
    private int selectColumn;
    private int focusPosition;
    private int channelId;
    private boolean channelIdSet;
    private FilterPingbackModel filterPingbackModel;

    public AlbumInfoModel(AlbumIntentModel intentModel) {
        this.intentModel = intentModel == null ? new AlbumIntentModel() : intentModel;
        this.pageType = this.intentModel.getPageType();
        this.from = this.intentModel.getFrom();
    }

    public int getChannelId() {
        return channelIdSet ? channelId : intentModel.getChannelId();
    }

    /** The channel of the item clicked last (an intent page lists several channels). */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
        this.channelIdSet = true;
    }

    public boolean isNoLeftFragment() {
        return intentModel.isNoLeftFragment();
    }

    /** The tags the page opens on (a channel opened on one tag or several). */
    public void setFirstLocationTagIds(String[] tagIds) {
        if (tagIds != null && tagIds.length == 1) {
            this.firstLabelLocationTagId = tagIds[0];
        } else {
            this.firstMultiLocationTagId = tagIds;
        }
    }

    public FilterPingbackModel getFilterPingbackModel() {
        return filterPingbackModel;
    }

    public void setFilterPingbackModel(FilterPingbackModel filterPingbackModel) {
        this.filterPingbackModel = filterPingbackModel;
    }

    public void setDataTagType(String dataTagType) {
        this.dataTagType = dataTagType;
    }

    public void setDataTagResourceType(String dataTagResourceType) {
        this.dataTagResourceType = dataTagResourceType;
    }

    public String getChannelName() {
        return intentModel.getChannelName();
    }

    public String getBuySource() {
        return intentModel.getBuySource();
    }

    public String getE() {
        return intentModel.getE();
    }

    public boolean isKidsMode() {
        return intentModel.isKidsMode();
    }

    public AlbumIntentModel.SearchIntentModel getSearchModel() {
        return intentModel.getSearchModel();
    }

    /**
     * What an intent search understood of the query: its categories and their values.
     */
    public static class IntentInfoModel implements Serializable {
        private static final long serialVersionUID = 1;
        private String mode;
        private List<EPGData.TermQuery> termQueries;
        private List<EPGData.GraphCategories> graphCategories;

        /** mode and termQueries: the intent search's mode and terms (AlbumUtils.startIntentPage). */
        public IntentInfoModel(String mode, List<EPGData.TermQuery> termQueries,
                List<EPGData.GraphCategories> graphCategories) {
            this.mode = mode;
            this.termQueries = termQueries;
            this.graphCategories = graphCategories;
        }

        public String getMode() {
            return mode;
        }

        public List<EPGData.TermQuery> getTermQueries() {
            return termQueries;
        }

        public List<EPGData.GraphCategories> getGraphCategories() {
            return graphCategories;
        }
    }

    public void setIntentInfoModel(IntentInfoModel intentInfoModel) {
        this.intentInfoModel = intentInfoModel;
    }

    /**
     * The intent search's answer; null for a plain search.
     */
    public IntentInfoModel getIntentInfoModel() {
        return intentInfoModel;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setSubpageType(String subpageType) {
        this.subpageType = subpageType;
    }

    public String getSubpageType() {
        return subpageType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getRapge() {
        return rpage;
    }

    public void setRapge(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getPingbackPos() {
        return pingbackPos;
    }

    public String getDataTagId() {
        return dataTagId;
    }

    public void setDataTagId(String dataTagId) {
        this.dataTagId = dataTagId;
    }

    public String getDataTagName() {
        return dataTagName;
    }

    public void setDataTagName(String dataTagName) {
        this.dataTagName = dataTagName;
    }

    public String getDataTagType() {
        return dataTagType;
    }

    public String getDataTagResourceType() {
        return dataTagResourceType;
    }

    public String getFirstLabelLocationTagId() {
        return firstLabelLocationTagId;
    }

    public String[] getFirstMultiLocationTagId() {
        return firstMultiLocationTagId;
    }

    public boolean isJumpNextByRecTag() {
        return jumpNextByRecTag;
    }

    public boolean isMultiHasData() {
        return multiHasData;
    }

    public int getSelectRow() {
        return selectRow;
    }

    public void setSelectRow(int selectRow) {
        this.selectRow = selectRow;
    }

    public int getSelectColumn() {
        return selectColumn;
    }

    public void setSelectColumn(int selectColumn) {
        this.selectColumn = selectColumn;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }
}
