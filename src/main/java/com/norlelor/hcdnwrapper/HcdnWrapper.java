/*
 * Exposes the LocalServer service through static methods, most of which pass straight through,
 * some logging the return code. startTask turns LocalServer's asynchronous task start into a
 * blocking call. It gives LocalServer a callback object made for that call, then waits on that
 * object's monitor until OnStartTaskSuccess or OnError reports the outcome.
 */
package com.norlelor.hcdnwrapper;

import android.util.Log;

import com.norvabex.localserver.ILocalServerCallBack;
import com.norvabex.localserver.LocalServer;

public class HcdnWrapper {
    private final static String TAG = "HcdnWrapper";

    /**
     * One instance is made per startTask call. Both flags are written and read only under the
     * instance monitor, and notifyAll wakes the thread waiting in startTask.
     */
    private static class LocalServerCallBack implements ILocalServerCallBack {
        private String mTaskTag;
        private String mTvid;
        private String mVid;
        private boolean mIsNotified = false;
        private boolean mIsSuccess = false;

        public LocalServerCallBack(String tvid, String vid) {
            mTvid = tvid;
            mVid = vid;
            // The hex identity hash tells apart the log lines of concurrent tasks that share the
            // same ids.
            mTaskTag = "HcdnTask[" + mTvid + "," + mVid + "]@" + Integer.toHexString(hashCode())
                    + " ";
        }

        @Override
        public void OnError(String s, String s1, int i, String s2) {
            Log.e(TAG, mTaskTag + "Start hcdn task error: s=" + s + " s1=" + s1 + " i=" + i
                    + " s2=" + s2);
            synchronized (this) {
                // Both flags are set before notifying, so a woken waiter sees a complete outcome.
                mIsNotified = true;
                mIsSuccess = false;
                notifyAll();
            }
        }

        @Override
        public void OnNotifyMessage(String s, String s1, String s2, String s3) {
            Log.i(TAG, mTaskTag + "Notofy message: s=" + s + " s1=" + s1 + " s2=" + s2 + " s3="
                    + s3);
        }

        @Override
        public void OnStartTaskSuccess(String s, String s1) {
            Log.i(TAG, mTaskTag + "Start hcdn task callback success!");
            synchronized (this) {
                mIsNotified = true;
                mIsSuccess = true;
                notifyAll();
            }
        }

        public String getTaskTag() {
            return mTaskTag;
        }

        public synchronized boolean isNotified() {
            return mIsNotified;
        }

        public synchronized boolean isSuccess() {
            return mIsSuccess;
        }
    }

    public static String getParam(String param, String tvid, String vid) {
        return LocalServer.getParam(param, tvid, vid);
    }

    public static String getVersion() {
        return LocalServer.getVersion();
    }

    public static void setLocalServerEnv(String param, String val) {
        LocalServer.setLocalServerEnv(param, val);
    }

    public static int setParam(String param, String tvid, String vid, String val) {
        return LocalServer.setParam(param, tvid, vid, val);
    }

    public static int startLocalServer(String param) {
        int rc = LocalServer.startLocalServer(param);
        Log.i(TAG, "startLocalServer: ret=" + rc + " port=" + param);
        return rc;
    }

    public static int startTask(String src, String srcx, String destx, String destd,
            String Histd, String Hisuid, String Histoken, boolean isVipLive) {
        int rc = 0;
        // The callback's ids for tagging are srcx and destx.
        LocalServerCallBack cb = new LocalServerCallBack(srcx, destx);
        // The monitor is held across LocalServer.startTask. A callback fired on another thread
        // blocks at its synchronized block until wait releases the monitor, so its notifyAll
        // cannot be lost. A callback fired on this same thread re-enters the lock and has already
        // set the flags, which the isNotified check catches.
        synchronized (cb) {
            rc = LocalServer.startTask(cb, src, srcx, destx, destd, Histd, Hisuid, Histoken,
                    isVipLive);
            // A zero return only means the start request was accepted; the final result comes from
            // the callback.
            if (rc == 0) {
                boolean isCallbackSuccess;
                if (cb.isNotified()) {
                    isCallbackSuccess = cb.isSuccess();
                } else {
                    try {
                        Log.i(TAG, cb.getTaskTag() + "StartTask success, Waiting callback finish...... ");
                        // Waits in a loop until a callback sets the flags, so a spurious wakeup
                        // is not read as a failure. There is no timeout: a callback that never
                        // comes blocks forever.
                        while (!cb.isNotified()) {
                            cb.wait();
                        }
                        isCallbackSuccess = cb.isSuccess();
                        Log.i(TAG, cb.getTaskTag() + "StartTask success, Callback finish, isCallbackSuccess="
                                + cb.isSuccess());
                    } catch (InterruptedException e) {
                        // An interrupt while waiting is reported as a failure, which gives -1.
                        isCallbackSuccess = false;
                        Log.e(TAG, cb.getTaskTag() + "StartTask occur exception");
                    }
                }

                // Example: LocalServer returns 0 but OnError fires, so rc becomes -1. A nonzero
                // return skips the wait and is passed through unchanged.
                if (!isCallbackSuccess) {
                    rc = -1;
                }
            } else {
                Log.e(TAG, cb.getTaskTag() + "StartTask: failed, ret = " + rc);
            }
        }

        return rc;
    }

    public static int stopLocalServer() {
        int rc = LocalServer.stopLocalServer();
        Log.i(TAG, "stopLocalServer: ret=" + rc);
        return rc;
    }

    public static int stopTask(String stvid, String svid) {
        Log.i(TAG, "stopTask, tvid=" + stvid + " vid=" + svid);

        return LocalServer.stopTask(stvid, svid);
    }
}
