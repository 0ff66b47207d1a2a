/*
 * Builds the search-key stream from the current LivePlayTask by calling a live repository,
 * choosing the call by the task's content type. setPlayTask must be called before getSearchKey,
 * because playTask starts as null. Every repository call here shares one request tag.
 */
package com.norlelor.video.app.opr.live.player.menu.keyword;

import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;

import io.reactivex.Observable;

public class PlayTaskKeywordSource implements KeywordSource {

    private LivePlayTask playTask;
    private LiveDataSource dataClient = LiveComponentProvider.createLiveRepository();
    private String requestTag = "request_current_program_name";

    @Override
    public Observable<String> getSearchKey() {
        dataClient.isAvailable(requestTag);

        // Only LIVE and TIME_SHIFT are served. Any other content type returns an error Observable
        // instead of throwing.
        switch (playTask.getContentType()) {
            case LIVE:
                return dataClient.getStreamUrl(playTask.getChannelModel(), requestTag);
            case TIME_SHIFT:
                // The delay is held as a string on the task and is parsed to a long here.
                return dataClient.getTimeshiftUrl(playTask.getChannelModel(), StringUtils.parseLong(playTask.getDelaySecond()), requestTag);
            default:
                return Observable.error(new Throwable("Error content mode: " + playTask.getContentType()));
        }
    }

    public void setPlayTask(LivePlayTask task) {
        playTask = task;
    }

    @Override
    public void onCancel() {
        dataClient.isAvailable(requestTag);
    }
}
