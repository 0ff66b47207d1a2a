/*
 * Acts as a stateful cursor over the playlist: test must be called on one instance, video by
 * video, in playlist order, because each accepted or rejected video can swap the inner filter for
 * the next phase. Phases run from matching the next video's id, to skipping sibling sub-videos, to
 * passing plain videos through while parents with sub-videos are replaced by their recorded or
 * first sub-video. For example, with next=P, a parent with no record, followed by P1, P2 and a
 * plain video Q: P is rejected, P1 accepted, P2 skipped, Q accepted.
 */
package com.norlelor.video.app.player.aiwatchpresenter;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.share.player.module.aiwatch.AIWatchPlayRecord;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoRecord;

/**
 * Selects the videos to preload, starting at the given next video. For a video with
 * sub-videos, continues at the recorded sub-video or else at the following one.
 */
class PreLoadVideoFilter implements Filter<IAIWatchVideo> {
    /**
     * The current phase; null means pass-through, which is also where a filter built from a null
     * next video starts.
     */
    private Filter<IAIWatchVideo> filter;

    PreLoadVideoFilter(IAIWatchVideo iAIWatchVideo) {
        if (iAIWatchVideo != null) {
            this.filter = new TvIdFilter(iAIWatchVideo.getTvId());
        } else {
            LogUtils.w("PreLoadVideoFilter", "PreLoadVideoFilter nextVideo is null");
        }
    }

    @Override
    public boolean test(IAIWatchVideo iAIWatchVideo) {
        Filter<IAIWatchVideo> filter2 = this.filter;
        if (filter2 != null) {
            if (!filter2.test(iAIWatchVideo)) {
                return false;
            }
            // The start video is itself a sub-video: accept it, then skip its siblings until a
            // top-level video appears.
            if (iAIWatchVideo.getParentVideo() != null) {
                this.filter = new NoParentFilter();
            } else if (iAIWatchVideo.hasSubVideos()) {
                AIWatchVideoRecord recordByTvIdString = AIWatchPlayRecord.getInstance().getRecordByTvIdString(iAIWatchVideo.getTvId());
                if (recordByTvIdString != null) {
                    this.filter = new TvIdFilter(recordByTvIdString.getTvId());
                } else {
                    this.filter = new OnceFilter();
                }
                return false;
            } else {
                this.filter = null;
            }
            return true;
        }
        if (iAIWatchVideo.hasSubVideos()) {
            AIWatchVideoRecord recordByTvIdString2 = AIWatchPlayRecord.getInstance().getRecordByTvIdString(iAIWatchVideo.getTvId());
            if (recordByTvIdString2 != null) {
                this.filter = new TvIdFilter(recordByTvIdString2.getTvId());
            } else {
                this.filter = new OnceFilter();
            }
            return false;
        }
        return true;
    }

    private static class NoParentFilter implements Filter<IAIWatchVideo> {
        private NoParentFilter() {
        }

        @Override
        public boolean test(IAIWatchVideo iAIWatchVideo) {
            return iAIWatchVideo.getParentVideo() == null;
        }
    }

    private static class TvIdFilter implements Filter<IAIWatchVideo> {
        private String tvId;

        TvIdFilter(String tvId) {
            // A null id is replaced by a fixed placeholder so test can call equals without a null
            // check.
            if (tvId != null) {
                this.tvId = tvId;
            } else {
                this.tvId = "invalid";
            }
        }

        @Override
        public boolean test(IAIWatchVideo iAIWatchVideo) {
            return this.tvId.equals(iAIWatchVideo.getTvId());
        }

        TvIdFilter(long tvId) {
            this.tvId = String.valueOf(tvId);
        }
    }

    private static class OnceFilter implements Filter<IAIWatchVideo> {
        private boolean pending;

        private OnceFilter() {
            this.pending = true;
        }

        @Override
        public boolean test(IAIWatchVideo iAIWatchVideo) {
            if (!this.pending) {
                return false;
            }
            this.pending = false;
            return true;
        }
    }
}
