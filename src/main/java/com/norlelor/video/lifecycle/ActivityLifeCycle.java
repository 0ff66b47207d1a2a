/*
 * Records which Android lifecycle stage an activity-bound object last reached, so the whole
 * callback sequence can be replayed later. Each callback only stores a status code in mStatus, and
 * attach and onCreate also keep the activity, root view and saved bundle. postLifeCycle reads the
 * stored code, calls attach and then the on* methods in order up to that stage, and finally resets
 * the status to UNDEF. Subclasses that override these methods therefore see their own logic run
 * again in order during a replay. AppLifeCycleManager calls postLifeCycle on the ILifeCycle
 * objects registered with it.
 */
package com.norlelor.video.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.util.Log;
import android.widget.FrameLayout;

import com.norlelor.video.androidN.ILifeCycle;
import com.norlelor.video.plugincenter.binder.IActivityBinder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public abstract class ActivityLifeCycle extends IActivityBinder.Wrapper implements ILifeCycle {
    protected static final String TAG = "ActivityLifeCycle";

    @IntDef({UNDEF, ATTACH, CREATE, START, RESUME, PAUSE, STOP, DESTROY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    protected Activity mContext;
    protected FrameLayout mRootView;
    protected Bundle mSavedInstanceState;
    /**
     * Starts at UNDEF. The codes are not consecutive, but only equality tests in the switches use
     * them, so their size has no meaning.
     */
    protected @Status int mStatus = UNDEF;
    protected static final int UNDEF = 0;
    protected static final int ATTACH = 1;
    protected static final int CREATE = 2;
    protected static final int START = 4;
    protected static final int RESUME = 8;
    protected static final int PAUSE = 22;
    protected static final int STOP = 50;
    protected static final int DESTROY = 100;

    /**
     * Gives a readable name for log output; any code outside the eight constants is returned as
     * its decimal text, for example 7 gives "7".
     */
    protected String codeToString(int code) {
        switch (code) {
            case CREATE:
                return "CREATE";
            case START:
                return "START";
            case RESUME:
                return "RESUME";
            case PAUSE:
                return "PAUSE";
            case STOP:
                return "STOP";
            case DESTROY:
                return "DESTROY";
            case ATTACH:
                return "ATTACH";
            case UNDEF:
                return "UNDEF";
            default:
                return Integer.toString(code);
        }
    }

    @Override
    public void attach(Activity activity, FrameLayout rootView) {
        // Attaching clears the status to UNDEF instead of setting ATTACH, so a fresh attach starts
        // with no recorded stage.
        mStatus = UNDEF;
        mContext = activity;
        mRootView = rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mStatus = CREATE;
        // The bundle is kept so that a replay can pass the same saved state to onCreate again.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onStart() {
        mStatus = START;
    }

    @Override
    public void onResume() {
        mStatus = RESUME;
    }

    @Override
    public void onPause() {
        mStatus = PAUSE;
    }

    @Override
    public void onStop() {
        mStatus = STOP;
    }

    @Override
    public void onDestroy() {
        mStatus = DESTROY;
    }

    @Override
    public void onRestart() {
        // A restart is recorded as START, so a later replay runs attach, onCreate and onStart.
        mStatus = START;
    }

    @Override
    public void postLifeCycle() {
        Log.d(TAG, "postLifeCycle: mStatus -> " + codeToString(mStatus));
        // Each case calls the full chain from attach up to the recorded stage, because every stage
        // depends on the earlier ones. For example, if mStatus is STOP, the replay calls attach,
        // onCreate, onStart, onResume, onPause and onStop. Because attach resets the status and
        // each callback overwrites it, mStatus is back to STOP before the reset below.
        switch (mStatus) {
            case DESTROY:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                onStart();
                onResume();
                onPause();
                onStop();
                onDestroy();
                break;
            case STOP:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                onStart();
                onResume();
                onPause();
                onStop();
                break;
            case PAUSE:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                onStart();
                onResume();
                onPause();
                break;
            case RESUME:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                onStart();
                onResume();
                break;
            case START:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                onStart();
                break;
            case CREATE:
                attach(mContext, mRootView);
                onCreate(mSavedInstanceState);
                break;
            case ATTACH:
                attach(mContext, mRootView);
                break;
            case UNDEF:
            default:
                break;
        }
        // The reset makes a second postLifeCycle call do nothing until new callbacks record a
        // stage again.
        mStatus = UNDEF;
    }
}
