/*
 * Base for per-request flag gates: subclasses install a FlagChecker built from the album,
 * check(flag) records a flag and reports readiness, and complete(flag) fires the stored callback
 * when an owned flag arrives and all expected flags are set.
 */
package com.norlelor.video.app.albumdetail.data.flag.checker;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.flag.FlagChecker;

public class RequestChecker {
    private FlagChecker flagChecker;
    private Checked callback;

    public RequestChecker(Activity activity, Checked callback) {
        this.callback = callback;
    }
    public boolean check(int flag) {
        // Without a flag checker every check passes, yet hasFlag is false and complete does
        // nothing.
        if(flagChecker != null){
            return flagChecker.check(flag);
        } else {
            return true;
        }
    }

    public boolean hasFlag(int flag) {
        if(flagChecker != null){
            return flagChecker.isMyFlag(flag);
        } else {
            return false;
        }
    }

    public void complete(int flag) {
        if(flagChecker != null && flagChecker.isMyFlag(flag)){
            if(flagChecker.isAllFlagsSet()){
                if (callback != null) {
                    callback.onShow();
                }
            }
        }
    }

    public void setFlagChecker(FlagChecker flagChecker) {
        this.flagChecker = flagChecker;
    }

    public interface Checked {
        void onShow();
    }

}
