/*
 * Decides whether a player error counts as a state error, routing it by business code to a
 * decoder, remuxer or loader rule. The decoder rule looks only at the error type. The remuxer and
 * loader rules count their errors from the last minute and answer true once that count passes
 * three. The latest answer stays in hasStateError until another routed error or clearStateError
 * replaces it; the shared instance comes from getInstance.
 */
package com.norvabex.hcdntv.v;

import com.norvabex.base.utils.Logger2;
import com.norvabex.player.mcto.MctoPlayerError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ErrorMgr {
    private static volatile ErrorMgr instance;
    private DecoderErrorMgr decoderErrorMgr = new DecoderErrorMgr();
    private RemuxerErrorMgr remuxerErrorMgr = new RemuxerErrorMgr();
    private LoaderErrorMgr loaderErrorMgr = new LoaderErrorMgr();
    public boolean hasStateError = false;
    public MctoPlayerError lastError = null;

    private static final int MAX_ERROR_COUNT = 3; // max error count in a minute
    private static final int ERROR_WINDOW_MS = 1000 * 60; // 1 minute

    /**
     * Double-checked lazy init; the field is volatile.
     */
    public static ErrorMgr getInstance() {
        if (instance == null) {
            synchronized (ErrorMgr.class) {
                if (instance == null) {
                    instance = new ErrorMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Records the error as lastError even when no rule applies, and in that case hasStateError
     * keeps its previous value. The codes tested are distinct, so at most one rule runs.
     */
    public boolean handleError(MctoPlayerError error) {
        lastError = error;
        if (error.business == 2147483646) {
            hasStateError = decoderErrorMgr.check(error);
        }
        if (error.business == Integer.MAX_VALUE) {
            hasStateError = remuxerErrorMgr.check(error);
        }
        if (error.business == 5
                || error.business == 6
                || error.business == 7
                || error.business == 1
                || error.business == 2
                || error.business == 1000002) {
            hasStateError = loaderErrorMgr.check(error);
        }
        return hasStateError;
    }

    /**
     * Only drops the shared reference, so the next getInstance builds a new manager with empty
     * histories; callers holding the old one keep using it.
     */
    public void reset() {
        instance = null;
    }

    public void clearStateError() {
        hasStateError = false;
    }

    class DecoderErrorMgr {
        /**
         * Any error type other than 1002 counts as a state error.
         */
        boolean check(MctoPlayerError error) {
            if (error.type == 1002) {
                return false;
            }
            return true;
        }
    }

    class RemuxerErrorMgr {
        List<MctoPlayerError> list = new ArrayList<MctoPlayerError>();

        /**
         * Stamps the error with the current time, stores it, then counts the stored errors that
         * are at most ERROR_WINDOW_MS old. Example: the fourth error within one minute gives count
         * 4, which exceeds MAX_ERROR_COUNT and returns true; the third returns false.
         */
        boolean check(MctoPlayerError error) {
            error.errorTime = System.currentTimeMillis();
            list.add(error);
            int count = 0;
            Iterator<MctoPlayerError> it = list.iterator();
            while (it.hasNext()) {
                MctoPlayerError e = it.next();
                if (System.currentTimeMillis() - e.errorTime <= ERROR_WINDOW_MS) {
                    count++;
                }
            }
            if (count > MAX_ERROR_COUNT) {
                Logger2.error("remuxer state_error, cnt: " + count + ", notify state_error");
                return true;
            }
            Logger2.error("remuxer state_error, cnt: " + count + ", retry remux");
            return false;
        }
    }

    class LoaderErrorMgr {
        List<MctoPlayerError> list = new ArrayList<MctoPlayerError>();

        /**
         * Same one-minute window rule as the remuxer check, but with its own separate history.
         */
        boolean check(MctoPlayerError error) {
            error.errorTime = System.currentTimeMillis();
            list.add(error);
            int count = 0;
            Iterator<MctoPlayerError> it = list.iterator();
            while (it.hasNext()) {
                MctoPlayerError e = it.next();
                if (System.currentTimeMillis() - e.errorTime <= ERROR_WINDOW_MS) {
                    count++;
                }
            }
            if (count > MAX_ERROR_COUNT) {
                Logger2.error("loader state_error, cnt: " + count + ", notify state_error");
                return true;
            }
            Logger2.error("loader state_error, cnt: " + count + ", retry load");
            return false;
        }
    }
}
