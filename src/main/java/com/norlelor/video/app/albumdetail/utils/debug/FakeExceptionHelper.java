package com.norlelor.video.app.albumdetail.utils.debug;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * The detail jobs' fault-injection hook for debugging: a job that finds a fake exception here
 * reports its data as failed. No fault is injected in this build, so the jobs take their normal
 * path.
 */
public class FakeExceptionHelper {
    private static Exception fakeException;

    public static Exception getFakeException() {
        return fakeException;
    }

    /** Fault injection would mark the episodes here; with none injected they stay as they are. */
    public static void markEpgData(List<EPGData> epgDatas) {
    }
}
