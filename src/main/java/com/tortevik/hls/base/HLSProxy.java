package com.tortevik.hls.base;

import android.view.SurfaceHolder;

import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.HLSModelExt;
import com.tortevik.hls.extModel.task.SingleDispatchTask;
import com.tortevik.hls.sysModel.HLSModelSys;
import com.tortevik.hls.sysModel.MultiModelSys;
import com.tortevik.hls.util.Clock;

public class HLSProxy {
    private HLSModelBase model;

    /**
     * True only while the model is an HLSModelExt. It decides both whether onError falls back to
     * the system model and whether reset keeps the model.
     */
    private boolean isExModel = true;
    private String hlsUrl = "";
    private boolean isHEVC = true;
    private boolean isDolby = true;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Set by feed when "udp" appears anywhere in the URL and cleared only by reset. While true,
     * errors go straight to the listener with no fallback.
     */
    private boolean isMulti = false;//是否是组播链接

    /**
     * With hasCallPrepare, this makes onPrepared reach the caller only after prepareAsync, and at
     * most once. A start call or an earlier forward sets hasCallPrepare and blocks it.
     */
    private boolean prepareAsync = false;
    private boolean hasCallPrepare = false;
    /**
     * Last seek target, returned by getPlayTime while the model still reports 0 or less.
     */
    private volatile long lastSeekTime = 0L;
    /**
     * Copied from the failed Ext model on fallback. The first onPrepared from HLSModelSys clears
     * it and seeks to lastPlayTime.
     */
    private boolean isVOD = false;
    private IHLSListener modelListener = new IHLSListener() {
        @Override
        public void onPrepared(int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                if (model instanceof HLSModelSys) {
                    if (isVOD) {
                        isVOD = false;
                        LoggerUtil.w("seekTo: " + lastPlayTime);
                        // lastPlayTime holds the value from the last getPlayTime call, so playback
                        // resumes where the caller last polled.
                        model.seekTo(lastPlayTime, HLSProxy.this.taskId);
                    }
                }
                if (prepareAsync && !hasCallPrepare) {
                    hasCallPrepare = true;
                    listener.onPrepared(taskId);
                }
            }
        }

