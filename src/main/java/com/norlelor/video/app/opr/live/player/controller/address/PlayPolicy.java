/*
 * Holds the address chosen for playback and decides how to reach it. setup picks DVB, multicast or
 * unicast from the content type, the platform and the multicast wrapper. getCurrentPlayAddress
 * reads the address for that type and passes it through the wrapper's buildUrl when the type is
 * multicast. The wrapper also receives start, play-state and release calls, and toString
 * serialises the getters that are not excluded, using fastjson.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.video.app.opr.log.PlayerFactory;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.retry.RetryPolicy;
import com.norlelor.video.app.opr.live.wrapper.multicast.MulticastCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

/**
 * 播放策略
 */
public class PlayPolicy {
    /**
     * 播放地址
     */
    private PlayAddressModel addressModel;

    /**
     * 寻址类型
     */
    private PlayAddressType playAddressType = PlayAddressType.TYPE_UNICAST;

    /**
     * 自定义multicast包装类
     */
    private MulticastCallback wrapper;

    /**
     * 自定义player
     */
    protected RetryPolicy player;


    /**
     * 播放索引
     */
    private int index;


    /**
     * Each collaborator comes from its own new PlayerFactory instance.
     */
    public PlayPolicy() {
        wrapper = new PlayerFactory().createPlayerWrapper();
        player = new PlayerFactory().createPlayerController();
    }

    public PlayAddressModel getAddressModel() {
        return addressModel;
    }

    /**
     * Excluded from JSON like the other derived getters, so toString prints only the address
     * model, the address type and the index.
     */
    @JSONField(serialize = false)
    public String getChannelId() {
        if (addressModel == null) {
            LogUtils.e("PlayPolicy", "getChannelId: addressModel is null");
            return "";
        }
        return addressModel.getChannelId();
    }

    @JSONField(serialize = false)
    public String getChannelName() {
        if (addressModel == null) {
            LogUtils.e("PlayPolicy", "getChannelName: addressModel is null");
            return "";
        }
        return addressModel.getChannelName();
    }

    @JSONField(serialize = false)
    public String getCurrentPlayAddress() {
        if (addressModel == null) {
            LogUtils.e("PlayPolicy", "getCurrentPlayAddress: addressModel is null");
            return "";
        }

        // In multicast mode, the model's multicast address and the channel id are passed to
        // wrapper.buildUrl. In unicast or DVB mode, the stored address for that type is returned
        // unchanged.
        String playAddress = addressModel.getPlayAddress(playAddressType);
        return isMulticast() ? wrapper.buildUrl(playAddress, getChannelId()) : playAddress;
    }

    public PlayAddressType getPlayAddressType() {
        return playAddressType;
    }

    public int getIndex() {
        return index;
    }

    @JSONField(serialize = false)
    public RetryPolicy getPlayer() {
        return player;
    }

    @JSONField(serialize = false)
    public boolean isFreeChannel() {
        // False when no model has been set.
        return addressModel != null && addressModel.isFreeChannel;
    }

    @JSONField(serialize = false)
    public boolean isMulticast() {
        return PlayAddressType.TYPE_MULTICAST == playAddressType;
    }

    /**
     * 刷新multicast状态
     */
    public void applyMulticast() {
        if (wrapper != null) {
            wrapper.setMulticastEnabled(isMulticast());
        }
    }

    public void startWrapper() {
        if (wrapper != null) {
            // Reads the model directly, so setup must already have supplied a non-null address
            // model.
            wrapper.onStart(getAddressModel().getMulticastAddress());
        }
    }

    /**
     * 更新multicast状态
     */
    public void notifyPlayState(boolean isPlaying) {
        if (wrapper != null) {
            // Passes the current mode as well, so the wrapper learns both whether playback runs
            // and whether it is multicast.
            wrapper.updateState(isPlaying, isMulticast());
        }
    }

    public void release() {
        if (wrapper != null) {
            wrapper.release();
        }
    }

    public void setup(PlayAddressModel addressModel, OprPlayContentType type) {
        this.addressModel = addressModel;
        //初始化播放一律使用索引0
        index = 0;
        switch (type) {
            case LIVE:
                // DVB builds always use the DVB address for live, whatever the wrapper state is.
                if (GroupAccountUtils.isDvbLive()) {
                    playAddressType = PlayAddressType.TYPE_DVB;
                } else {
                    // Multicast is used only when a wrapper exists, reports ready, and the model
                    // has a non-empty multicast address. For example, a ready wrapper with an
                    // empty multicast address falls back to unicast.
                    if (wrapper != null && wrapper.isReady() && !TextUtils.isEmpty(addressModel.getMulticastAddress())) {
                        playAddressType = PlayAddressType.TYPE_MULTICAST;
                    } else {
                        playAddressType = PlayAddressType.TYPE_UNICAST;
                    }
                }
                break;
            // Playback and time shift always use unicast.
            case PLAYBACK:
                playAddressType = PlayAddressType.TYPE_UNICAST;
                break;
            case TIME_SHIFT:
                playAddressType = PlayAddressType.TYPE_UNICAST;
                break;
            // Other content types keep whatever address type was set before.
            default:
                break;
        }
    }

    public void setPlayAddressType(PlayAddressType type) {
        playAddressType = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
