package com.norlelor.video.app.epg.ads.exit.operate2;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ads.exit.Destroyable;

/**
 * Presenter side of the exit-dialog operation detail; it is Destroyable, so callers must call
 * onDestroy when the dialog goes away.
 */
public interface ExitOperatePresenter extends Destroyable {
    /**
     * 监听按键事件
     *
     * @param root  所有View的父View
     * @param focus 当前焦点View
     * @param event 按键事件
     */
    void handleKeyEvent(ViewGroup root, View focus, KeyEvent event);

    /**
     * 播放被点击
     */
    void onPlayClicked();
}
