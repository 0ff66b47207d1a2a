/*
 * Sends a page-show pingback when a page becomes visible and a timed exit pingback when it stops
 * being visible. with() returns a registry that fills a PageInfo and, on register(), attaches a
 * PageLifecycleObserver to the owner's lifecycle. The observer treats onCreate, each later onStart
 * and the end of the screensaver as entry, and treats onStop and the start of the screensaver as
 * exit. Each entry restarts PageTimer and takes a new session id, which both pingbacks send as ce.
 */
package com.norlelor.video.lib.share.pingback2;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.pingback2.action.ExtraInfoPingback;
import com.norlelor.video.lib.share.pingback2.action.TimePingback;
import com.norlelor.video.lib.share.pingback2.utils.Ce;

import java.util.Map;

public class PageShowPingback {

    /**
     * Called on each entry and exit, with REASON_LIFECYCLE or REASON_SCREENSAVER as the reason.
     */
    public interface Listener {
        void onPageEnter(int reason);

        void onPageExit(int reason);
    }

    public static final int REASON_LIFECYCLE = 1;
    public static final int REASON_SCREENSAVER = 2;

    static void addLifecycleObserver(ILifecycleOwner owner, PageInfo pageInfo) {
        // A null owner or lifecycle means no observer is attached, so that page sends no
        // pingbacks.
        if (owner != null && owner.getLifecycle() != null) {
            owner.getLifecycle().addObserver(new PageLifecycleObserver(pageInfo));
        }
    }

    private static void sendPageShow(PageInfo pageInfo) {
        // A blank rpage sends nothing; block, rseat and ext go into s2, s3 and s4, and extra
        // params are added last.
        if (pageInfo == null || StringUtils.isTrimEmpty(pageInfo.rpage)) {
            return;
        }

        ExtraInfoPingback pingback = ExtraInfoPingback.obtain()
                .rpage(pageInfo.rpage)
                .ce(pageInfo.sessionId)
                .bstp("1");
        pingback.setS2Value(pageInfo.block);
        pingback.setS3Value(pageInfo.rseat);
        pingback.setS4Value(pageInfo.ext);
        pingback.addParams(pageInfo.params)
                .send();
    }

    private static void sendPageExit(PageInfo pageInfo, long elapsed) {
        if (pageInfo == null || StringUtils.isTrimEmpty(pageInfo.rpage)) {
            return;
        }

        // Reports the milliseconds of the visit with the same rpage, ce and bstp as the show
        // pingback.
        TimePingback pingback = TimePingback.obtain()
                .rpage(pageInfo.rpage)
                .ce(pageInfo.sessionId)
                .bstp("1");
        pingback.setTimeValue(elapsed);
        pingback.addParams(pageInfo.params)
                .send();
    }

    public static PageShowPingbackRegistry with(ILifecycleOwner lifecycleOwner) {
        return new PageShowPingbackRegistry(lifecycleOwner);
    }

    static class PageInfo {
        Listener listener;

        String sessionId;
        String rpage;
        String block = "";
        String rseat = "";
        String ext = "";

        Map<String, String> params;
    }

    private static class PageLifecycleObserver implements com.norlelor.video.lib.share.livedata.LifecycleObserver {

        private PageInfo pageInfo;
        private PageTimer timer;
        private ScreenSaverStatusListener screenSaverListener;

        /**
         * Starts true because onCreate already reports the entry; the first onStart only clears it
         * so that entry is not sent twice, and each later onStart reports a new entry.
         */
        private boolean skipNextStart = true;

        PageLifecycleObserver(PageInfo info) {
            pageInfo = info;
            timer = new PageTimer();
            screenSaverListener = new ScreenSaverStatusListener();
            generateSessionId();
        }

        private void generateSessionId() {
            // The new id is passed to Ce.save with the rpage and kept in pageInfo.sessionId for
            // the ce parameter.
            String sessionId = Ce.generate();
            Ce.save(pageInfo.rpage, sessionId);
            pageInfo.sessionId = sessionId;
        }

        @Override
        public void onCreate() {
            skipNextStart = true;
            timer.start();
            sendPageShow(pageInfo);
            if (pageInfo != null && pageInfo.listener != null) {
                pageInfo.listener.onPageEnter(REASON_LIFECYCLE);
            }
        }

        @Override
        public void onStart() {
            if (!skipNextStart) {
                notifyPageEnter(REASON_LIFECYCLE);
            } else {
                skipNextStart = false;
            }
            // The screensaver listener is added in onStart and removed in onStop, so screensaver
            // events act only while the page is started.
            ScreenSaverCreator.getIScreenSaver().registerStatusListener(screenSaverListener);
        }

        @Override
        public void onStop() {
            notifyPageExit(REASON_LIFECYCLE);
            ScreenSaverCreator.getIScreenSaver().unregisterStatusListener(screenSaverListener);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDetach() {
            // Only the listener is cleared; the pingback sending paths do not depend on it.
            if (pageInfo != null) {
                pageInfo.listener = null;
            }
        }

        private void notifyPageEnter(int reason) {
            // The fresh session id is taken first so the show pingback of this visit already
            // carries the new ce.
            generateSessionId();
            timer.start();
            sendPageShow(pageInfo);
            if (pageInfo != null && pageInfo.listener != null) {
                pageInfo.listener.onPageEnter(reason);
            }
        }

        private void notifyPageExit(int reason) {
            // Elapsed time runs from the last timer start in onCreate or notifyPageEnter; for
            // example, a start at 1000 ms and an exit at 4500 ms report 3500.
            long elapsed = timer.getElapsed();
            sendPageExit(pageInfo, elapsed);
            Ce.remove(pageInfo.rpage);
            if (pageInfo != null && pageInfo.listener != null) {
                pageInfo.listener.onPageExit(reason);
            }
        }

        private class ScreenSaverStatusListener implements IScreenSaverStatusDispatcher.IStatusListener {

            @Override
            public void onStart() {
                notifyPageExit(REASON_SCREENSAVER);
            }

            @Override
            public void onStop() {
                notifyPageEnter(REASON_SCREENSAVER);
            }
        }
    }

    /**
     * start() overwrites the start point, so each entry restarts the count.
     */
    private static class PageTimer {

        private long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public long getElapsed() {
            return System.currentTimeMillis() - startTime;
        }
    }
}
