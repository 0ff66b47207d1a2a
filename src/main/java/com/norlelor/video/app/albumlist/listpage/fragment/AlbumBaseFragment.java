package com.norlelor.video.app.albumlist.listpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.albumlist.listpage.AlbumActivity;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

/**
 * A part of the album list page (the left menu or the list on the right): its layout, the page's
 * model and data api (held by the AlbumActivity it is in), its keys and logs.
 */
public abstract class AlbumBaseFragment extends Fragment {
    public static final boolean IS_RELEASE = !LogUtils.mIsDebug;
    public static final boolean NO_LOG = IS_RELEASE;

    protected Context context;
    protected View rootView;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View lastFocusView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract String getLogTag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected AlbumActivity getAlbumActivity() {
        return getActivity() instanceof AlbumActivity ? (AlbumActivity) getActivity() : null;
    }

    public AlbumInfoModel getInfoModel() {
        return getAlbumActivity() != null ? getAlbumActivity().getInfoModel() : null;
    }

    protected BaseDataApi getPageDataApi() {
        return getAlbumActivity() != null ? getAlbumActivity().getDataApi() : null;
    }

    /** A key of the page: true when this part used it. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** A key the page hands on (BACK: back to the top). */
    public void onKeyAction(int keyCode) {
    }

    protected void setGlobalLastFocusView(View view) {
        if (getAlbumActivity() != null) {
            getAlbumActivity().setGlobalLastFocusView(view);
        }
    }

    protected String getStr(int resId) {
        return context != null ? context.getString(resId) : "";
    }

    protected void printLog(String msg) {
        if (msg != null) {
            LogUtils.i(getLogTag(), msg);
        }
    }

    protected void logDebug(String msg) {
        if (msg != null) {
            LogUtils.d(getLogTag(), msg);
        }
    }

    protected void logRecord(String msg) {
        printLog(msg);
    }
}
