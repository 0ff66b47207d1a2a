/*
 * Wraps a single time string as an IData<String> item so it can sit among other data items.
 * getData is the only member that returns it; every other getter returns null or false, and the
 * setters and click do nothing.
 */
package com.norlelor.video.app.record.item;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

public class TimeGroupItem implements IData<String> {
    private String value;

    /**
     * The string is stored exactly as given, with no parsing or null check.
     */
    public TimeGroupItem(String time) {
        this.value = time;
    }

    @Override
    public ResourceType getResourceType() {
        return null;
    }

    @Override
    public EPGData.ResourceType getEpgDataResourceType() {
        return null;
    }

    @Override
    public void click(Context context, Object o) {

    }

    @Override
    public void setIndexOfCurPage(int i) {

    }

    @Override
    public String getField(int i) {
        return null;
    }

    @Override
    public boolean getCornerStatus(int i) {
        return false;
    }

    @Override
    public Album getAlbum() {
        return null;
    }

    /**
     * Returns the stored time string unchanged.
     */
    @Override
    public String getData() {
        return this.value;
    }

    @Override
    public String getImageUrl(int i) {
        return null;
    }

    @Override
    public boolean isShowingCard() {
        return false;
    }

    @Override
    public void setShowingCard(boolean b) {

    }

    @Override
    public String getText(int i) {
        return null;
    }
}
