/*
 * Checks one channel's play-URL response in a fixed order and emits either a PlayAddressModel or
 * an error that carries a LiveErrorCode.ErrorType. convert tests the response status, then the
 * anti-leech code, then the auth status, then the channel VIP flag in fusion builds only. When all
 * of these pass, it picks the entry with the highest definition. The playUrlType argument selects
 * which address of that entry is copied: live with multicast, playback or delay. Success is
 * signalled only by errorCode being cleared to an empty string.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.auth.ChannelAuthDataBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl.CommonPlayUrl;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl.CommonPlayUrlModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.status.CommonStatus;
import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * <pre>
 *     desc   :直播播放地址接口回调对象
 * </pre>
 */
public class PlayUrlCallback {
    /**
     * The constructor appends this object's hash in hex, so log lines from separate instances can
     * be told apart.
     */
    private String tag = "Live/Data/GetPlayUrlCallback";

    public PlayUrlCallback() {
        this.tag = this.tag + "@" + Integer.toHexString(this.hashCode());
    }

    public Observable<PlayAddressModel> convert(CommonPlayUrlModel commonPlayUrlModel, int playUrlType, String channelId) {
        PlayAddressModel playAddressModel = new PlayAddressModel();
        playAddressModel.setChannelId(channelId);
        String errorMsg = "";
        // Starts as a failure code that only the three accepted playUrlType cases clear. Every
        // other path, including an empty URL list or an unknown type, ends as empty_data_error
        // unless a later branch replaces the code.
        String errorCode = "empty_data_error";
        LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;
        if (commonPlayUrlModel == null) {
            errorMsg = "playUrlModel is null";
            errorCode = "empty_data_error";
        } else {
            int retStatus = commonPlayUrlModel.getRet_status();
            // A non-zero ret_status is reported as a DATA_RESPONSE error whose code is the status
            // itself; for example, status 3 gives code "3".
            if (retStatus != 0) {
                errorCode = Integer.toString(retStatus);
                errorType = LiveErrorCode.ErrorType.DATA_RESPONSE;
                errorMsg = commonPlayUrlModel.getRet_msg() + " in getPlayUrl! " + "Error Code=" + errorCode;
            } else {
                String antiLeechErrorCode = commonPlayUrlModel.getAntiLeechCode();
                CommonStatus authStatusBean = commonPlayUrlModel.getAuthStatus();
                String authErrorCode = null;
                if (authStatusBean != null) {
                    authErrorCode = authStatusBean.getCode();
                }
                String channelAuthErrorCode = null;
                // The VIP flag is read only in fusion builds. Elsewhere channelAuthErrorCode stays
                // null and never blocks the result.
                if (Project.getInstance().getBuild().isOprFusion()) {
                    ChannelAuthDataBean channelAuthDataBean = commonPlayUrlModel.getChannelAuthData();
                    if (channelAuthDataBean != null && !channelAuthDataBean.isIs_live_vip()) {
                        channelAuthErrorCode = "B00004";
                    }
                }
                // Order matters: an anti-leech failure wins over an auth failure, which wins over
                // the VIP check. A null anti-leech or auth code counts as passing.
                if (antiLeechErrorCode != null && !"A00000".equals(antiLeechErrorCode)) {
                    errorCode = antiLeechErrorCode;
                    errorType = LiveErrorCode.ErrorType.ANTI_LEECH;
                    errorMsg = "AntiLeech Error in getPlayUrl! " + "Error Code=" + errorCode;
                } else if (authErrorCode != null && !"C00000".equals(authErrorCode)) {
                    errorCode = authErrorCode;
                    errorType = LiveErrorCode.ErrorType.CHECK_AUTH;
                    errorMsg = "Check Auth Error in getPlayUrl! " + "Error Code=" + errorCode;
                } else if (channelAuthErrorCode != null) {
                    errorCode = channelAuthErrorCode;
                    errorType = LiveErrorCode.ErrorType.CHECK_AUTH;
                    errorMsg = "Check Channel Auth is not live vip in getPlayUrl!";
                } else {
                    List<CommonPlayUrl> commonPlayUrlList = commonPlayUrlModel.getRet_data();
                    if (commonPlayUrlList != null && !commonPlayUrlList.isEmpty()) {
                        // Picks the highest getDefinitionValue, and the strict comparison keeps
                        // the first of equal values. Example: definitions [2, 4, 4] select index
                        // 1. If every value is -1 or lower, index stays 0.
                        int maxDefinition = -1;
                        int index = 0;
                        for (int i = 0; i < commonPlayUrlList.size(); i++) {
                            int currentDefinition = commonPlayUrlList.get(i).getDefinitionValue();
                            if (currentDefinition > maxDefinition) {
                                maxDefinition = currentDefinition;
                                index = i;
                            }
                        }
                        CommonPlayUrl commonPlayUrl = commonPlayUrlList.get(index);
                        // Type 100 fills both the unicast and the multicast address. Types 101 and
                        // 102 fill only the unicast address, with the playback or delay URL.
                        switch (playUrlType) {
                            case 100:
                                playAddressModel.setUnicastAddress(commonPlayUrl.getLive_url());
                                playAddressModel.setMulticastAddress(commonPlayUrl.getMulticast_url());
                                errorCode = "";
                                break;
                            case 101:
                                playAddressModel.setUnicastAddress(commonPlayUrl.getPlayback_url());
                                errorCode = "";
                                break;
                            case 102:
                                playAddressModel.setUnicastAddress(commonPlayUrl.getDelay_url());
                                errorCode = "";
                                break;
                            default:
                                // Only the message is set here; errorCode keeps empty_data_error,
                                // so the method still fails.
                                errorMsg = "wrong parameter : playUrl type =" + playUrlType;
                                break;
                        }
                    } else {
                        errorMsg = "commonPlayUrlList is null!";
                    }
                }
            }
        }
        // The code alone decides the outcome here; a message with an empty code would still
        // succeed.
        if (!TextUtils.isEmpty(errorCode)) {
            LogUtils.e(this.tag, "onFailure: errorCode=", errorCode, ", errorMsg=", errorMsg);
            LiveRxJavaErrorModel liveRxJavaErrorModel = new LiveRxJavaErrorModel(errorCode, errorType, errorMsg);
            return ObservableHelper.errorObservable(tag, liveRxJavaErrorModel);
        } else {
            return ObservableHelper.createSuccess(playAddressModel);
        }
    }
}
