/*
 * A PopupWindow that also keeps a small key-value store and offers two ways to close. Plain
 * dismiss() logs a warning and then fires the regular OnDismissListener. dismissWebWindow() closes
 * the popup with that listener detached, restores it, and then calls the separate web-window
 * listener. setOnDismissListener keeps its own copy of the listener so that it can be put back.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window;

import android.view.View;
import android.widget.PopupWindow;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;

public class WebWindow extends PopupWindow {
    /**
     * Created lazily by savaData and null until the first save, so every reader checks for null
     * first.
     */
    private HashMap<String, Object> mDataMap;
    /**
     * A copy of the listener handed to the superclass, kept so that dismissWebWindow can reattach
     * it after detaching it.
     */
    private OnDismissListener mOnDismissListener;
    private OnWebWindowDismissListener mOnWebWindowDismissListener;

    public WebWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void dismiss() {
        LogUtils.w("WebWindow", "Dismiss called. User of WebWindow should not call it when ", "mOnDismissListener is only used to listen back key");
        super.dismiss();
    }

    public void dismissWebWindow() {
        LogUtils.d("WebWindow", "dismissWebWindow, mOnDismissListener = ", this.mOnDismissListener, ", ", "mOnWebWindowDismissListener = ", this.mOnWebWindowDismissListener);
        // Dismiss without notifying the regular dismiss listener, then restore it
        OnDismissListener dismissListener = this.mOnDismissListener;
        super.setOnDismissListener(null);
        super.dismiss();
        super.setOnDismissListener(dismissListener);
        // Runs after the regular listener has been restored, and in this class it is called only
        // from this method.
        if (this.mOnWebWindowDismissListener != null) {
            this.mOnWebWindowDismissListener.onWebWindowDismiss();
        }
    }

    /**
     * Returns the stored value only when it is an Integer. A null map, a missing key or a value of
     * another type gives the default: after savaData("n", "5"), getIntData("n", 0) returns 0.
     */
    public int getIntData(String key, int defaultValue) {
        boolean notFound = true;
        if (this.mDataMap != null) {
            Object value = this.mDataMap.get(key);
            if (value instanceof Integer) {
                notFound = false;
            }
            if (!notFound) {
                defaultValue = ((Integer) value).intValue();
            }
        }
        return defaultValue;
    }

    public void savaData(String key, Object value) {
        if (this.mDataMap == null) {
            this.mDataMap = new HashMap();
        }
        this.mDataMap.put(key, value);
    }

    /**
     * Follows the same rule as getIntData, but for Boolean values.
     */
    public boolean getBooleanData(String key, boolean defaultValue) {
        boolean notFound = true;
        if (this.mDataMap != null) {
            Object value = this.mDataMap.get(key);
            if (value instanceof Boolean) {
                notFound = false;
            }
            if (!notFound) {
                defaultValue = ((Boolean) value).booleanValue();
            }
        }
        return defaultValue;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.mOnDismissListener = listener;
        super.setOnDismissListener(listener);
    }

    public void setOnWebWindowDismissListener(OnWebWindowDismissListener listener) {
        this.mOnWebWindowDismissListener = listener;
    }

    public interface OnWebWindowDismissListener {
        void onWebWindowDismiss();
    }
}
