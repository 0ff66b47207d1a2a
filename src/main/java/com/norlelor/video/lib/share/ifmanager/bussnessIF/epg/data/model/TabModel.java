package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

import java.io.Serializable;

/**
 * One tab of the home tab bar, built from the server's tab info (TabInfoResult) and cached with the home data.
 * Flags the server sends as 0/1 are kept as ints and read as booleans.
 */
public class TabModel implements Serializable {
    private boolean itemViewFocusable = true;
    private int id;
    private String title;
    private String resourceGroupId;
    private int channelId = -1;
    private int tabFunType;
    private String tabBusinessType;
    private int tabBizType;
    private int kind;
    private String fusionPageId;
    private String personalPageId;
    private String backImg;
    private String focusImage;
    private String defaultImage;
    private String selectImage;
    private WidgetChangeStatus widgetChangeStatus;
    private int vipTab;
    private int lookTab;
    private int myTab;
    private boolean focusTab;
    private boolean adTab;
    private boolean newUserTab;
    private boolean supportSort;
    private boolean showFeedback;
    private boolean placeChanged;
    private boolean isNew;
    private boolean alternative;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResourceGroupId() {
        return resourceGroupId;
    }

    public void setResourceGroupId(String resourceGroupId) {
        this.resourceGroupId = resourceGroupId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getTabFunType() {
        return tabFunType;
    }

    public void setTabFunType(int tabFunType) {
        this.tabFunType = tabFunType;
    }

    public String getTabBusinessType() {
        return tabBusinessType;
    }

    public void setTabBusinessType(String tabBusinessType) {
        this.tabBusinessType = tabBusinessType;
    }

    public int getTabBizType() {
        return tabBizType;
    }

    public void setTabBizType(int tabBizType) {
        this.tabBizType = tabBizType;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getFusionPageId() {
        return fusionPageId;
    }

    public void setFusionPageId(String fusionPageId) {
        this.fusionPageId = fusionPageId;
    }

    public String getPersonalPageId() {
        return personalPageId;
    }

    public void setPersonalPageId(String personalPageId) {
        this.personalPageId = personalPageId;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getFocusImage() {
        return focusImage;
    }

    public void setFocusImage(String focusImage) {
        this.focusImage = focusImage;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(String selectImage) {
        this.selectImage = selectImage;
    }

    public WidgetChangeStatus getWidgetChangeStatus() {
        return widgetChangeStatus;
    }

    public void setWidgetChangeStatus(WidgetChangeStatus widgetChangeStatus) {
        this.widgetChangeStatus = widgetChangeStatus;
    }

    public boolean isVipTab() {
        return vipTab == 1;
    }

    public void setIsVipTab(int vipTab) {
        this.vipTab = vipTab;
    }

    public boolean isLookTab() {
        return lookTab == 1;
    }

    public void setIsLookTab(int lookTab) {
        this.lookTab = lookTab;
    }

    public boolean isMyTab() {
        return myTab == 1;
    }

    /** A short-to-long video tab (its business type, HomeTabConstants). */
    public boolean isShortLongTab() {
        return HomeTabConstants.isSLVideoTab(tabBusinessType);
    }

    /** The tab kinds by business type (HomeTabConstants' codes). */
    public boolean isPUGCTab() {
        return HomeTabConstants.isPUGCTab(tabBusinessType);
    }

    public boolean isSuikeTab() {
        return HomeTabConstants.isSuikeTab(tabBusinessType);
    }

    public boolean isSuperMovieTab() {
        return HomeTabConstants.isSuperMovieBusinessTab(tabBusinessType);
    }

    public boolean isOprLiveTab() {
        return HomeTabConstants.isOprLiveTab(tabBusinessType);
    }

    public boolean isSportsTab() {
        return HomeTabConstants.isSportsTab(tabBusinessType);
    }

    public void setMyTab(int myTab) {
        this.myTab = myTab;
    }

    public boolean isFocusTab() {
        return focusTab;
    }

    public void setIsFocusTab(boolean focusTab) {
        this.focusTab = focusTab;
    }

    public boolean isAdTab() {
        return adTab;
    }

    public void setIsAdTab(boolean adTab) {
        this.adTab = adTab;
    }

    public boolean isNewUserTab() {
        return newUserTab;
    }

    public void setIsNewUserTab(boolean newUserTab) {
        this.newUserTab = newUserTab;
    }

    public boolean isSupportSort() {
        return supportSort;
    }

    public void setIsSupportSort(boolean supportSort) {
        this.supportSort = supportSort;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }

    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    public boolean isPlaceChanged() {
        return placeChanged;
    }

    public void setIsPlaceChanged(boolean placeChanged) {
        this.placeChanged = placeChanged;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isAlternative() {
        return alternative;
    }

    public void setIsAlternative(boolean alternative) {
        this.alternative = alternative;
    }

    /**
     * Alternative tabs are offered in the tab manager but not shown on the bar.
     */
    public boolean isShown() {
        return !alternative;
    }

    /**
     * In the tab manager only the sortable tabs take focus, and none while the manager turns focus
     * off (setItemViewFocusable(false)).
     */
    public boolean isItemViewFocusable() {
        return supportSort && itemViewFocusable;
    }

    public void setItemViewFocusable(boolean focusable) {
        this.itemViewFocusable = focusable;
    }

    /**
     * Channel tabs carry the channel they show; other tabs keep -1.
     */
    public boolean isChannelTab() {
        return channelId > 0;
    }
}
