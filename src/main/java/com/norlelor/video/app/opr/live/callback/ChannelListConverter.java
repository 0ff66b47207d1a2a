/*
 * Converts a remote channel response into a map from category id to channel list, delivered as a
 * succeeding or failing `Observable`. The map's keys come from the repository's current
 * categories, not from the response. Each channel goes into the `all_channels` bucket, if that key
 * exists, and into every bucket named in its comma-separated type. When the group account is of
 * the BGC DVB type, channels are first sorted by channel number. Errors carry a code and a message
 * in an `RxJavaErrorModel`.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.channel.CommonLiveChannel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.channel.CommonLiveChannelModel;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListConverter {
    /**
     * A null model or an empty channel list fails with code `empty_data_error`. A non-zero
     * `ret_status` fails with that status as the code. Example: status 3 and message "denied" give
     * code "3" and message "denied in get all channels! Error Code=3".
     */
    public Observable<Map<String, List<LiveChannelModel>>> convertChannels(CommonLiveChannelModel commonLiveChannelModel) {
        LiveLog.infoLog("Live/Data/GetAllLiveChannelsCallback", "Get all live channels onSuccess");
        Map<String, List<LiveChannelModel>> channelList = new HashMap();
        String errorMessage = "";
        String errorCode = "empty_data_error";
        if (commonLiveChannelModel == null) {
            errorMessage = "commonLiveChannelModel is null!";
        } else if (commonLiveChannelModel.getRet_status() != 0) {
            errorCode = Integer.toString(commonLiveChannelModel.getRet_status());
            errorMessage = commonLiveChannelModel.getRet_msg() + " in get all channels! Error Code=" + errorCode;
        } else {
            List<CommonLiveChannel> commonLiveChannels = (List) commonLiveChannelModel.getRet_data();
            if (ListUtils.isEmpty(commonLiveChannels)) {
                errorMessage = "commonLiveChannels is empty!";
            } else {
                if (GroupAccountUtils.isBgcDvbType()) {
                    // Sorts the response list in place, in ascending channel number. Every bucket
                    // then inherits this order, because channels are appended as they are visited.
                    Collections.sort(commonLiveChannels, new Comparator<CommonLiveChannel>() {
                        @Override
                        public int compare(CommonLiveChannel o1, CommonLiveChannel o2) {
                            return o1.getChannelnumber() - o2.getChannelnumber();
                        }
                    });
                }
                // Buckets are created only from the repository's categories. A channel whose type
                // matches no category id appears in no category bucket. If the repository returns
                // no categories, the map stays empty and the call still succeeds.
                List<LiveCategory> categoryList = LiveComponentProvider.createLiveRepository().getChannelCategories();
                if (categoryList != null && !categoryList.isEmpty()) {
                    for (LiveCategory category : categoryList) {
                        channelList.put(category.getId(), new ArrayList());
                    }
                    for (CommonLiveChannel channelModel : commonLiveChannels) {
                        // One model instance is built per channel and the same instance is added
                        // to each bucket it matches. A change made through one bucket is therefore
                        // seen in all of them.
                        LiveChannelModel liveChannelModel = new LiveChannelModel();
                        liveChannelModel.setName(channelModel.getName());
                        liveChannelModel.setNumber(String.valueOf(channelModel.getChannelnumber()));
                        liveChannelModel.setId(String.valueOf(channelModel.getId()));
                        liveChannelModel.setCanPlayBack(String.valueOf(channelModel.getHas_playback()));
                        liveChannelModel.setHasDelay(channelModel.getHas_delay());
                        liveChannelModel.setChannelType(channelModel.getIs_free());
                        liveChannelModel.sid = channelModel.sid;
                        liveChannelModel.vsid = channelModel.vsid;
                        liveChannelModel.frequency = channelModel.frequency;
                        if (channelList.containsKey("all_channels")) {
                            ((List) channelList.get("all_channels")).add(liveChannelModel);
                        }
                        String chanelType = channelModel.getChanneltype();
                        if (chanelType != null) {
                            // Example: type "5,7" adds the channel to buckets "5" and "7" when
                            // those keys exist. A type without a comma is matched whole, so "5"
                            // only reaches bucket "5".
                            if (chanelType.contains(",")) {
                                for (String instance : StringUtils.split(chanelType, ",")) {
                                    if (channelList.containsKey(instance)) {
                                        ((List) channelList.get(instance)).add(liveChannelModel);
                                    }
                                }
                            } else if (channelList.containsKey(chanelType)) {
                                ((List) channelList.get(chanelType)).add(liveChannelModel);
                            }
                        }
                    }
                }
                errorCode = "";
            }
        }
        // Success needs both the code and the message to be empty. The non-zero-status path clears
        // neither.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMessage)) {
            return ObservableHelper.createSuccess(channelList);
        }
        return ObservableHelper.errorObservable("Live/Data/GetAllLiveChannelsCallback", new RxJavaErrorModel(errorCode, errorMessage));
    }
}
