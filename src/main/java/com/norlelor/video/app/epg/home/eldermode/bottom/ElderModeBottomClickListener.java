/*
 * Callback that ElderModeBottomView hands its back button's clicks to.
 */
package com.norlelor.video.app.epg.home.eldermode.bottom;

import android.view.View;

/**
 * [Title]老人模式点击事件
 */
public interface ElderModeBottomClickListener {
    void onClick(View view);
}
