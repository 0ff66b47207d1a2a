/*
 * A serializable set of parameters for the all-view screen. AllViewActivity fills it from intent
 * extras and passes it to AllViewManager. Apart from the event id, it holds only plain fields with
 * getters and setters.
 */
package com.norlelor.video.app.epg.ui.allview;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;

import java.io.Serializable;

public class AllViewInfoModel implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the class changes.
     */
    private static final long serialVersionUID = -9038732694532347089L;
    private String cardId;
    /**
     * Set only when the screen is opened from a card; null when opened from a channel.
     */
    private CardInfoModel cardInfoModel;
    private int channelId;
    /**
     * Created once per instance, so each launch of the screen, which builds a new model, gets its
     * own event id unless setEventId replaces it.
     */
    private String eventId = PingBackUtils.createEventId();
    private String from;
    private boolean isVip;
    /**
     * Exposed as getBackImage/setBackImage rather than by its field name.
     */
    private String mBackImage;
    /**
     * Read through isIsAdTab; false unless the isAdTab extra was set.
     */
    private boolean mIsAdTab;
    private String moreParams;
    private String personQipuId;
    private String sourceId;
    private String subcardId;
    private String tabName;
    private String tabSrc;

    public String getBackImage() {
        return this.mBackImage;
    }

    public String getCardId() {
        return this.cardId;
    }

    public CardInfoModel getCardInfoModel() {
        return this.cardInfoModel;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getFrom() {
        return this.from;
    }

    public String getMoreParams() {
        return this.moreParams;
    }

    public String getPersonQipuId() {
        return this.personQipuId;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getSubcardId() {
        return this.subcardId;
    }

    public String getTabName() {
        return this.tabName;
    }

    public String getTabSrc() {
        return this.tabSrc;
    }

    public boolean isIsAdTab() {
        return this.mIsAdTab;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setBackImage(String backImage) {
        this.mBackImage = backImage;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsAdTab(boolean isAdTab) {
        this.mIsAdTab = isAdTab;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public void setPersonQipuId(String personQipuId) {
        this.personQipuId = personQipuId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSubcardId(String subcardId) {
        this.subcardId = subcardId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabSrc(String tabSrc) {
        this.tabSrc = tabSrc;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
