/*
 * Reports data-load results to a DataStateListener. The check runs in a task handed to
 * JM.postAsync, and success or failure is posted through a handler on the main looper, so listener
 * callbacks run on the main thread.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.List;

/**
 * 播放实验室加载数据
 */
public class PlayerLabDataModel {
    private Handler mHandler = new Handler(Looper.getMainLooper());


    private Context mContext;

    /**
     * May be null or replaced through setListener; each posted runnable reads it only when it
     * runs, so it calls whichever listener is set at that moment.
     */
    private DataStateListener mListener;

    public PlayerLabDataModel(Context context, DataStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    private void initDialogAttribute() {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                String json = getLabAttributeJson();

                if (!StringUtils.isEmpty(json)) {
                    parseLabJson(json);
                } else {
                    notifyFailed();
                }
            }
        });
    }

    private void parseLabJson(String json) {

    }

    private String getLabAttributeJson() {
       return "";
    }

    private void notifyFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mListener != null) {
                    mListener.onFailed();
                }
            }
        });
    }

    /**
     * The list is captured as a final reference and passed unchanged to onFullLoad.
     */
    private void notifySuccess(final List<Object> dataList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFullLoad(dataList);
                }
            }
        });
    }

    public void refreshData() {

    }



    public void setListener(DataStateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Both methods are called on the main thread through mHandler.
     */
    public interface DataStateListener {
        void onFullLoad(List<Object> dataList);
        void onFailed();
    }
}
