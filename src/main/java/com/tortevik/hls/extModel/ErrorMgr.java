/*
 * Decides whether a reported PlaybackError puts playback into the error state, held in the shared
 * onError flag of a lazily created singleton. checkError records the error as lastError and routes
 * it by business: decoder errors are judged by type alone, remux errors by how many arrived within
 * the last minute. Errors from any other business leave onError as it was. HLSModelExt reads
 * onError to refuse commands and drop messages until reset() clears it.
 */
package com.tortevik.hls.extModel;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.bean.PlaybackError;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统内只有这一个错误的定义源，内部需要了解各种错误配置
 *
 */
public class ErrorMgr {
    /**
     * Window in milliseconds (60 000) within which remux errors are counted.
     */
    private final static int MAX_ERROR_TOLERATE_TIME = 60*1000;
    /**
     * Remux errors allowed inside the window; one more than this makes the error fatal.
     */
    private final static int MAX_RETRY_CHUNK_NUM = 3;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ErrorMgr instance;

    private DecoderErrorMgr decoderErrorMgr = new DecoderErrorMgr();
    private RemuxerErrorMgr remuxerErrorMgr = new RemuxerErrorMgr();

    /**
     * Shared error flag; set only by checkError and cleared only by reset, so it stays true across
     * calls until a reset.
     */
    public boolean onError = false;

    PlaybackError lastError = null;

    public static ErrorMgr getInstance() {

        if (null == instance) {
            synchronized (ErrorMgr.class){
                if (null == instance) {
                    instance = new ErrorMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Because lastError is assigned before the check, lastError is non-null whenever onError is
     * true, which the warning logs in HLSModelExt depend on.
     */
    boolean checkError(PlaybackError e) {
        lastError = e;

        if (e.business.equals(PlaybackError.Business.DECODER)) {
            onError = decoderErrorMgr.check(e);
        }
        if (e.business.equals(PlaybackError.Business.REMUX)) {
            onError = remuxerErrorMgr.check(e);
        }
        return onError;
    }



    /**
     * The next getInstance call builds a fresh manager with onError false and an empty remux error
     * list.
     */
    public void destroyInstance() {
        instance = null;
    }

    /**
     * Clears only the flag; lastError and the remux error history are kept.
     */
    public void reset() {
        onError = false;
    }

    class DecoderErrorMgr {

        /**
         * NEED_RESET_ERROR is the only type treated as recoverable; every other type, including
         * NOT_SUPPORT_ERROR, returns true and puts playback into the error state.
         */
        boolean check(PlaybackError e) {
            if (e.type.equals(PlaybackError.Type.NEED_RESET_ERROR)) {
                return false;
            }
            else if (e.type.equals(PlaybackError.Type.NOT_SUPPORT_ERROR)) {
                // we do not support
            }
            else {
                // we cannot understand, so let dev to check
            }
            return true;
        }

    }

    class RemuxerErrorMgr {
        /**
         * Every remux error ever checked is kept here; only those within the window are counted.
         */
        List<PlaybackError> list = new ArrayList<>();

        /**
         * 任保管理器，有权决定资源枯竭于否
         */
        boolean check(PlaybackError e) {
            boolean onError = true;
            // Restamps the error so the one just added always counts as recent.
            e.errorTime = System.currentTimeMillis();
            list.add(e);
            int cnt = 0;
            for (PlaybackError _e : list) {
                if (System.currentTimeMillis() - _e.errorTime <= MAX_ERROR_TOLERATE_TIME) {
                    cnt++;
                }
            }

            // Example: a fourth remux error within 60 s gives cnt 4 > 3, so the error is fatal;
            // with cnt 3 or fewer the caller retries.
            if (cnt > MAX_RETRY_CHUNK_NUM) {
                onError = true;
                LoggerUtil.e("remuxer state_error, cnt: "+cnt+", notify state_error");
            }
            else {
                onError = false;
                LoggerUtil.e("remuxer state_error, cnt: "+cnt+", retry remux");
            }
            return onError;
        }
    }

}
