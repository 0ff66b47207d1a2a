/*
 * Finds the name of the program airing at a fixed time on a fixed channel. It does so only while
 * the ChannelProgramLoader it was made for still shows that channel and start time. The loader is
 * held through a weak reference, and findProgramNameAt compares the loader's current state with
 * the values captured at construction.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.adapter.ChannelProgramLoader;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.List;

import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

/**
 * <pre>
 *     desc   : 点播当前正在播放节目回调
 * </pre>
 */
public class ProgramNameCallback {
    private String tag = "Live/Data/GetProgramNameCallback";
    private final WeakReference<ChannelProgramLoader> adapterRef;

    private final String channelId;
    private final long time;

    public ProgramNameCallback(String channelId, long time, ChannelProgramLoader adapter) {
        this.tag = this.tag + "@" + Integer.toHexString(this.hashCode());
        this.channelId = channelId;
        this.time = time;
        adapterRef = new WeakReference<>(adapter);
    }

    /**
     * 回调对象是否仍对应当前频道和时间
     *
     * @return 频道和时间都一致时为true
     */
    private boolean isAdapterMatch(ChannelProgramLoader adapter) {
        // A cleared weak reference also counts as a mismatch.
        return adapter != null && TextUtils.equals(channelId, adapter.getChannelId())
                && time == adapter.getStartTime();
    }

    public Observable<String> findProgramNameAt(List<LiveProgramModel> programModels) {
        ChannelProgramLoader adapter = adapterRef.get();
        if (!isAdapterMatch(adapter)) {
            // A result that no longer matches the loader emits nothing and never completes, so the
            // subscriber receives no name.
            return Observable.never();
        }
        String name = "";
        if (!ListUtils.isEmpty(programModels)) {
            for (LiveProgramModel programModel : programModels) {
                // Both bounds are inclusive and the first match wins; for example, time 1000
                // matches a program running from 900 to 1000. No match, or an empty list, emits an
                // empty name.
                if (programModel.getBeginTime() <= time && programModel.getEndTime() >= time) {
                    name = programModel.getProgramName();
                    break;
                }
            }
        } else {
            LiveLog.errorLog(tag, "GetProgramListCallback: program model list is empty");
        }
        return ObservableHelper.createSuccess(name);
    }
}
