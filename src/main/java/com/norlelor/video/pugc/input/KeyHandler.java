package com.norlelor.video.pugc.input;

import android.view.KeyEvent;

/**
 * 输入事件处理接口，实现这个接口的类用于接收输入事件
 */
public interface KeyHandler {
    /**
     * 输入事件处理函数
     * @param event 派发的输入事件
     * @return 当前事件是否已处理，如果为{@code true}则认为正在处理该事件，不会再继续派发
     * 如果这个值为{@code false}则认为没有处理
     */
    boolean onKeyEvent(KeyEvent event);
}