        @Override
        public void onPlay(int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onPlay(taskId);
            }
        }

        @Override
        public void onError(int type, int errorCode, int subErrorCode, int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            LoggerUtil.e("Live Play error occured, model type:" + (isExModel ? "Advanced" : "System Player") + ", what: " + type + ", extra: " + errorCode);
            if (null != listener && null != model) {
                // ext model play failed, switch to system player
                if (isExModel && !isMulti) {
                    LoggerUtil.d("advanced model play error, switch to system player.");
                    isExModel = false;
                    isVOD = (model.isVOD());
                    model.destroy();
                    // Uses the callback's taskId, which equals this.taskId once the guard above
                    // has passed.
                    model = new HLSModelSys(modelListener, taskId);
                    model.setDisplay(surfaceHolder);
                    model.feed(hlsUrl, isHEVC, isDolby);
                    model.start();
                } else {
                    listener.onError(type, errorCode, subErrorCode, taskId);
                }
            }
        }

        // Buffer updates and seek completion are forwarded only for the current taskId.
        @Override
        public void onBufferUpdate(float percent, int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onBufferUpdate(percent, taskId);
            }
        }

        @Override
        public void onWait(boolean waiting, int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onWait(waiting, taskId);
            }
        }

        @Override
        public void onSizeChange(int width, int height, int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onSizeChange(width, height, taskId);
            }
        }

        @Override
        public void onPreparePlay(int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onPreparePlay(taskId);
            }
        }

        @Override
        public void onSeekComplete(int taskId) {
            if (HLSProxy.this.taskId != taskId) {
                LoggerUtil.w("not one task: " + HLSProxy.this.taskId + ", " + taskId);
                return;
            }
            if (null != listener && null != model) {
                listener.onSeekComplete(taskId);
            }
        }
    };
    /**
     * Refreshed by every getPlayTime call and read only when seeking after a fallback.
     */
    private int lastPlayTime = 0;

    private volatile int taskId;
    private IHLSListener listener;

    public HLSProxy(IHLSListener listener, int taskId) {
        this.taskId = taskId;
        this.listener = listener;
        TaskManager.getInstance().addTaskRelucktantly(new SingleDispatchTask());
    }

    public void feed(String url, boolean isHEVC, boolean isDolby, boolean isCurrent) {
        if (url != null && url.contains("udp")) {
            isMulti = true;
        }
        hlsUrl = url;
        this.isHEVC = isHEVC;
        this.isDolby = isDolby;
        if (model != null) {
            if (isCurrent) {
                model.destroy();
                isExModel = false;
                model = new HLSModelSys(modelListener, taskId);
                model.setDisplay(surfaceHolder);
                model.feed(hlsUrl, isHEVC, isDolby);
            } else {
                if (url != null && url.contains("udp://")) {
                    model.destroy();
                    isExModel = false;
                    model = new MultiModelSys(modelListener, taskId);
                    model.setDisplay(surfaceHolder);
                    model.feed(hlsUrl, isHEVC, isDolby);
                } else {
                    model.feed(url, isHEVC, isDolby);
                }
            }

        } else {
            if (isCurrent) {
                isExModel = false;
                model = new HLSModelSys(modelListener, taskId);
                model.setDisplay(surfaceHolder);
                model.feed(hlsUrl, isHEVC, isDolby);
            } else {
                if (url != null && url.contains("udp://")) {
                    isExModel = false;
                    model = new MultiModelSys(modelListener, taskId);
                    model.setDisplay(surfaceHolder);
                    model.feed(hlsUrl, isHEVC, isDolby);
                } else {
                    // No model and an ordinary URL: use the Ext model. The display is set only
                    // when a surface is known; a later setDisplay passes it on.
                    model = new HLSModelExt(modelListener, taskId);
                    isExModel = true;
                    if (null != surfaceHolder) {
                        model.setDisplay(surfaceHolder);
                    }
                    model.feed(url, isHEVC, isDolby);
                }
            }
        }
    }

    /**
     * The new taskId makes callbacks from the previous task be dropped. An Ext model is reset and
     * kept for reuse, while any other model is destroyed so the next feed or start builds a fresh
     * one.
     */
    public void reset(boolean onStop, int taskId) {
        lastSeekTime = 0L;
        isMulti = false;
        this.taskId = taskId;
        prepareAsync = false;
        hasCallPrepare = false;
        if (null != model) {
            model.reset(onStop, taskId);
            if (!isExModel) {
                model.destroy();
                model = null;
            }
        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (null != model) {
            model.setDisplay(surfaceHolder);
        }
    }

    public void seekTo(long time, int taskId) {
        lastSeekTime = time;
        if (null != model) {
            // taskId is adopted only when a model exists to receive the seek.
            this.taskId = taskId;
            model.seekTo(time, taskId);
        }
    }

    public void start() {
        // Marking prepare as done here stops a later onPrepared from being forwarded.
        hasCallPrepare = true;
        if (null != model) {
            model.start();
        } else {
            // With no model, as after release or after reset dropped a non-Ext model, the saved
            // URL is used to build and start an Ext model.
            if (!hlsUrl.equals("")) {
                model = new HLSModelExt(modelListener, taskId);
                isExModel = true;
                if (null != surfaceHolder) {
                    model.setDisplay(surfaceHolder);
                }
                model.feed(hlsUrl, isHEVC, isDolby);
                model.start();
            } else {
                LoggerUtil.e("start Fail need setDataSource first");
            }
        }
    }

    public void pause() {
        if (null != model) {
            model.pause();
        }
    }

    public void prepareAsync() {
        prepareAsync = true;
        hasCallPrepare = false;
        // Builds and feeds an Ext model the same way start does, but without starting it.
        if (model == null && !hlsUrl.equals("")) {
            model = new HLSModelExt(modelListener, taskId);
            isExModel = true;
            if (null != surfaceHolder) {
                model.setDisplay(surfaceHolder);
            }
            model.feed(hlsUrl, isHEVC, isDolby);
        }
    }

    /**
     * The URL, flags and surface are kept, so start or prepareAsync can rebuild a model
     * afterwards.
     */
    public void release() {
        lastSeekTime = 0L;
        prepareAsync = false;
        hasCallPrepare = false;
        if (null != model) {
            model.destroy();
            model = null;
        }
    }

    public long getServerTime() {
        return Clock.getInstance().getServerTime();
    }

    public int getDuration() {
        int duration = 0;
        if (null != model) {
            duration = model.getDuration();
        }
        return duration;
    }

    public int getPlayTime() {
        if (null != model) {
            int time = model.getPlayTime();
            // Example: right after seekTo(30000), while the model still reports 0, this returns
            // 30000. The long is narrowed to int.
            time = time > 0 ? time : (int)lastSeekTime;
            lastPlayTime = time;
            return time;
        } else {
            return 0;
        }
    }
}
