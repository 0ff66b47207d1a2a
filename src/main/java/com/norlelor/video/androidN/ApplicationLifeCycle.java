/*
 * Base lifecycle that records the last application stage reached, together with the context and
 * app it received, and replays that stage in postLifeCycle. The replay calls the overridable
 * onAttachBaseContext and onCreate again with the stored context and app, then sets the stage back
 * to UNDEF, so a second replay does nothing.
 */
package com.norlelor.video.androidN;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ApplicationLifeCycle implements ILifeCycle {

    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public final static int UNDEF = 0;
    public final static int ATTACH = 1;
    public final static int CREATE = 2;

    protected final static String TAG = "ApplicationLifeCycle";

    @Status
    protected int mStatus = UNDEF;
    protected Context mContext;
    protected Application mHostApp;
    @SuppressWarnings("WeakerAccess")
    protected String codeToString(@Status int code) {
        switch (code) {
            case UNDEF:
                return "UNDEF";
            case ATTACH:
                return "ATTACH";
            case CREATE:
                return "CREATE";
        }

        // Codes outside the three constants fall back to their decimal text, e.g. 7 gives "7".
        return Integer.toString(code);
    }

    public void onAttachBaseContext(Context base, Application app) {
        mStatus = ATTACH;

        mContext = base;
        mHostApp = app;
    }

    public void onCreate() {
        mStatus = CREATE;
    }

    @Override
    public void postLifeCycle() {
        Log.d(TAG, "postLifeCycle: mStatus -> " + codeToString(mStatus));
        switch (mStatus) {
            case UNDEF:
                break;
            case ATTACH:
                onAttachBaseContext(mContext, mHostApp);
                break;
            case CREATE:
                // CREATE implies attach came first, so both stages are replayed in that order.
                onAttachBaseContext(mContext, mHostApp);
                onCreate();
                break;
        }

        // The reset must come after the replay, because the replayed methods set mStatus again.
        mStatus = UNDEF;
    }
}
