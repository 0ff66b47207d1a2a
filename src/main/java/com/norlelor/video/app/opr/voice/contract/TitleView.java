/*
 * View contract whose one method receives a title string.
 */
package com.norlelor.video.app.opr.voice.contract;

public interface TitleView {
    void setData(String title);
}
