/*
 * Turns seek-bar progress into horizontal scroll offsets for content that is pageCount screens
 * wide. Progress strictly inside the middle band scrolls proportionally. A move from the middle
 * into either edge band clamps to half a screen from that end. Moves within an edge band,
 * unchanged progress, or a missing or inactive callback scroll nothing.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;
import android.util.DisplayMetrics;

public class TimeShiftScrollHelper implements SeekBarListener
{
    private ProgressCallback callback;
    private int trackWidth = 1499;  // 轨道总宽度
    private int pageCount = 12;      // 分页数（默认为12页）
    private Context context;
    private int screenWidth;
    private int totalWidth;

    public TimeShiftScrollHelper(Context context)
    {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.totalWidth = screenWidth * pageCount;
    }

    @Override
    public void setCallback(ProgressCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(int oldProgress, int newProgress)
    {
        // 如果进度没有变化，直接返回
        if (oldProgress == newProgress)
        {
            return;
        }

        // 回调为空或不活跃，直接返回
        if (callback == null || !callback.isActive())
        {
            return;
        }

        if (inMiddle(newProgress))
        {
            // 在中间区间，进行滚动
            int scroll = totalWidth * newProgress / trackWidth;
            callback.onScrollTo(scroll);
            return;
        }

        if (crossedLeftEdge(oldProgress, newProgress))
        {
            // 从中间进入左边缘区域
            callback.onScrollTo(screenWidth / 2);
            return;
        }

        if (crossedRightEdge(oldProgress, newProgress))
        {
            // 从中间进入右边缘区域
            callback.onScrollTo(totalWidth - screenWidth / 2);
        }
    }

    // 判断进度是否跨过左边缘
    private boolean crossedLeftEdge(int oldProgress, int newProgress)
    {
        int leftEdge = trackWidth / (pageCount * 2);
        return newProgress <= leftEdge && oldProgress > leftEdge;
    }

    // 判断进度是否在中间区域
    private boolean inMiddle(int progress)
    {
        int leftEdge = trackWidth / (pageCount * 2);
        int rightEdge = trackWidth * (pageCount * 2 - 1) / (pageCount * 2);
        return progress > leftEdge && progress < rightEdge;
    }

    // 判断进度是否跨过右边缘
    private boolean crossedRightEdge(int oldProgress, int newProgress)
    {
        int rightEdge = trackWidth * (pageCount * 2 - 1) / (pageCount * 2);
        return oldProgress < rightEdge && newProgress >= rightEdge;
    }

    @Override
    public void setTotalWidth(int totalWidth)
    {
        this.totalWidth = totalWidth;
        // The page count is the total width divided by the screen width, truncated. It must stay
        // at least 1, because the edge checks divide by pageCount * 2.
        this.pageCount = totalWidth / screenWidth;
    }

    @Override
    public void setTrackWidth(int trackWidth)
    {
        this.trackWidth = trackWidth;
    }
}
