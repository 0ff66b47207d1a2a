/*
 * Lets the search screen ask whether its right-hand area currently holds focus.
 */
package com.norlelor.video.app.epg.ui.search;

/**
 *  焦点检查器.用户判断当前焦点是在左侧区域或右侧区域
 */
public interface FocusChecker {
    boolean isRightSideFocused();
}
